/*
 * Opens the TV-mode start screen. It restores the saved language, labels the Enter and Refresh
 * buttons, and loads a notification page into a WebView with the language as a query parameter.
 * Enter opens IndexActivity, Refresh reloads the page, and a failed load swaps in a bundled error
 * page in the same language. Back asks for confirmation through MessageDialog and finishes only
 * when that dialog returns DIALOG_OK. It also records the run mode and the installed version name
 * in Gobal, where SettingDialog later reads them.
 */
package com.test.hlsapplication;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 *
 * ==== APP 第一次開啟的頁面 ====
 */
public class NotifyIndexActivity extends AppCompatActivity {
    /**
     * This request code marks the exit confirmation, so onActivityResult can tell that dialog's
     * answer apart from other launched screens.
     */
    public static int CLOSE_TV = 1;

    WebView webView;
    Button btnEnter;
    Button btnRefresh;
    /**
     * Both texts are chosen by languageUI in the current language.
     */
    String strEnter;
    String strCounter;

    //==============================================================================================
    // OVERIDE CODE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that SettingDialog, opened later, offers the in-app download screen instead
        // of handing the update URL to another app.
        Gobal.CurrentRunMode = Gobal.RunMode.TV;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notify_index);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        btnEnter = findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotifyIndexActivity.this, IndexActivity.class);
                // onActivityResult does not handle request code 0, so whatever IndexActivity
                // returns is ignored here.
                startActivityForResult(intent, 0);
            }
        });

        btnRefresh = findViewById(R.id.btnrefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The webView field is assigned further down in onCreate; this listener reads it
                // only when clicked, and by then it is set.
                webView.reload();
            }
        });


        // getPreferences must run before languageUI and before the URL is built, because both read
        // Gobal.CURRENT_LANGUAGE.
        getPreferences();
        languageUI();

        webView = findViewById(R.id.msgWebView);

        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings setting = webView.getSettings();
        // JavaScript must be enabled for the javascript: calls in startSlider and stopSlider to
        // run.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        webView.setWebViewClient(webviewClient);
        webView.setWebChromeClient(webChromeClient);

        //請求 interface 的url
        String sURL = "http://203.0.113.20/XI/AppMessage/getNotifyTV?lan=" + Gobal.CURRENT_LANGUAGE.toString();
        // The language value's toString is sent as lan, which is the same string form that
        // getPreferences compares against.
        webView.loadUrl(sURL);

        //get app current version code
        try {
            // SettingDialog shows this versionName as the current version; if the lookup fails,
            // the previous value stays.
            Gobal.APP_VERSION_CURRENT = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //開啟系統對話視窗
    @Override
    public void onBackPressed() {
        // Picks the exit prompt in the current language and passes it to MessageDialog through the
        // "msg" extra that the dialog reads.
        String sMsg = "";
        if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) {
            sMsg = getResources().getString(R.string.exit_app_tw);
        } else {
            sMsg = getResources().getString(R.string.exit_app_cn);
        }

        Intent intent = new Intent(this, MessageDialog.class);
        intent.putExtra("msg", sMsg);
        startActivityForResult(intent, CLOSE_TV);
    }

    // ==============================================================================================
    // callback event

    // 取得系統對話視窗傳回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CLOSE_TV) {
            // Only DIALOG_OK closes the screen; DIALOG_CANCEL from the cancel button and
            // RESULT_CANCELED from Back both leave it open.
            if (resultCode == MessageDialog.DIALOG_OK) {
                finish();    // for close app
            }
        }
    }

    // ==============================================================================================
    //

    // 開始輪播圖片
    public void startSlider() {
        // Calls the page's intslide function by loading a javascript: URL, which works only while
        // a page defining that function is loaded.
        webView.loadUrl("javascript:intslide('start');");
    }

    // 停止輪播圖片
    public void stopSlider() {
        webView.loadUrl("javascript:intslide('stop');");
    }

    // 更新按鈕語言介面
    private void languageUI() {
        Resources resources = getResources();

        if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) {
            strEnter = resources.getString(R.string.main_enter_tw);
            btnEnter.setText(strEnter);

            strCounter = resources.getString(R.string.main_enter_counter_tw);


            String strRefresh = resources.getString(R.string.main_refresh_tw);
            btnRefresh.setText(strRefresh);
        } else {
            strEnter = resources.getString(R.string.main_enter_cn);
            btnEnter.setText(strEnter);

            strCounter = resources.getString(R.string.main_enter_counter_cn);
            String strRefresh = resources.getString(R.string.main_refresh_cn);
            btnRefresh.setText(strRefresh);
        }
    }

    // 讀取語言設定值 (saved by IndexActivity)
    private void getPreferences() {
        // Reads the preferences file named after IndexActivity. An empty or absent value defaults
        // to zh_TW. Any other value that differs from zh_TW's string, including unknown text,
        // becomes zh_CN.
        SharedPreferences settings = getSharedPreferences(IndexActivity.class.getSimpleName(), MODE_PRIVATE);
        String strLang = settings.getString("language", "");
        if (strLang.length() == 0) {
            Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        } else {
            if (strLang.compareTo(Gobal.LanguageType.zh_TW.toString()) == 0) {
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
            } else {
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
            }
        }

        Log.i("YYY", " getPreferences  " + Gobal.CURRENT_LANGUAGE.toString());
    }

    //==============================================================================================
    // web view process

    WebViewClient webviewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) {
                // On API 23 and above, the overload below forwards only main-frame failures to
                // this method.
                webView.loadUrl("file:///android_asset/html/error.html");
            } else {
                webView.loadUrl("file:///android_asset/html/error_cn.html");
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest req, final WebResourceError rerr) {
            // Only the page itself failing shows the error page, not one of its images or scripts.
            if (req.isForMainFrame()) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        }

    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Defers to WebChromeClient's default alert handling.
            return super.onJsAlert(view, url, message, result);
        }
    };

}
