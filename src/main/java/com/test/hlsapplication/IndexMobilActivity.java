/*
 * Runs the main phone screen, which switches between three modes: a default HLS stream, a video
 * chosen from a catalog, and MP3 audio played by a local HTML page inside a WebView. The mode
 * buttons either reset the player or launch child activities with request codes. onActivityResult
 * routes each result by its code, swaps which player and list are visible, sets currentSTATE, and
 * then calls languageUI to refresh the captions. Shared state lives in Gobal statics
 * (CURRENT_SHOW, CURRENT_LANGUAGE, the version fields) and in the static mp3ItemList. At startup a
 * background Runnable fetches app info, compares version numbers and posts any toast back to the
 * UI thread.
 */
package com.test.hlsapplication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.test.hlsapplication.mobil.MobilAudioClassActivity;
import com.test.hlsapplication.mobil.MobilVideoClassActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexMobilActivity extends BrightcovePlayer implements EventListener {


    //---
    public enum STATE {
        DIRECT_STATE
        , CHOICE_STATE
        , AUDIO_STATE
    }
    /**
     * Starts as DIRECT_STATE to match the direct stream that onCreate starts playing.
     */
    STATE currentSTATE = STATE.DIRECT_STATE;
    Button btnDirectShow;
    Button btnChoice;
    Button btnFullScreen;
    Button btnReset;
    Button btnSetting;
    Button btnOpenAudios;
    ListView lstMP3Info ;
    ListView lstDirectInfo;
    ListView lstChoiceInfo;
    ImageView imgLogo;
    LinearLayout playerLayout;
    RelativeLayout contentLayout;
    TextView tvSideCaption;


    ArrayAdapter<String> videoAdapter;
    ArrayAdapter<String> adapter;

    /**
     * Static, so it outlives any one activity instance. mp3Adapter renders it and the MP3 row
     * clicks index into it, so the adapter must be notified after it changes.
     */
    public static List<AudioMp3Item> mp3ItemList = new ArrayList<AudioMp3Item>();

    private AudioMp3Adapter mp3Adapter;
    Catalog catalog;
    EventEmitter event;


    List<String> listData = new ArrayList<String>();
    /**
     * Empty, so the direct-show list has no rows.
     */
    String[] values = new String[] {

    };
    /**
     * Holds exactly three slots, filled when a video is chosen: its name, its id and the resolved
     * show. The adapter wraps this array, so the rows change after the slots are written and
     * notifyDataSetChanged is called.
     */
    String[] videoValues = new String[] {
            "",
            "",
            ""
    };



    /**
     * Request codes that let onActivityResult tell which child activity is returning, so they must
     * stay distinct.
     */
    public static final int OPEN_CHOICE_SHOW = 4098;
    public static final int OPEN_SETTING_DIALOG = 4099;
    public static final int OPEN_AUDIO = 4100;
    public static final int CHANGE_AUDIO_PLAY = 1280;

    VedioItem selectedVideoItem ;
    AudioMp3Item selectedMp3Item;


    WebView audioWebView;



     /**
      * Installed on audioWebView; the alert override only defers to the default handling.
      */
     WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_index_mobil);
        Window window = this.getWindow();
        // The translucent flag is cleared and the system-bar flag added because setStatusBarColor
        // and setNavigationBarColor only take effect under that combination.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.xi_statusbar_color));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.xi_statusbar_color));

        tvSideCaption = findViewById(R.id.tvSideCaption);
        lstChoiceInfo = findViewById(R.id.lstChoiceInfo);

        playerLayout = findViewById(R.id.player_rlayout);
        contentLayout = findViewById(R.id.content_rlayout);
        imgLogo = findViewById(R.id.imgLogo);


        btnDirectShow = findViewById(R.id.btnDirectShow);
        btnDirectShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDirectShow();
            }
        });


        btnChoice = findViewById(R.id.btnChoice);
        btnChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndexMobilActivity.this, MobilVideoClassActivity.class);
                intent.putExtra("open_play", "");
                startActivityForResult(intent, OPEN_CHOICE_SHOW);
            }
        });

        btnOpenAudios = findViewById(R.id.btnOpenAudios);
        btnOpenAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndexMobilActivity.this, MobilAudioClassActivity.class);
                intent.putExtra("open_play", "");
                startActivityForResult(intent, OPEN_AUDIO);
            }
        });

        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Reset();
            }
        });

        btnFullScreen = findViewById(R.id.btnFullScreen);
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the video modes can go fullscreen. The emitted event loops back to
                // processEvent, which rotates the screen and hides the side content.
                if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE )
                    event.emit("enterFullScreen");
            }
        });

        btnSetting = findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(IndexMobilActivity.this, SettingDialog.class);
                startActivityForResult(intent, OPEN_SETTING_DIALOG);



            }
        });

        lstDirectInfo = findViewById(R.id.listView);
        lstMP3Info = findViewById(R.id.lstMP3Info);


        adapter = new ArrayAdapter<String>(this, R.layout.list_item, values);
        lstDirectInfo.setAdapter(adapter);

        videoAdapter = new ArrayAdapter<String>(this, R.layout.list_item, videoValues);
        lstChoiceInfo.setAdapter(videoAdapter);

        mp3Adapter = new AudioMp3Adapter(this, mp3ItemList);
        lstMP3Info.setAdapter(mp3Adapter);


        // A tap does not switch tracks right away. It stores selectedMp3Item and opens a
        // confirmation dialog, and the switch happens later under CHANGE_AUDIO_PLAY in
        // onActivityResult.
        lstMP3Info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                String message = "";

                // zh_TW picks the _tw string and any other language picks _cn, the same rule that
                // languageUI follows.
                if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW)
                    message = getResources().getString(R.string.message_play_audio_tw);
                else
                    message = getResources().getString(R.string.message_play_audio_cn);



                selectedMp3Item = mp3ItemList.get(i);

                final Intent intent = new Intent(IndexMobilActivity.this, MessageDialog.class);
                intent.putExtra("msg", message + selectedMp3Item.MP3Name + " ?");
                startActivityForResult(intent, CHANGE_AUDIO_PLAY);

            }
        });

        audioWebView = findViewById(R.id.audioWebView);
        // Transparent, so the layout behind the page shows through.
        audioWebView.setBackgroundColor(Color.TRANSPARENT);
        final WebSettings webSettings = audioWebView.getSettings();
        // JavaScript is required because the activity drives the page only through javascript:
        // URLs (stopAudio, setAudioSrc, playAduio).
        webSettings.setJavaScriptEnabled(true);
        webSettings.getDomStorageEnabled();
        audioWebView.setWebChromeClient(webChromeClient);
        // The page loads once here and stays hidden until audio mode makes the WebView visible.
        audioWebView.loadUrl("file:///android_asset/html/audio_mobil.html");
        audioWebView.setVisibility(View.GONE);



        Gobal.CURRENT_SHOW = Gobal.DIRECT_SHOW;
        getPreferences();
        languageUI();

        try {
            // If the package lookup throws, APP_VERSION_CURRENT keeps whatever value it had
            // before.
            Gobal.APP_VERSION_CURRENT = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        brightcoveVideoView = findViewById(R.id.brightcove_video_view);
        // The fullscreen button emits through this same emitter. Progress events also reach
        // processEvent but match neither of its branches, so they change nothing.
        event = brightcoveVideoView.getEventEmitter();
        event.on("exitFullScreen", this);
        event.on("enterFullScreen", this);
        event.on("progress", this);


        // The catalog is used only for chosen videos, looked up by id. The direct stream is
        // instead built straight from CURRENT_SHOW with Video.createVideo.
        catalog = new Catalog(event, Gobal.ACCOUNT_ID, Gobal.POLICY_KEY);


        Video	video	= Video.createVideo(Gobal.CURRENT_SHOW, DeliveryType.HLS);
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();


        Log.i("VVV", "onCreate " + String.valueOf(bContentVisible));

        // Runs the app-info network request off the main thread. Its results come back through
        // runOnUiThread.
        new Thread(this.appinfoRequest).start();

    }



    /**
     * Static, so its value is shared across instances. onResume shows or hides the content panel
     * from it.
     */
    static boolean bContentVisible = true;
    @Override
    public void onResume()
    {
        super.onResume();

        Log.i("VVV", "onResume " + String.valueOf(bContentVisible));

        if (bContentVisible)
        {
            contentLayout.setVisibility(View.VISIBLE);
        }
        else
            contentLayout.setVisibility(View.GONE);

    }



    /**
     * Sets every button label and the side caption in the current language. The caption depends on
     * currentSTATE, so this method must run after each state change, as OpenDirectShow and
     * onActivityResult do.
     */
    private void languageUI()
    {
        Resources res = getResources();

        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
            btnDirectShow.setText(res.getString(R.string.index_btn_directshow_tw));
            btnChoice.setText(res.getString(R.string.index_btn_openvideo_tw));
            btnOpenAudios.setText(res.getString(R.string.index_btn_openaudio_tw));
            btnFullScreen.setText(res.getString(R.string.index_btn_fullscreen_tw));
            btnReset.setText(res.getString(R.string.index_btn_reset_tw));
            btnSetting.setText(res.getString(R.string.index_btn_setting_tw));

            String subTitle = "";
            if(currentSTATE == STATE.DIRECT_STATE)
            {
                subTitle  = getResources().getString(R.string.mobil_main_directshow_subtitle_tw);
            }
            else if(currentSTATE == STATE.CHOICE_STATE)
            {
                subTitle  = getResources().getString(R.string.mobil_main_video_subtitle_tw);
            }
            else
            {
                subTitle  = getResources().getString(R.string.mobil_main_audio_subtitle_tw);
            }

            tvSideCaption.setText(subTitle);


        }else{
            btnDirectShow.setText(res.getString(R.string.index_btn_directshow_cn));
            btnChoice.setText(res.getString(R.string.index_btn_openvideo_cn));
            btnOpenAudios.setText(res.getString(R.string.index_btn_openaudio_cn));
            btnFullScreen.setText(res.getString(R.string.index_btn_fullscreen_cn));
            btnReset.setText(res.getString(R.string.index_btn_reset_cn));
            btnSetting.setText(res.getString(R.string.index_btn_setting_cn));

            String subTitle = "";
            if(currentSTATE == STATE.DIRECT_STATE)
            {
                subTitle  = getResources().getString(R.string.mobil_main_directshow_subtitle_cn);
            }
            else if(currentSTATE == STATE.CHOICE_STATE)
            {
                subTitle  = getResources().getString(R.string.mobil_main_video_subtitle_cn);
            }
            else
            {
                subTitle  = getResources().getString(R.string.mobil_main_audio_subtitle_cn);
            }

            tvSideCaption.setText(subTitle);
        }


    }




    @Override
    public void onStop() {
       // Stops the page's audio whenever the activity leaves the screen, including while a child
       // activity covers it.
       stopAudio();
        super.onStop();


    }


    /**
     * Returns to the default stream. It stops the page audio, calls stopPlayback and clear so the
     * new video is the only one queued, and rebuilds the video from DIRECT_SHOW. It then shows the
     * direct list, empties mp3ItemList and refreshes the captions.
     */
    public void OpenDirectShow()
    {

        audioWebView.loadUrl("javascript:stopAudio();");

        audioWebView.setVisibility(View.GONE);
        brightcoveVideoView.setVisibility(View.VISIBLE);


        Gobal.CURRENT_SHOW = Gobal.DIRECT_SHOW;
        brightcoveVideoView.stopPlayback();
        brightcoveVideoView.clear();


        Video	video	= Video.createVideo(Gobal.CURRENT_SHOW , DeliveryType.HLS);
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();


        lstDirectInfo.setVisibility(View.VISIBLE);
        lstMP3Info.setVisibility(View.GONE);
        lstChoiceInfo.setVisibility(View.GONE);

        mp3ItemList.clear();

        currentSTATE = STATE.DIRECT_STATE;
        languageUI();

    }


    /**
     * Restarts playback from the CURRENT_SHOW URL. In CHOICE_STATE that URL is the one
     * parserNormalShow derived, not a fresh catalog lookup. In AUDIO_STATE the method does
     * nothing.
     */
    public void Reset()
    {
        if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE)
        {
            brightcoveVideoView.stopPlayback();
            brightcoveVideoView.clear();

            Video video = Video.createVideo(Gobal.CURRENT_SHOW, DeliveryType.HLS);
            brightcoveVideoView.add(video);
            brightcoveVideoView.start();

        }
    }



    //全螢幕切換或離開全螢幕
    @Override
    public void processEvent(Event event) {

        // enterFullScreen locks the screen to the user's landscape and hides the content panel and
        // logo. exitFullScreen returns to portrait and shows both again. Any other event type
        // falls through both branches untouched.
        String eventType = event.getType();

        if (eventType == "exitFullScreen") {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.contentLayout.setVisibility(View.VISIBLE);
            this.imgLogo.setVisibility(View.VISIBLE);


        } else if (eventType == "enterFullScreen") {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            this.contentLayout.setVisibility(View.GONE);
            this.imgLogo.setVisibility(View.GONE);
        }



    }





    //跟網頁呼叫停止音檔的命令
    public void stopAudio()
    {
        audioWebView.loadUrl("javascript:stopAudio();");
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String jsEscape(String value)
    {
        if (value == null)
            return null;
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled again. For example, a\b'c becomes a\\b\'c. A null input returns null, which
        // string concatenation turns into the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Dispatches on requestCode. Each success branch reads its extras from data, so that branch
     * relies on the child activity having put them there.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_AUDIO)
        {
            if(resultCode == MobilAudioClassActivity.MOBIL_OPEN_MP3_OK)
            {
                Bundle bundle = data.getExtras();

                final String mp3_name = bundle.getString("mp3_name");
                final String mp3_link = bundle.getString("mp3_link");

                // Stops and empties the video player before the WebView takes over, so the two
                // never play at once.
                brightcoveVideoView.stopPlayback();
                brightcoveVideoView.seekTo(0);
                brightcoveVideoView.clear();
                brightcoveVideoView.setVisibility(View.GONE);


                audioWebView.setVisibility(View.VISIBLE);
                audioWebView.loadUrl("javascript:setAudioSrc('" + jsEscape(mp3_name) + "','" + jsEscape(mp3_link) + "');");


                lstDirectInfo.setVisibility(View.GONE);
                lstMP3Info.setVisibility(View.VISIBLE);
                lstChoiceInfo.setVisibility(View.GONE);
                // Refreshes the MP3 list from the shared mp3ItemList now that it is visible.
                mp3Adapter.notifyDataSetChanged();



                currentSTATE = STATE.AUDIO_STATE;
                languageUI();

            } else
            {
                // On cancel, audio mode resumes the page through playAduio, because onStop may
                // have run stopAudio while the picker covered this activity. The video modes need
                // no resume, so their branch is empty.
                if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE)
                {
                }
                else {
                    audioWebView.loadUrl("javascript:playAduio();");
                }
            }
        }
        else if (requestCode == OPEN_CHOICE_SHOW)
        {
            if(resultCode == MobilVideoClassActivity.MOBIL_OPEN_VIDEO_OK)
            {
                Bundle bundle = data.getExtras();

                //選播
                String videoName = bundle.getString("video_name");
                String videoID = bundle.getString("video_id");

                // CURRENT_SHOW is stored so that Reset can later replay this choice by URL.
                Gobal.CURRENT_SHOW = Gobal.parserNormalShow(videoID);


                videoValues[0] = videoName;
                videoValues[1] = videoID;
                videoValues[2] = Gobal.CURRENT_SHOW;
                videoAdapter.notifyDataSetChanged();

                brightcoveVideoView.stopPlayback();
                brightcoveVideoView.seekTo(0);
                brightcoveVideoView.clear();
                // Registers this listener for a single captionsLanguages event. processEvent
                // matches neither of its branches for that type.
                event.once("captionsLanguages", this);
                // The catalog lookup is asynchronous: vedioListener queues and starts the video
                // when it arrives, or shows a toast with the error.
                catalog.findVideoByID(videoID , vedioListener);


                brightcoveVideoView.setVisibility(View.VISIBLE);
                audioWebView.setVisibility(View.GONE);

                lstDirectInfo.setVisibility(View.GONE);
                lstMP3Info.setVisibility(View.GONE);
                lstChoiceInfo.setVisibility(View.VISIBLE);

                mp3ItemList.clear();

                currentSTATE = STATE.CHOICE_STATE;
                languageUI();

            } else
            {
                if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE)
                {

                }
                else {
                    audioWebView.loadUrl("javascript:playAduio();");
                }
            }

        }
        else if(requestCode == CHANGE_AUDIO_PLAY)
        {
            // Only a confirmed dialog swaps the source to selectedMp3Item. The state is unchanged
            // because this path can only start from the audio list.
            if (resultCode == MessageDialog.DIALOG_OK) {
                audioWebView.loadUrl("javascript:setAudioSrc('" + jsEscape(selectedMp3Item.MP3Name) + "','" + jsEscape(selectedMp3Item.MP3) + "');");
            }
        }
        else if(requestCode == OPEN_SETTING_DIALOG)
        {
            if (resultCode == SettingDialog.OPEN_SETTING_DIALOG_OK) {


                Bundle bundle = data.getExtras();
                String language = bundle.getString("language");
                // A value equal to the zh_TW name selects zh_TW and any other value selects zh_CN.
                // The captions are then refreshed and the choice saved.
                if(language.compareTo(Gobal.LanguageType.zh_TW.toString()) == 0)
                    Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
                else
                    Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;



                languageUI();


                savePreferences();

            }
        }





    }


    /**
     * Callback for findVideoByID. On success it queues and starts the returned video in the player
     * that onActivityResult just cleared.
     */
    VideoListener vedioListener = new VideoListener() {
        @Override
        public void onVideo(Video video) {
            brightcoveVideoView.add(video);
            brightcoveVideoView.start();
        }

        @Override
        public void onError(String s) {
            Toast.makeText(IndexMobilActivity.this, s, Toast.LENGTH_LONG).show();
        }
    };






    /**
     * Stores the enum's name under "language" in this activity's private preferences. commit
     * writes it synchronously before returning.
     */
    private void savePreferences()
    {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);

        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("language",Gobal.CURRENT_LANGUAGE.toString());
        Log.i("YYY", " savePreferences  " + Gobal.CURRENT_LANGUAGE.toString());
        spEdit.commit();
    }

    private void getPreferences()
    {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // The empty default marks a first launch, which falls back to zh_TW.
        String language = sp.getString("language", "");

        if(language.length() == 0)
        {
            Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        }
        else
        {
            if(language.compareTo(Gobal.LanguageType.zh_TW.toString()) == 0)
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
            else
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
        }
        Log.i("YYY", " getPreferences  " + Gobal.CURRENT_LANGUAGE.toString());
    }





    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.i("VVV", "onConfigurationChanged : "+ newConfig.orientation);
    }


    /**
     * Posts app=android to the app-info URL and expects a JSON array whose first object carries
     * XAP03 (version) and XAP04. Any failure lands in the catch and shows the exception text as a
     * toast, whether from the network, malformed JSON, an empty array or a non-numeric version
     * part.
     */
    private Runnable appinfoRequest = new Runnable()
    {


        public void run()
        {
            try {

                String url = RequestCommand.getAppInfo();
                Log.i("XXX", "url      " + url);
                RemoteRequest remoteRequest = new RemoteRequest();
                Map<String, String> params = new HashMap<>();
                params.put("app", "android");

                String replyAppInfo = remoteRequest.requestPost(url, params).trim();

                Log.i("XXX", replyAppInfo);

                //1.檢查版本是否是新版
                JSONArray appinfoJsonArray = new JSONArray(replyAppInfo);
                JSONObject firstObject = appinfoJsonArray.getJSONObject(0);

                Gobal.APP_VERSION = firstObject.getString("XAP03");
                Gobal.PUBLISH_DATE = firstObject.getString("XAP04");

                Log.i("XXX", Gobal.APP_VERSION + "  " + Gobal.PUBLISH_DATE + "  " + Gobal.APP_URL + "   " + Gobal.APP_VERSION_CURRENT);

                // Each version is encoded as major*65536+minor, so "2.10" gives 131082 and "2.9"
                // gives 131081, which orders them numerically rather than as text. Only strings
                // with exactly two parts count: "1.2.3" or "3" stay 0 and so never register as
                // newer.
                int version = 0;
                if(Gobal.APP_VERSION.length() > 0)
                {
                    String[] split = Gobal.APP_VERSION.split("\\.");
                    Log.i("XXX", "APP_VERSION " + split.length);
                    if(split.length == 2) {
                        version = Integer.valueOf(split[0]) * 65536 + Integer.valueOf(split[1]);
                    }
                }

                int currentVersion = 0;
                if(Gobal.APP_VERSION_CURRENT.length() > 0)
                {
                    String[] split = Gobal.APP_VERSION_CURRENT.split("\\.");
                    Log.i("XXX", "APP_VERSION_CURRENT " + split[0]);
                    if(split.length == 2) {
                        currentVersion = Integer.valueOf(split[0]) * 65536 + Integer.valueOf(split[1]);
                    }
                }

                Log.i("XXX", version + "  -   " + currentVersion);
                // Only a strictly greater remote version sets the flag, and the shown code only
                // ever sets it to true.
                if(version > currentVersion)
                {
                    Gobal.APP_HAS_NEWVERSION = true;
                }







                // Toasts must be shown from the UI thread, hence runOnUiThread from this worker
                // thread.
                IndexMobilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(Gobal.APP_HAS_NEWVERSION)
                        {
                            String message = (Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW) ? getResources().getString(R.string.notify_new_version_tw):getResources().getString(R.string.notify_new_version_cn);

                            Toast.makeText(IndexMobilActivity.this, message, Toast.LENGTH_LONG).show();
                        }

                    }
                });


            }
            catch (final Exception ex)
            {
                final String exceptionMsg = ex.toString();
                IndexMobilActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(IndexMobilActivity.this, exceptionMsg, Toast.LENGTH_LONG).show();

                    }
                });

            }
        }
    };







}
