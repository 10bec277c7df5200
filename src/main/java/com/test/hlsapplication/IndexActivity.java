/*
 * Main screen of the player: it plays a live HLS stream, shows a programme schedule beside it, and
 * opens a category picker, an audio list or a settings dialog as child activities whose result
 * codes decide what plays next. Network requests run as Runnables on plain threads, parse JSON
 * into shared lists on Gobal, and use runOnUiThread before touching views or starting activities.
 * A stall watchdog compares the count of player PROGRESS events (LIVE_FLAG) with a snapshot
 * (LIVE_CURRENT_FLAG) every five seconds and rebuilds the stream when the count has stopped
 * moving. The watchdog is stopped while a child screen or another activity covers this one. A
 * second timer moves the "current programme" highlight once a minute, and the stored language
 * choice drives button labels, schedule titles and the subtitle locale.
 */
package com.test.hlsapplication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexActivity extends BrightcovePlayer implements EventListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them first to
     * know which child screen has returned.
     */
    public static final int OPEN_DIRECT_SHOW = 0x1001;
    public static final int OPEN_CHOICE_SHOW = 0x1002;
    public static final int OPEN_SETTING_DIALOG = 0x1003;
    public static final int OPEN_AUDIO = 0x1004;

    /**
     * Result codes that the choice and audio screens hand back. In onActivityResult the WITH_
     * variants switch straight to the direct show or to the other picker, and the plain OK codes
     * leave playback as it is.
     */
    public static final int OPEN_CHOICE_SHOW_OK = 0x2001;
    public static final int OPEN_CHOICE_SHOW_OK_WITH_DIRECT = 0x2007;
    public static final int OPEN_CHOICE_SHOW_OK_WITH_AUDIO = 0x2008;
    public static final int OPEN_AUDIO_OK = 0x2004;
    public static final int OPEN_AUDIO_OK_WITH_DIRECT = 0x2005;
    public static final int OPEN_AUDIO_OK_WITH_CHOICE = 0x2006;

    /**
     * Reset and the fullscreen button act only in DIRECT_STATE or CHOICE_STATE, and a PLAY event
     * starts the watchdog only in DIRECT_STATE.
     */
    public enum STATE {DIRECT_STATE,CHOICE_STATE,AUDIO_STATE};

    /**
     * Incremented on each player PROGRESS event. The watchdog only compares it with
     * LIVE_CURRENT_FLAG, so its absolute value carries no meaning. All three counters are static,
     * which is why onCreate sets them again.
     */
    public static int LIVE_FLAG = 0;
    /**
     * Snapshot of LIVE_FLAG taken at the previous watchdog tick. Setting it to -999, a value
     * LIVE_FLAG cannot hold while it counts up from zero, makes the next tick copy the count
     * instead of resetting the stream.
     */
    public static int LIVE_CURRENT_FLAG = 0;
    /**
     * Incremented each time the watchdog posts a Reset.
     */
    public static int LIVE_RESET_COUNTER = -999;

    /**
     * Shows "LIVE_FLAG : LIVE_CURRENT_FLAG" after each progress event, so the watchdog's two
     * counters can be watched on screen.
     */
    TextView txtCounter;

    LinearLayout lyIndexMain;
    LinearLayout lyTitle;
    LinearLayout liveLinearlayout;
    ListView lstLive;

    Button btnDirectShow;
    Button btnOpenVedios;
    Button btnOpenAudios;
    Button btnFullScreen;
    Button btnReset;
    Button btnSetting;

    /**
     * Hidden WebView holding a local audio page; audio is started and stopped by running that
     * page's JavaScript functions through loadUrl.
     */
    WebView audioWebView;

    EventEmitter event;

    Catalog catalog;
    Video currentVideo;

    /**
     * Follows the player's fullscreen events, so the menu key knows whether to enter or leave
     * fullscreen.
     */
    boolean bFullScreen = false;
    /**
     * Set in onStop only when the watchdog was running, so that onRestart starts it again only in
     * that case.
     */
    boolean bWatchdogStopped = false;

    /**
     * Stall watchdog; it is null whenever it is not running, which both startTimer and stopTimer
     * rely on.
     */
    Timer liveTimer;
    /**
     * Minute timer for the schedule highlight. It is created once, after the first schedule load,
     * and cancelled in onDestroy.
     */
    Timer liveCheckTimer;

    /**
     * Backing list of liveAdapter. The adapter is built with this same list, so changes appear on
     * screen after notifyDataSetChanged.
     */
    private List<LiveItem> liveItemList = new ArrayList<>();

    private LiveAdapter liveAdapter;

    public int KEY_DOWN_COUNTER = 0;

    STATE currentSTATE = STATE.DIRECT_STATE;

    /**
     * Set on the audio WebView; JavaScript alerts keep the default handling.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    /**
     * Adds a fetched video to the player and starts it; a failed lookup is shown as a toast.
     */
    VideoListener vedioListener =  new VideoListener() {
        @Override
        public void onVideo(Video video) {
            brightcoveVideoView.add(video);
            brightcoveVideoView.start();
        }

        @Override
        public void onError(String message) {
            Toast.makeText(IndexActivity.this,message,Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Loads categories for the choice screen. The POST runs on the worker thread, while parsing,
     * filling Gobal.rootClass and starting the activity all happen on the UI thread.
     */
    private Runnable requestThread = new Runnable() {
        @Override
        public void run() {

            final String url = RequestCommand.getRootClass();
            RemoteRequest remoteRequest = new RemoteRequest();

            final  String response = remoteRequest.requestPost(url,null);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{

                        // Cleared first, so a failed parse leaves the list empty or holding only
                        // the entries read before the error.
                        Gobal.rootClass.clear();

                        JSONObject jsonObject = new JSONObject(response);
                        // "categories" holds the text of a JSON object, so it is parsed a second
                        // time; each key maps to one category object.
                        String categories = jsonObject.getString("categories");

                        JSONObject root = new JSONObject(categories);

                        Iterator<String> tIterator = root.keys();
                        while(tIterator.hasNext()){
                            String key = tIterator.next();
                            JSONObject first = root.getJSONObject(key);

                            // compareTo returns 0 only when pvrid is exactly "0"; every other
                            // category is skipped.
                            int pvrid = first.getString("pvrid").compareTo("0");
                            if(pvrid == 0){
                                {
                                    // getString throws when a key is missing, which abandons the
                                    // whole parse and jumps to the catch below.
                                    String vrid = first.getString("vrid");
                                    String code = first.getString("pvrid");
                                    String name = first.getString("thetitle_tw");
                                    first.getString("thetitle_cn");
                                    String vtten = "";
                                    String cur = "";
                                    String vttcn = "";
                                    // later subtitle entries take precedence over earlier ones
                                    if(first.has("curvttzh"))
                                        cur = first.getString("curvttzh");
                                    if(first.has("curvttcn"))
                                        cur = first.getString("curvttcn");
                                    if(first.has("curvtten"))
                                        cur = first.getString("curvtten");

                                    Gobal.rootClass.add(new ClassItem(vrid,code,name,vtten,cur,vttcn));
                                }
                            }
                        }

                        // This is reached only after a successful parse. Stopping the watchdog as
                        // the choice screen opens means no Reset is posted while that screen is on
                        // top.
                        Intent intent = new Intent();
                        intent.setClass(IndexActivity.this,Classes2Activity.class);
                        startActivityForResult(intent,OPEN_CHOICE_SHOW);

                        stopTimer();

                    }
                    catch(Exception ex){
                        // On failure the exception text is shown; the choice screen is not opened
                        // and the watchdog keeps running.
                        Log.e("XXX",ex.toString());
                        Toast.makeText(IndexActivity.this,ex.toString(),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };


    /**
     * Loads audio hosts into Gobal.audioHost on the worker thread, then opens the audio screen on
     * the UI thread.
     */
    private Runnable audioRequestThread = new Runnable() {
        @Override
        public void run() {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -3);

            Calendar calendar2 = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd ");

            String threeDaysAgo = dateFormat.format(calendar.getTime());
            String today = dateTimeFormat.format(calendar2.getTime());

            final String url = AudioRequestCommand.getAudioCate();

            RemoteRequest remoteRequest = new RemoteRequest();

            final  String response = remoteRequest.requestPost(url,null);

            Log.e("XXX",response);

            try{
                // Every array element must carry all five keys. A missing key stops the loop and
                // also skips the leading entry added below.
                Gobal.audioHost.clear();
                JSONArray jsonArray = new JSONArray(response);
                for(int j=0; j<jsonArray.length();++j) {

                    JSONObject joinObj = (JSONObject) jsonArray.get(j);

                    String vrid = joinObj.getString("vrid");
                    String host = joinObj.getString("host");
                    String hostname = joinObj.getString("hostname");
                    String thetitle = joinObj.getString("thetitle_tw");
                    String weekly = joinObj.getString("weekly");

                    Gobal.audioHost.add(new AudioItem(vrid,host,hostname,thetitle,weekly));

                }
                // A localized entry with hostname "d" and empty ids is inserted at index 0, ahead
                // of the server's hosts, using the _tw or _cn string for the current language.
                if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
                    String directshow = getResources().getString(R.string.audio_direct_tw);
                    Gobal.audioHost.add(0,new AudioItem("","","d",directshow,""));
                }
                else{
                    String directshow = getResources().getString(R.string.audio_direct_cn);
                    Gobal.audioHost.add(0,new AudioItem("","","d",directshow,""));
                }

                Log.e("XXX",String.valueOf(jsonArray.length()));
            }
            catch (Exception e){
                Log.e("XXX",e.toString());
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this,AudioActivity.class);
                    startActivityForResult(intent,OPEN_AUDIO);

                    stopTimer();
                }
            });

        }
    };

    /**
     * Fetches published app info for "android_tv", stores the version and publish fields on Gobal,
     * and shows a toast when the server version encodes higher than APP_VERSION_CURRENT.
     */
    private Runnable appinfoRequest = new Runnable() {
        @Override
        public void run() {

            try {

                String url = RequestCommand.getAppInfo();

                Log.i("XXX", "url      " + url);

                Map<String, String> params = new HashMap<>();
                params.put("app", "android_tv");

                String response = new RemoteRequest().requestPost(url, params).trim();

                Log.i("XXX", response);

                JSONArray jsonArray = new JSONArray(response);

                // Only the first array element is read; an empty array throws and ends in the
                // error toast.
                JSONObject joinObj = jsonArray.getJSONObject(0);

                Gobal.APP_VERSION = joinObj.getString("XAP03");
                Gobal.PUBLISH_DATE = joinObj.getString("XAP04");

                Log.i("XXX", Gobal.APP_VERSION + "  " + Gobal.PUBLISH_DATE + "  " + Gobal.APP_URL + "   " + Gobal.APP_VERSION_CURRENT);

                int latestVersion = 0;
                int appVersion = 0;

                // versions are "major.minor", encoded as major * 65536 + minor
                if (Gobal.APP_VERSION.length() > 0) {
                    String[] arr = Gobal.APP_VERSION.split("\\.");

                    Log.i("XXX", "APP_VERSION " + arr.length);
                    // A string without exactly one dot leaves the value at zero. Example: "2.10"
                    // gives 2 * 65536 + 10 = 131082 and "2.9" gives 131081, so 2.10 ranks above
                    // 2.9, which a decimal comparison would not do.
                    if (arr.length == 2) {
                        appVersion = Integer.valueOf(arr[0]).intValue() * 65536 + Integer.valueOf(arr[1]).intValue();
                    }
                }
                if (Gobal.APP_VERSION_CURRENT.length() > 0) {
                    String[] arr = Gobal.APP_VERSION_CURRENT.split("\\.");

                    Log.i("XXX", "APP_VERSION_CURRENT " + arr[0]);

                    if (arr.length == 2) {
                        latestVersion = Integer.valueOf(arr[0]).intValue() * 65536 + Integer.valueOf(arr[1]).intValue();
                    }
                }

                Log.i("XXX", appVersion + "  -   " + latestVersion);

                // The flag is only ever set to true here, and nothing in this activity clears it
                // again.
                if (appVersion > latestVersion) {
                    Gobal.APP_HAS_NEWVERSION = true;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Gobal.APP_HAS_NEWVERSION) {
                            String notifyStr  = "";
                            if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
                                notifyStr = getResources().getString(R.string.notify_new_version_tw);
                            }
                            else{
                                notifyStr = getResources().getString(R.string.notify_new_version_cn);
                            }
                            Toast.makeText(IndexActivity.this, notifyStr, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (final Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IndexActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
    };

    /**
     * Loads the schedule on a worker thread and marks the programme that is on now. It then adds
     * everything to the list on the UI thread and starts the minute timer.
     */
    private Runnable liveListRequest = new Runnable() {
        @Override
        public void run() {

            int currentSelection = -1;
            // Filled here and added to the list that liveAdapter shows on the UI thread.
            final List<LiveItem> loadedItems = new ArrayList<>();

            try{
                String url = RequestCommand.getLivePlayList();

                Log.i("AAA","url      "  + url);

                RemoteRequest remoteRequest = new RemoteRequest();

                String response = remoteRequest.requestPost(url,new HashMap<String,String>()).trim();

                Log.i("AAA",response);

                LiveItem currentItem = null;

                JSONArray jsonArray = new JSONArray(response);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);

                // Matching below uses only day of month, hour and minute; the year and month are
                // not compared.
                int indexDay = calendar.get(Calendar.DATE);
                int indexHour = calendar.get(Calendar.HOUR_OF_DAY);
                int indexMinute = calendar.get(Calendar.MINUTE);

                for(int i=0;i<jsonArray.length();++i) {

                    JSONObject joinObj = (JSONObject) jsonArray.get(i);

                    String xDate = joinObj.getString("xdate");
                    String xTime = joinObj.getString("xtime");

                    // The full strings are parsed before they are shortened. The stored item keeps
                    // only "MM-dd" and "HH:mm", for example "14:30:00" becomes "14:30", and
                    // CheckCurrentLiveProgram expands these again.
                    Date programDateTime = dateFormat.parse(xDate + " " + xTime);

                    if(xDate.length() == 10){
                        xDate = xDate.substring(5,10);
                    }
                    if(xTime.length() == 8){
                        xTime = xTime.substring(0,5);
                    }
                    String theTitle;

                    Calendar moreCal = Calendar.getInstance();
                    moreCal.setTime(programDateTime);

                    int moreDay = moreCal.get(Calendar.DATE);
                    int moreHour = moreCal.get(Calendar.HOUR_OF_DAY);
                    int moreMinute = moreCal.get(Calendar.MINUTE);

                    // Current means same day of month and already started. If several match, the
                    // last in server order wins, so a 13:45 programme is still current at 14:10
                    // when nothing starts in between.
                    Boolean isCurrent = (moreDay == indexDay
                                           && (moreHour < indexHour
                                           || moreHour == indexHour && indexMinute>=moreMinute));

                    if(isCurrent){
                        Log.i("AAA",xDate + xTime);
                    }

                    if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){
                        theTitle = joinObj.getString("thetitle_tw");
                    }
                    else{
                        theTitle = joinObj.getString("thetitle_cn");
                    }
                    // The title follows the language chosen at load time; changing the language
                    // later does not reload the list.
                    LiveItem liveItem = new LiveItem(xDate,xTime,theTitle);
                    loadedItems.add(liveItem);
                    if(isCurrent){
                        currentItem = liveItem;
                    }

                }

                // Only the last matching item is flagged, so at most one entry is current after
                // loading; its index becomes the list selection.
                if(currentItem != null){
                    currentItem.IsCurrent = true;
                    for(LiveItem item : loadedItems){
                        if(currentItem == item){

                            currentSelection = loadedItems.indexOf(item);

                            break;
                        }
                    }
                }

                Log.i("AAA","liveItemList    size  " + loadedItems.size());

            }
            catch(final Exception ex ){

                // A toast appears on failure, but the code below still runs, so items parsed
                // before the error are shown and the selection stays at -1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IndexActivity.this,ex.toString(),Toast.LENGTH_LONG).show();
                    }
                });
            }

            final int position = currentSelection;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Items are appended to the list rather than replacing it.
                    liveItemList.addAll(loadedItems);
                    liveAdapter.notifyDataSetChanged();
                    lstLive.setSelection(position);

                    // The null check keeps a single minute timer. It runs on a daemon thread and
                    // first fires a minute after the list is shown, then every minute after that.
                    if(liveCheckTimer == null){
                        liveCheckTimer = new Timer(true);
                        liveCheckTimer.schedule(new CheckCurrentLiveProgramTimer(IndexActivity.this), 60000, 60000);
                    }
                }
            });
        }
    };

    /**
     * Builds the screen, restores the language, wires player events and starts the default stream,
     * and only then launches the two startup requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_index);

        // These are static, so without this the values from an earlier instance of the activity in
        // the same process would carry over.
        LIVE_FLAG = 0;
        LIVE_CURRENT_FLAG = 0;
        LIVE_RESET_COUNTER = -999;

        txtCounter = findViewById(R.id.tvCounter);

        lyIndexMain = findViewById(R.id.lyIndexMain);
        lyTitle = findViewById(R.id.lyTitle);

        btnDirectShow = findViewById(R.id.btnDriectShow);
        btnDirectShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDirectShow.requestFocus();
                OpenDirectShow();
            }
        });
        btnOpenVedios = findViewById(R.id.btnOpenVedios);
        btnOpenVedios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnOpenVedios.requestFocus();
                OpenVedios();
            }
        });
        btnOpenAudios = findViewById(R.id.btnAudios);
        btnOpenAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnOpenAudios.requestFocus();
                OpenAudios();
            }
        });
        btnFullScreen = findViewById(R.id.btnFullScreen);
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFullScreen.requestFocus();
                if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE){
                    OpenFullScreen();
                }
            }
        });
        btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnReset.requestFocus();
                Reset();
            }
        });
        btnSetting = findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watchdog is stopped while the settings dialog is open; onActivityResult
                // starts it again whatever the dialog returns.
                stopTimer();

                Intent intent = new Intent(IndexActivity.this,SettingDialog.class);
                startActivityForResult(intent,OPEN_SETTING_DIALOG);

                btnSetting.requestFocus();
            }
        });

        liveLinearlayout = findViewById(R.id.live_layout);
        lstLive = findViewById(R.id.lstLive);
        // The adapter must exist before liveListRequest runs, because that request posts its items
        // to it.
        liveAdapter = new LiveAdapter(IndexActivity.this, liveItemList);
        lstLive.setAdapter(liveAdapter);

        audioWebView = findViewById(R.id.audioWebView);
        audioWebView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = audioWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.getDomStorageEnabled();
        audioWebView.setWebChromeClient(webChromeClient);
        // The page is loaded once here; playAduio, stopAudio and OpenDirectShow call its functions
        // later.
        audioWebView.loadUrl("file:///android_asset/html/audio.html");
        audioWebView.setVisibility(View.GONE);

        Gobal.CURRENT_SHOW = Gobal.DIRECT_SHOW;

        // Read before languageUI so the labels match the stored language, and before
        // liveListRequest, which picks titles by language.
        getPreferences();
        languageUI();

        brightcoveVideoView = findViewById(R.id.brightcove_video_view);
        event = brightcoveVideoView.getEventEmitter();
        event.enable();

        event.emit(EventType.CAPTIONS_AVAILABLE);
        event.emit(EventType.SELECT_CLOSED_CAPTION_TRACK);

        // The handler runs only for the first captionsLanguages event, which is when the subtitle
        // locale is applied.
        event.once("captionsLanguages", this);
        event.on(EventType.ENTER_FULL_SCREEN, this);
        event.on(EventType.CAPTIONS_AVAILABLE, this);

        event.on(EventType.EXIT_FULL_SCREEN,this);
        event.on(EventType.DID_SET_VIDEO,this);
        // PROGRESS feeds the watchdog counter, and PLAY is what starts the watchdog.
        event.on(EventType.PROGRESS, this);
        event.on(EventType.STOP, this);
        event.on(EventType.PAUSE, this);
        event.on(EventType.DID_GO_LIVE, this);
        event.on(EventType.DID_INTERRUPT_CONTENT, this);
        event.on(EventType.PLAY, this);

        catalog = new Catalog(event, Gobal.ACCOUNT_ID, Gobal.POLICY_KEY);

        // Built the same way as in OpenDirectShow and Reset: the current show id as an HLS video.
        Video video = Video.createVideo(Gobal.CURRENT_SHOW,DeliveryType.HLS);
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();

        // Each request runs on its own thread. The app-info request only produces a toast, while
        // the schedule request fills the list and starts the minute timer.
        new Thread(appinfoRequest).start();

        new Thread(liveListRequest).start();
    }

    /**
     * Routes player events by type: fullscreen events change the layout, PROGRESS feeds the
     * watchdog, PLAY may start it, and caption events set the subtitle track; view text is updated
     * through runOnUiThread.
     */
    @Override
    public void processEvent(Event event) {
        String eventType = event.getType();
        // Leaving fullscreen shows the title and list again, slides the title back to its resting
        // place, restores 20-pixel margins, and moves focus to the direct-show button once the
        // slide has finished.
        if(eventType == EventType.EXIT_FULL_SCREEN){
            bFullScreen = false;
            lyTitle.setVisibility(View.VISIBLE);
            liveLinearlayout.setVisibility(View.VISIBLE);

            lyTitle.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnDirectShow.requestFocus();
                        }
                    });
                }
            });

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)brightcoveVideoView.getLayoutParams();
            params.setMargins(20,20,20,20);

            Log.i("888",brightcoveVideoView.getLayoutParams().toString());

            brightcoveVideoView.setLayoutParams(params);

            event.preventDefault();
        }
        else if(eventType == EventType.ENTER_FULL_SCREEN) {
            // Zero margins let the player fill the screen; OpenFullScreen hides the title bar and
            // the list.
            bFullScreen = true;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)brightcoveVideoView.getLayoutParams();
            params.setMargins(0,0,0,0);

            brightcoveVideoView.setLayoutParams(params);

        }
        else if(eventType == EventType.DID_SET_VIDEO){
            Log.i("YYY",event.toString());
        }
        else if(eventType == "caption"){
            Log.i("YYY",event.toString());
        }
        else if(eventType == EventType.CAPTIONS_AVAILABLE) {
            Log.i("YYY",event.toString());
        }
        else if(eventType == "captionsLanguages") {

            // Turns captions on and selects the track named by the language enum constant, for
            // example "zh_TW".
            brightcoveVideoView.setClosedCaptioningEnabled(true);

            String language = Gobal.CURRENT_LANGUAGE.toString();

            Log.i("YYY","CAPTIONS_LANGUAGES    " + language);

            brightcoveVideoView.setSubtitleLocale(language);
        }
        else if(eventType == EventType.PROGRESS) {
            int duration = ((Integer)event.properties.get(Event.MAX_POSITION)).intValue();

            // Each tick moves the counter that LiveVideoTimer watches; a full watchdog period
            // without a tick leads to a Reset.
            LIVE_FLAG ++;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtCounter.setText(String.valueOf(LIVE_FLAG) + " : " + String.valueOf(LIVE_CURRENT_FLAG));
                }
            });
        }
        else if(eventType == EventType.STOP) {
            Log.i("ZZZ","STOP    ");
        }
        else if(eventType == EventType.PAUSE) {
            Log.i("ZZZ","PAUSE    ");
        }
        else if(eventType == EventType.DID_GO_LIVE) {
            Log.i("AAA","DID_GO_LIVE    ");
        }
        else if(eventType == EventType.DID_INTERRUPT_CONTENT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IndexActivity.this,"DID_INTERRUPT_CONTENT",Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if(eventType == EventType.PLAY) {
            Log.i("ZZZ","PLAY    ");
            // startTimer does nothing when the watchdog is already running, so repeated PLAY
            // events keep a single timer.
            if(currentSTATE == STATE.DIRECT_STATE){
                startTimer();
            }
        }
    }

    /**
     * The menu key, on release, toggles fullscreen. Leaving goes through the EXIT_FULL_SCREEN
     * event, so processEvent restores the layout. Every key event still reaches super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    if(bFullScreen){
                        event.emit(EventType.EXIT_FULL_SCREEN);
                    }
                    else{
                        OpenFullScreen();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Decides what plays after a child screen closes, branching first on the request code and then
     * on the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == OPEN_DIRECT_SHOW){
            // Playback resumes, and the -999 snapshot keeps the first watchdog tick from treating
            // the restart as a stall.
            brightcoveVideoView.start();
            LIVE_CURRENT_FLAG = -999;
        }
        else if(requestCode == OPEN_CHOICE_SHOW){
            Log.e("XXX","resultCode" + String.valueOf(resultCode));
            if(resultCode == OPEN_CHOICE_SHOW_OK){
            }
            else if(resultCode == OPEN_CHOICE_SHOW_OK_WITH_DIRECT){
                OpenDirectShow();
            }
            else if(resultCode == OPEN_CHOICE_SHOW_OK_WITH_AUDIO){

                OpenAudios();

            }
            else{
                // Any other result, such as backing out of the picker, returns to the direct show.
                OpenDirectShow();
                if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE){
                    currentSTATE = STATE.DIRECT_STATE;
                }
            }
        }
        else if(requestCode == OPEN_SETTING_DIALOG){
            // Only OPEN_SETTING_DIALOG_OK reads the "language" extra, and it expects extras to be
            // present. Any value other than zh_TW selects zh_CN.
            if(resultCode == SettingDialog.OPEN_SETTING_DIALOG_OK){
                String result = data.getExtras().getString("language");
                if( result.compareTo(Gobal.LanguageType.zh_TW.toString()) == 0){
                    Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
                }
                else{
                    Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
                }
                languageUI();
                savePreferences();
            }
            // This runs for every result of the dialog, including a cancel.
            startTimer();
        }
        else if(requestCode == OPEN_AUDIO){
            if(resultCode == OPEN_AUDIO_OK){

            }
            else if(resultCode == OPEN_AUDIO_OK_WITH_DIRECT){
                OpenDirectShow();
            }
            else if(resultCode == OPEN_AUDIO_OK_WITH_CHOICE){

                OpenVedios();

            }
            else{
                OpenDirectShow();
                if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE){
                    currentSTATE = STATE.DIRECT_STATE;
                }
            }
        }
    }

    /**
     * Switches back to the direct show: it stops the audio page, swaps the visibility of the
     * WebView and the player, rebuilds the player with DIRECT_SHOW, sets DIRECT_STATE and arms the
     * watchdog snapshot.
     */
    public void OpenDirectShow(){

        audioWebView.loadUrl("javascript:stopAudio();");
        audioWebView.setVisibility(View.GONE);
        brightcoveVideoView.setVisibility(View.VISIBLE);

        Gobal.CURRENT_SHOW = Gobal.DIRECT_SHOW;
        // Playback is stopped and the player cleared before adding, so the new video is its only
        // entry.
        brightcoveVideoView.stopPlayback();
        brightcoveVideoView.clear();

        Video video = Video.createVideo(Gobal.CURRENT_SHOW,DeliveryType.HLS);
        brightcoveVideoView.add(video);
        brightcoveVideoView.start();

        currentSTATE = STATE.DIRECT_STATE;

        LIVE_CURRENT_FLAG = -999;
    }

    /**
     * This only starts the request thread; the choice screen opens when the response has been
     * parsed.
     */
    public void OpenVedios(){
        new Thread(requestThread).start();
    }

    /**
     * This only starts the request thread; the audio screen opens once the response has been
     * handled.
     */
    public void OpenAudios(){
        new Thread(audioRequestThread).start();
    }

    /**
     * Rebuilds the stream from Gobal.CURRENT_SHOW. It is called from the button and, through the
     * UI thread, from the watchdog.
     */
    public void Reset(){

        if(currentSTATE == STATE.DIRECT_STATE || currentSTATE == STATE.CHOICE_STATE){
            // Unlike OpenDirectShow, this leaves LIVE_CURRENT_FLAG alone. If progress has not
            // resumed by the next watchdog tick five seconds later, another Reset is posted and
            // LIVE_RESET_COUNTER grows again.
            brightcoveVideoView.stopPlayback();
            brightcoveVideoView.clear();
            Video video = Video.createVideo(Gobal.CURRENT_SHOW,DeliveryType.HLS);
            brightcoveVideoView.add(video);
            brightcoveVideoView.start();
        }

    }

    /**
     * Runs on the minute timer's thread. It finds the entry that started most recently today,
     * updates the IsCurrent flags, and posts the list refresh and selection to the UI thread.
     */
    public void CheckCurrentLiveProgram(){
        Log.i("AAA","CheckCurrentLiveProgram");
        LiveItem currentItem = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try{

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);

            int indexYear = calendar.get(Calendar.YEAR);

            int indexDay = calendar.get(Calendar.DATE);
            int indexHour = calendar.get(Calendar.HOUR_OF_DAY);
            int indexMinute = calendar.get(Calendar.MINUTE);

            for (LiveItem liveItem : liveItemList) {

                String xDate = liveItem.xDate;
                String xTime = liveItem.xTime;

                // Stored items hold "MM-dd" and "HH:mm", so the current year and ":00" are added
                // to rebuild the full pattern; a time of "14:30" is parsed as 14:30:00 of this
                // year.
                Date programDateTime = dateFormat.parse( indexYear + "-" + xDate + " " + xTime + ":00");

                if (xDate.length() == 10) {
                     xDate = xDate.substring(5, 10);
                }
                if (xTime.length() == 8) {
                    xTime = xTime.substring(0, 5);
                }

                Calendar moreCal = Calendar.getInstance();
                moreCal.setTime(programDateTime);

                int moreDay = moreCal.get(Calendar.DATE);
                int moreHour = moreCal.get(Calendar.HOUR_OF_DAY);
                int moreMinute = moreCal.get(Calendar.MINUTE);

                // This is the same test as in liveListRequest, and the last match in list order
                // wins.
                Boolean isCurrent = (moreDay == indexDay
                        && (moreHour < indexHour
                        || moreHour == indexHour && indexMinute >= moreMinute));

                if(isCurrent){
                    currentItem = liveItem;
                }

            }
            int currentSelection = -1;
            // When nothing matches, the existing IsCurrent flags are kept and the selection posted
            // is -1.
            if(currentItem!=null){
                for (LiveItem liveItem : liveItemList){
                    if(currentItem == liveItem){
                        liveItem.IsCurrent = true;

                        currentSelection = liveItemList.indexOf(liveItem);
                    }
                    else
                        liveItem.IsCurrent = false;
                }
            }

            final int position = currentSelection;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("AAA","CheckCurrentLiveProgram --  notifyDataSetChanged");
                    liveAdapter.notifyDataSetChanged();
                    lstLive.setSelection(position);
                }
            });
        }
        catch(Exception ex){
            // Parse errors are only logged; the flags, the list and the selection are then left
            // unchanged until the next minute.
            Log.e("AAA",ex.toString());
        }
    }

    //  -------------- audio method -----------------------
    public void playAduio(){    audioWebView.loadUrl("javascript:playAduio();");   }
    public void stopAudio(){
        // Runs the page's stopAudio function; it has effect only once audio.html has loaded.
        audioWebView.loadUrl("javascript:stopAudio();");
    }
    @Override
    public void onStop() {
        // Audio is stopped whenever the activity leaves the screen, and so is the stall watchdog,
        // which onRestart starts again if it was running.
        stopAudio();
        // The running state is recorded before stopTimer sets the field to null.
        bWatchdogStopped = liveTimer != null;
        stopTimer();

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(bWatchdogStopped){
            // The snapshot is armed first so the restarted watchdog does not reset on its first
            // tick.
            LIVE_CURRENT_FLAG = -999;
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // The programme check would otherwise keep this activity and its list alive.
        if(liveCheckTimer != null){
            liveCheckTimer.cancel();
        }
        super.onDestroy();
    }
    //  -------------- audio method -----------------------

    public void OpenFullScreen(){
        // Slides the title up by its own height over 300 ms and hides the title and list when the
        // slide ends. The emitted event makes processEvent drop the player margins.
        lyTitle.animate().translationY(-lyTitle.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lyTitle.setVisibility(View.GONE);
                liveLinearlayout.setVisibility(View.GONE);
            }
        });
        brightcoveVideoView.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);
    }

    /**
     * Sets every button label from string resources with a _tw or _cn suffix; any language other
     * than zh_TW uses the _cn strings.
     */
    private void languageUI(){
        Resources resources = getResources();
        if(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW){

            btnDirectShow.setText(resources.getString(R.string.index_btn_directshow_tw));
            btnOpenVedios.setText(resources.getString(R.string.index_btn_openvideo_tw));
            btnOpenAudios.setText(resources.getString(R.string.index_btn_openaudio_tw));
            btnFullScreen.setText(resources.getString(R.string.index_btn_fullscreen_tw));
            btnReset.setText(resources.getString(R.string.index_btn_reset_tw));
            btnSetting.setText(resources.getString(R.string.index_btn_setting_tw));
        }
        else{
            btnDirectShow.setText(resources.getString(R.string.index_btn_directshow_cn));
            btnOpenVedios.setText(resources.getString(R.string.index_btn_openvideo_cn));
            btnOpenAudios.setText(resources.getString(R.string.index_btn_openaudio_cn));
            btnFullScreen.setText(resources.getString(R.string.index_btn_fullscreen_cn));
            btnReset.setText(resources.getString(R.string.index_btn_reset_cn));
            btnSetting.setText(resources.getString(R.string.index_btn_setting_cn));
        }
    }

    /**
     * Stores the enum name under "language" in this activity's private preferences; commit writes
     * it synchronously.
     */
    private void savePreferences(){
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language",Gobal.CURRENT_LANGUAGE.toString());

        Log.i("YYY"," savePreferences  " + Gobal.CURRENT_LANGUAGE.toString());

        editor.commit();
    }

    /**
     * A missing or empty entry defaults to zh_TW, and any stored value other than "zh_TW" selects
     * zh_CN.
     */
    private void getPreferences(){
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        String result = prefs.getString("language","");

        if(result.length()  == 0){
            Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        }
        else{
            if(result.compareTo(Gobal.LanguageType.zh_TW.toString()) == 0){
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
            }
            else{
                Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
            }
        }

        Log.i("YYY"," getPreferences  " + Gobal.CURRENT_LANGUAGE.toString());
    }

    /**
     * Daemon timer: the first check comes 2 s after start, then one every 5 s. The null check
     * keeps at most one watchdog running.
     */
    private void startTimer() {
        if(liveTimer == null){
            liveTimer = new Timer(true);
            liveTimer.schedule(new LiveVideoTimer(IndexActivity.this),2000,5000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and startTimer builds a
     * fresh one.
     */
    private void stopTimer() {
        if(liveTimer!=null){
            liveTimer.cancel();
            liveTimer = null;
        }
    }

    /**
     * Watchdog task. The counter comparison and the snapshot update run on the timer thread, while
     * the stream rebuild is posted to the UI thread.
     */
    private class LiveVideoTimer extends TimerTask{
        IndexActivity activity;

        public LiveVideoTimer(IndexActivity activity){
            super();
            this.activity = activity;
        }
        @Override
        public void run() {
            // no progress since the last tick: the stream stalled, so restart it
            if(LIVE_CURRENT_FLAG == LIVE_FLAG){
                // The count did not move for a whole interval, so the current stream is rebuilt.
                // Reset does nothing in AUDIO_STATE. The player is touched on the UI thread only.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.Reset();
                    }
                });
                LIVE_RESET_COUNTER ++;
            }
            else{
                // Progress has moved, so the count is kept for the next tick. Example: a tick sees
                // 40 against 35 and stores 40; if the next tick still sees 40, a Reset is posted.
                LIVE_CURRENT_FLAG = LIVE_FLAG;
            }
        }
    }

    /**
     * Minute task that calls CheckCurrentLiveProgram on the timer thread; that method posts its
     * own UI update.
     */
    private class CheckCurrentLiveProgramTimer extends TimerTask{
        IndexActivity activity;

        public CheckCurrentLiveProgramTimer(IndexActivity activity){
            super();
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.CheckCurrentLiveProgram();
        }
    }
}
