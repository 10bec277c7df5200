package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexActivityTest extends AppTestBase {
    IndexActivity activity;
    BrightcoveExoPlayerVideoView video;

    void start() {
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        video = activity.findViewById(R.id.brightcove_video_view);
    }

    @After
    public void stop() {
        if (activity != null) stopTimers(activity);
    }

    @Test
    public void playsLiveAndMarksTheProgrammeOnAir() throws Exception {
        ListView list;
        // replies wait on the main queue's lock: the list must not change before the main thread runs
        synchronized (Looper.getMainLooper().getQueue()) {
            start();
            list = activity.findViewById(R.id.lstLive);
            Thread.sleep(500);
            assertEquals(0, list.getAdapter().getCount());
        }
        assertEquals(Gobal.DIRECT_SHOW, video.getList().get(0).url);
        assertTrue(video.isPlaying());

        waitFor(() -> list.getAdapter().getCount() == 24);
        String hour = new SimpleDateFormat("HH").format(new Date()) + ":00";
        List<Integer> current = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            LiveItem item = (LiveItem) list.getAdapter().getItem(i);
            if (item.IsCurrent) current.add(i);
            item.IsCurrent = false;
        }
        assertEquals(1, current.size());
        LiveItem onAir = (LiveItem) list.getAdapter().getItem(current.get(0));
        assertEquals(hour, onAir.xTime);

        // the minute check marks it again
        activity.CheckCurrentLiveProgram();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onAir.IsCurrent);
        View view = list.getAdapter().getView(current.get(0), null, list);
        assertEquals(activity.getResources().getColor(R.color.item_second),
                ((ColorDrawable) view.findViewById(R.id.live_layout).getBackground()).getColor());
    }

    @Test
    public void versionCheckToastsANewerPublishedVersion() throws Exception {
        Gobal.APP_VERSION_CURRENT = "1.0";
        start();
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.notify_new_version_tw)));
        assertEquals("1.1", Gobal.APP_VERSION);
        assertTrue(Gobal.APP_HAS_NEWVERSION);
    }

    @Test
    public void versionCheckIsQuietWhenTheInstalledVersionIsCurrent() throws Exception {
        Gobal.APP_VERSION_CURRENT = "1.12"; // as the TV start page reads it from the package
        start();
        waitFor(() -> Gobal.APP_VERSION.equals("1.1"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Gobal.APP_HAS_NEWVERSION);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.notify_new_version_tw)));
    }

    @Test
    public void fullScreenByButtonAndMenuKey() {
        start();
        LinearLayout title = activity.findViewById(R.id.lyTitle);
        activity.findViewById(R.id.btnFullScreen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((LinearLayout.LayoutParams) video.getLayoutParams()).leftMargin);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.live_layout).getVisibility());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(20, ((LinearLayout.LayoutParams) video.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_layout).getVisibility());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(0, ((LinearLayout.LayoutParams) video.getLayoutParams()).leftMargin);
    }

    @Test
    public void resetAndDirectShowReplayTheStream() {
        start();
        List<String> events = new ArrayList<>();
        EventListener record = e -> events.add(e.getType());
        video.getEventEmitter().on(EventType.STOP, record);
        video.getEventEmitter().on(EventType.PLAY, record);

        activity.findViewById(R.id.btnReset).performClick();
        assertEquals(List.of(EventType.STOP, EventType.PLAY), events);
        assertEquals(1, video.getList().size());
        assertEquals(Gobal.CURRENT_SHOW, video.getList().get(0).url);

        activity.findViewById(R.id.btnDriectShow).performClick();
        WebView audio = activity.findViewById(R.id.audioWebView);
        assertEquals("javascript:stopAudio();", shadowOf(audio).getLastLoadedUrl());
        assertEquals(View.GONE, audio.getVisibility());
        assertEquals(1, video.getList().size());
        assertEquals(Gobal.DIRECT_SHOW, video.getList().get(0).url);
        assertEquals(-999, IndexActivity.LIVE_CURRENT_FLAG);
    }

    @Test
    public void captionsFollowTheLanguageOnce() {
        start();
        video.getEventEmitter().emit("captionsLanguages");
        assertTrue(video.isClosedCaptioningEnabled());
        assertEquals("zh_TW", video.getSubtitleLocale());

        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
        video.getEventEmitter().emit("captionsLanguages");
        assertEquals("zh_TW", video.getSubtitleLocale());
    }

    @Test
    public void watchdogResetsOnlyWhenProgressStops() throws Exception {
        start();
        List<Boolean> stopsOnMainThread = new ArrayList<>();
        video.getEventEmitter().on(EventType.STOP, e -> stopsOnMainThread.add(Looper.myLooper() == Looper.getMainLooper()));

        Event progress = new Event(EventType.PROGRESS);
        progress.properties.put(Event.MAX_POSITION, 0);
        activity.processEvent(progress);
        assertEquals(1, IndexActivity.LIVE_FLAG);

        // first tick (2 s): progress was seen, so it is only recorded
        waitFor(() -> IndexActivity.LIVE_CURRENT_FLAG == 1);
        assertTrue(stopsOnMainThread.isEmpty());

        // next tick (5 s later) without progress: the stream is rebuilt, on the main thread
        waitFor(() -> IndexActivity.LIVE_RESET_COUNTER == -998 && stopsOnMainThread.size() == 1);
        assertEquals(List.of(true), stopsOnMainThread);
        assertEquals(Gobal.CURRENT_SHOW, video.getList().get(0).url);
    }

    @Test
    public void watchdogStopsWhileTheScreenIsHidden() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        activity = controller.get();
        assertNotNull(activity.liveTimer);
        controller.pause().stop();
        assertNull(activity.liveTimer);
        controller.restart().resume();
        assertNotNull(activity.liveTimer);
    }
}
