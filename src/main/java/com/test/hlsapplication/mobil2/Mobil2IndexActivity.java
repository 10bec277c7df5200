/*
 * Runs the main menu screen, where buttons open the direct-show player, the video and audio lists,
 * a settings dialog and an exit confirmation, and a web view shows a page chosen by language. The
 * current language is a static field in Gobal. It is restored from this activity's private
 * preferences during onCreate, replaced when the settings dialog returns OK, and then drives both
 * the button captions and the web page URL. Every sub-screen is started for a result, and
 * onActivityResult handles only the exit and settings replies. A background thread fetches the
 * published app version and compares it with the installed version name, showing a toast when a
 * newer one exists.
 */
package com.test.hlsapplication.mobil2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.MessageDialog;
import com.test.hlsapplication.R;
import com.test.hlsapplication.RemoteRequest;
import com.test.hlsapplication.RequestCommand;
import com.test.hlsapplication.SettingDialog;
import com.test.hlsapplication.mobil.MobilAudioClassActivity;
import com.test.hlsapplication.mobil.MobilVideoClassActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mobil2IndexActivity extends Activity {

    /**
     * Request codes that onActivityResult compares against; only the exit and settings codes get
     * any handling there.
     */
    public static final int OPEN_CHOICE_SHOW = 0x1002;
    public static final int OPEN_DIRECT_SHOW = 0x1002;
    public static final int OPEN_SETTING_DIALOG = 0x1003;
    public static final int OPEN_AUDIO = 0x1004;
    public static final int OPEN_EXIT_DIALOG = 0x3001;

    Button btnDirectShow;
    Button btnChoice;
    Button btnSetting;
    Button btnExit;
    Button btnOpenAudios;

    /**
     * Hosts the page whose intslide function is driven from onResume and onStop, and is reloaded
     * whenever the language changes.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobil2_index);

        // Modify Status bar Color
        Window window = this.getWindow();

        //clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.xi_statusbar_color));

        // Modify Navigation bar Color
        window.setNavigationBarColor(ContextCompat.getColor(this,R.color.xi_statusbar_color));

        // Each button is looked up before getPreferences and languageUI run, because languageUI
        // sets text on all five and needs them non-null.
        btnDirectShow = findViewById(R.id.btnDirectShow);
        btnDirectShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDirectShow();
            }
        });

        btnChoice = findViewById(R.id.btnChoice);
        btnChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Mobil2IndexActivity.this, MobilVideoClassActivity.class);

                Bundle bundle = new Bundle();
                // The "open_play" extra with value "open_new" is the only data sent to the video
                // list; the audio button sends the same pair.
                bundle.putString( "open_play", "open_new");
                i.putExtras( bundle);

                startActivityForResult(i, Mobil2IndexActivity.OPEN_CHOICE_SHOW);
            }
        });

        btnOpenAudios = findViewById(R.id.btnOpenAudios);
        btnOpenAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Mobil2IndexActivity.this, MobilAudioClassActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString( "open_play", "open_new");
                i.putExtras( bundle);

                startActivityForResult(i, OPEN_AUDIO);
            }
        });

        btnSetting = findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Mobil2IndexActivity.this, SettingDialog.class);
                startActivityForResult(i, OPEN_SETTING_DIALOG);
            }
        });

        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strMessage;
                if( Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                    strMessage = getResources().getString(R.string.message_exit_tw);
                else
                    strMessage = getResources().getString(R.string.message_exit_cn);

                Intent i = new Intent(Mobil2IndexActivity.this, MessageDialog.class);
                // The message is the localized exit text followed by " ?", and MessageDialog
                // reports the user's choice through onActivityResult.
                i.putExtra("msg", strMessage + " ?");
                startActivityForResult(i, OPEN_EXIT_DIALOG);

            }
        });

        getPreferences();
        languageUI();

        webView = findViewById(R.id.msgWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay on for the intslide calls in startSlider and stopSlider to run; DOM
        // storage is also enabled for the page.
        webSettings.setJavaScriptEnabled(true); //support javascript
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(webviewClient);
        webView.setWebChromeClient(webChromeClient);
        // The URL is Gobal.WEB_VIEW_URL with the enum name appended, so the zh_TW setting adds
        // "zh_TW".
        webView.loadUrl(Gobal.WEB_VIEW_URL + Gobal.CURRENT_LANGUAGE.toString());

        // Get current app version
        try {
            // The versionName stored here is parsed later by appinfoRequest as a "major.minor"
            // string to decide whether an update exists.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Gobal.APP_VERSION_CURRENT = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Get App info
        new Thread(appinfoRequest).start();
    }

    @Override
    public void onStop() {
        // Pauses the page's slider while the activity is not visible; onResume restarts it.
        stopSlider();
        super.onStop();
    }

    @Override
    public void onResume() {
        startSlider();
        super.onResume();
    }

    public void startSlider() {
        // Runs intslide('start') inside whatever page the web view currently holds.
        webView.loadUrl("javascript:intslide('start');");
    }

    public void stopSlider() {
        webView.loadUrl("javascript:intslide('stop');");
    }

    private void OpenDirectShow()
    {
        Intent i = new Intent(Mobil2IndexActivity.this, Mobil2PlayerActivity.class);

        Bundle bundle = new Bundle();
        // The extra keys are read by Mobil2PlayerActivity under these exact spellings; the three
        // subtitle entries are sent as empty strings for the direct stream.
        bundle.putString( "vedio_type", "direct");
        bundle.putString( "vtt_tw", "");
        bundle.putString( "vtt_en", "");
        bundle.putString( "vtt_cn", "");
        i.putExtras( bundle);

        startActivityForResult(i, OPEN_DIRECT_SHOW);
    }

    /**
     * Only zh_TW picks the _tw strings; every other language value falls through to the _cn
     * strings.
     */
    private void languageUI()
    {
        Resources res = getResources();

        if( Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) {
            btnDirectShow.setText(res.getString(R.string.index_btn_directshow_tw));
            btnChoice.setText(res.getString(R.string.index_btn_openvideo_tw));
            btnOpenAudios.setText(res.getString(R.string.index_btn_openaudio_tw));
            btnSetting.setText(res.getString(R.string.index_btn_setting_tw));
            btnExit.setText(res.getString(R.string.index_btn_exit_tw));
        }
        else
        {
            btnDirectShow.setText(res.getString(R.string.index_btn_directshow_cn));
            btnChoice.setText(res.getString(R.string.index_btn_openvideo_cn));
            btnOpenAudios.setText(res.getString(R.string.index_btn_openaudio_cn));
            btnSetting.setText(res.getString(R.string.index_btn_setting_cn));
            btnExit.setText(res.getString(R.string.index_btn_exit_cn));
        }
    }

    private void savePreferences()
    {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("language", Gobal.CURRENT_LANGUAGE.toString());
        // commit writes synchronously, so the saved language is on disk before the page is
        // reloaded in onActivityResult.
        editor.commit();
    }

    private void getPreferences()
    {
        // Restore preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // An empty default means nothing has been saved yet, and that case selects zh_TW.
        String language = settings.getString("language", "");

        if( language.length()==0)
            Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        else
        {
            // Any stored value other than the zh_TW name, including an unknown string, maps to
            // zh_CN.
            if( language.compareTo(Gobal.LanguageType.zh_TW.toString())==0)
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
            else
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
        }
    }

    // activity返回的結果 for callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if( requestCode == Mobil2IndexActivity.OPEN_EXIT_DIALOG) {

            if( resultCode == MessageDialog.DIALOG_OK) {
                // After finish, the process is killed outright; System.exit is only reached if
                // killProcess returns.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
        else if( requestCode == Mobil2IndexActivity.OPEN_SETTING_DIALOG) {

            // On OK the dialog must return extras holding a "language" string, which is mapped the
            // same way as in getPreferences: zh_TW name gives zh_TW, anything else gives zh_CN.
            if( resultCode == SettingDialog.OPEN_SETTING_DIALOG_OK)
            {
                Bundle bundle = data.getExtras();
                String strLanguage = bundle.getString("language");

                if( strLanguage.compareTo( Gobal.LanguageType.zh_TW.toString()) == 0)
                    Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
                else
                    Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;

                // Captions are refreshed first, then the choice is persisted, then the page is
                // reloaded with the new language suffix.
                languageUI();
                savePreferences();
                webView.loadUrl(Gobal.WEB_VIEW_URL + Gobal.CURRENT_LANGUAGE.toString());
            }
        }
    }

    /**
     * Started on its own thread at the end of onCreate, so network I/O stays off the UI thread;
     * results go into Gobal static fields, and toasts are posted back through runOnUiThread.
     */
    private Runnable appinfoRequest = new Runnable() {
        public void run() {
            try {

                String url = RequestCommand.getAppInfo();
                Log.i( "XXX","url      " + url);

                RemoteRequest rr = new RemoteRequest();

                Map<String, String> params = new HashMap<>();
                params.put(  "app", "android");
                // The reply is trimmed before parsing so that surrounding whitespace does not
                // break JSONArray parsing.
                String results = rr.requestPost(url, params).trim();

                Log.i("XXX", results);

                JSONArray jsonArray = new JSONArray(results);
                // Only the first element of the returned array is read; its XAP03 and XAP04
                // strings become APP_VERSION and PUBLISH_DATE.
                JSONObject obj = jsonArray.getJSONObject(0);
                Gobal.APP_VERSION = obj.getString("XAP03");
                Gobal.PUBLISH_DATE = obj.getString("XAP04");

                Log.i("XXX", Gobal.APP_VERSION + "  " + Gobal.PUBLISH_DATE + "  " + Gobal.APP_URL + "   " + Gobal.APP_VERSION_CURRENT);

                // check app version
                int nVersion = 0, nVersionCurrent = 0;
                if( Gobal.APP_VERSION.length() > 0) {
                    String[] values = Gobal.APP_VERSION.split("\\.");
                    Log.i("XXX", "APP_VERSION " + values.length);
                    if( values.length==2) {

                        // Packs "major.minor" into one int as major*65536+minor, so "1.5" becomes
                        // 65541 and "1.10" becomes 65546, which makes 1.10 newer than 1.5. A
                        // string with any other number of dot-separated parts leaves the value at
                        // 0.
                        nVersion = (Integer.valueOf(values[0]) * 65536) + Integer.valueOf(values[1]);
                    }
                }

                if( Gobal.APP_VERSION_CURRENT.length() > 0){

                    String[] values = Gobal.APP_VERSION_CURRENT.split("\\.");
                    Log.i( "XXX", "APP_VERSION_CURRENT " +  values[0]);
                    // Same packing for the installed version. If it has three parts, such as
                    // "1.2.3", it stays 0, so any valid two-part remote version compares as newer.
                    if( values.length == 2) {
                        nVersionCurrent = Integer.valueOf(values[0]) * 65536 + Integer.valueOf(values[1]);
                    }
                }

                Log.i( "XXX", nVersion + "  -   " + nVersionCurrent);

                // The flag is only ever set to true here, never cleared, so it stays true once a
                // newer version has been seen.
                if( nVersion > nVersionCurrent)
                    Gobal.APP_HAS_NEWVERSION = true;

                // 通知訊息框
                Mobil2IndexActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread and reads the flag written above, then picks the
                        // toast text by the current language.
                        if( Gobal.APP_HAS_NEWVERSION) {
                            String strMessage;
                            if( Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                                strMessage = getResources().getString(R.string.notify_new_version_tw);
                            else
                                strMessage = getResources().getString(R.string.notify_new_version_cn);

                            Toast.makeText(Mobil2IndexActivity.this, strMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure in the request, JSON parsing or Integer.valueOf (for example a
                // non-numeric version part) ends up here, and the exception text is shown as a
                // toast.
                final String ex = e.toString();
                Mobil2IndexActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mobil2IndexActivity.this, ex, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * On a main-page load error, swaps in a bundled local error page that matches the current
     * language.
     */
    WebViewClient webviewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The zh_TW language gets error.html; every other language gets error_cn.html.
            if( Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                webView.loadUrl("file:///android_asset/html/error.html");
            else
                webView.loadUrl("file:///android_asset/html/error_cn.html");
        }

        // From API 23 this callback is used instead of the older one and forwards to it. It also
        // fires for failed subresources, which leave the page as it is.
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Redirect to deprecated method, so you can use it in all SDK versions
            if (req.isForMainFrame()) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Passes alerts to the default WebChromeClient handling without changing them.
            return super.onJsAlert(view, url, message, result);
        }
    };
}
