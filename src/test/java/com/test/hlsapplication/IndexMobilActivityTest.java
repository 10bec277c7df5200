/*
 * Drives IndexMobilActivity under Robolectric through both pickers: a video chosen via the class
 * and item screens, and an audio episode chosen via the programme and episode screens. The child
 * screens are built from the intents the index screen recorded instead of being launched, so each
 * pick comes back only when the test relays the finished child's result to its parent by hand,
 * innermost child first. After a relay the test checks what the index screen plays and lists.
 * Other tests cover full-screen orientation driven by player events, and a settings result that
 * relabels the buttons and is still in force for a new activity.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.test.hlsapplication.mobil.MobilAudioClassActivity;
import com.test.hlsapplication.mobil.MobilAudioItemActivity;
import com.test.hlsapplication.mobil.MobilVideoClassActivity;
import com.test.hlsapplication.mobil.MobilVideoItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class IndexMobilActivityTest extends AppTestBase {
    IndexMobilActivity activity;
    BrightcoveExoPlayerVideoView video;

    /**
     * Runs before each test, so every test gets a freshly created, started and resumed activity
     * along with its player view.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(IndexMobilActivity.class).setup().get();
        video = activity.findViewById(R.id.brightcove_video_view);
    }

    /** Hands the result a finished child set back to the screen that started it. */
    static void relay(Activity child, Activity caller, Intent request) {
        // Fails fast if the child did not call finish, because its result code and data would not
        // be final yet.
        assertTrue(child.isFinishing());
        // Delivers onActivityResult to the caller, matched by the request intent the caller
        // started, with the code and data the child set.
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs whatever the result handler posted to the main looper, so the caller's views are
        // updated before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedVideoPlaysInPlaceAndResetReplaysIt() throws Exception {
        // Before any pick, the first playlist entry is the direct show, and it is already playing.
        assertEquals(Gobal.DIRECT_SHOW, video.getList().get(0).url);
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.btnChoice).performClick();
        Intent toClass = shadowOf(activity).getNextStartedActivity();
        // An empty open_play, unlike the open_new that Mobil2IndexActivity sends, makes the
        // browser screens hand the pick back as a result instead of opening a player.
        assertEquals("", toClass.getStringExtra("open_play"));
        MobilVideoClassActivity classes = Robolectric.buildActivity(MobilVideoClassActivity.class, toClass).setup().get();
        ListView roots = classes.findViewById(R.id.lstClass);
        waitFor(() -> roots.getAdapter().getCount() == 3);
        clickRow(roots, 0);

        Intent toItem = shadowOf(classes).getNextStartedActivity();
        assertEquals("", toItem.getStringExtra("open_play"));
        MobilVideoItemActivity items = MobilVideoBrowserTest.startItems(toItem).get();
        ListView videos = items.findViewById(R.id.lstVideo);
        waitFor(() -> videos.getAdapter().getCount() == 2);
        clickRow(videos, 0);
        // With the empty open_play, clicking a video finishes the item screen rather than starting
        // Mobil2PlayerActivity.
        waitFor(items::isFinishing);

        // The item screen's result goes to the class screen first; the class screen must then
        // finish on its own, or the second relay's finishing check fails.
        relay(items, classes, toItem);
        relay(classes, activity, toClass);
        String hls = "http://203.0.113.10/hls/v01.m3u8";
        // The picked HLS replaces the playlist instead of being appended to it, so one entry
        // remains.
        assertEquals(1, video.getList().size());
        assertEquals(hls, video.getList().get(0).url);
        ListView info = activity.findViewById(R.id.lstChoiceInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The info list shows the picked video's name in row 0 and its HLS URL in rows 1 and 2.
        assertEquals("晨間新聞", info.getAdapter().getItem(0));
        assertEquals(hls, info.getAdapter().getItem(1));
        assertEquals(hls, info.getAdapter().getItem(2));

        // Reset replays the picked video rather than going back to the direct show.
        activity.findViewById(R.id.btnReset).performClick();
        assertEquals(1, video.getList().size());
        assertEquals(hls, video.getList().get(0).url);
    }

    @Test
    public void pickedEpisodePlaysInThePageAndARowIsConfirmedFirst() throws Exception {
        activity.findViewById(R.id.btnOpenAudios).performClick();
        Intent toClass = shadowOf(activity).getNextStartedActivity();
        assertEquals("", toClass.getStringExtra("open_play"));
        MobilAudioClassActivity programmes = Robolectric.buildActivity(MobilAudioClassActivity.class, toClass).setup().get();
        ListView progList = programmes.findViewById(R.id.lstMP3);
        // Five rows: the live entry at row 0, then the programmes, which puts 晨光時間 at row 1.
        waitFor(() -> progList.getAdapter().getCount() == 5);
        clickRow(progList, 1); // 晨光時間 (ap01)

        Intent toItem = shadowOf(programmes).getNextStartedActivity();
        assertEquals("ap01", toItem.getStringExtra("vrid"));
        MobilAudioItemActivity episodes = Robolectric.buildActivity(MobilAudioItemActivity.class, toItem).setup().get();
        ListView epList = episodes.findViewById(R.id.lstMP3);
        waitFor(() -> epList.getAdapter().getCount() == 3);
        // Row 0 is the newest episode, because the episode list is sorted newest first.
        clickRow(epList, 0);

        relay(episodes, programmes, toItem);
        relay(programmes, activity, toClass);
        // The file name is LocalDate.toString of today minus three days, an ISO year-month-day,
        // which matches the episode data dated three days back.
        String newest = "http://media.example/upfile/ap01/" + LocalDate.now().minusDays(3) + ".mp3";
        WebView page = activity.findViewById(R.id.audioWebView);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Audio is played by a JavaScript call into the page's WebView, passing the episode name
        // and URL, while the video view is hidden.
        assertEquals("javascript:setAudioSrc('晨光時間 第12集','" + newest + "');", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, video.getVisibility());
        ListView rows = activity.findViewById(R.id.lstMP3Info);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(3, rows.getAdapter().getCount());

        // Row 2 is the special programme; clicking it opens a MessageDialog and plays nothing
        // until that dialog answers.
        clickRow(rows, 2);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDialog.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getStringExtra("msg").contains("晨光時間 特別節目"));
        // Only after a DIALOG_OK result does the page receive setAudioSrc for special.mp3.
        shadowOf(activity).receiveResult(confirm, MessageDialog.DIALOG_OK, null);
        assertEquals("javascript:setAudioSrc('晨光時間 特別節目','http://media.example/upfile/ap01/special.mp3');",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void fullScreenFollowsThePlayerEvents() {
        View content = activity.findViewById(R.id.content_rlayout);
        // Emitting the Brightcove event names directly drives the activity's listeners without a
        // real player.
        video.getEventEmitter().emit("enterFullScreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        // In full screen the layout beside the player is hidden; leaving full screen shows it
        // again and returns to portrait.
        assertEquals(View.GONE, content.getVisibility());

        video.getEventEmitter().emit("exitFullScreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, content.getVisibility());

        // The full-screen button requests the same landscape orientation that the enterFullScreen
        // event does.
        activity.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void settingsResultRelabelsInSimplifiedChineseAndIsKept() {
        activity.findViewById(R.id.btnSetting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingDialog.class.getName(), settings.getComponent().getClassName());
        // The settings result carries language zh_CN, so every label afterwards is read from the
        // _cn string resources.
        shadowOf(activity).receiveResult(settings, 8194, new Intent().putExtra("language", "zh_CN"));

        assertEquals(activity.getString(R.string.index_btn_openvideo_cn), ((Button) activity.findViewById(R.id.btnChoice)).getText().toString());
        assertEquals(activity.getString(R.string.index_btn_setting_cn), ((Button) activity.findViewById(R.id.btnSetting)).getText().toString());

        // Forcing the static back to zh_TW before building a new activity shows that the activity
        // restores zh_CN on creation, so the choice is kept beyond that field.
        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_TW;
        IndexMobilActivity next = Robolectric.buildActivity(IndexMobilActivity.class).setup().get();
        assertEquals(Gobal.LanguageType.zh_CN, Gobal.CURRENT_LANGUAGE);
        assertEquals(next.getString(R.string.index_btn_openaudio_cn), ((Button) next.findViewById(R.id.btnOpenAudios)).getText().toString());
    }
}
