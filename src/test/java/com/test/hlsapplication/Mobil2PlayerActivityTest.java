/*
 * Checks how Mobil2PlayerActivity sets up the Brightcove view from its intent. The direct show
 * started from the main screen plays with no caption file. A "choice" intent carries the HLS URL
 * in video_id along with one caption URL per language, and the player uses the caption file and
 * subtitle locale of Gobal.CURRENT_LANGUAGE. An empty id shows an error toast and leaves the
 * playlist empty.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.test.hlsapplication.mobil2.Mobil2IndexActivity;
import com.test.hlsapplication.mobil2.Mobil2PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Mobil2PlayerActivityTest extends AppTestBase {
    /**
     * These values match what MobilVideoBrowserTest expects the video browser to send for v01.
     */
    static final String HLS = "http://203.0.113.10/hls/v01.m3u8";
    static final String VTT_TW = "http://203.0.113.10/vtt/v01_tw.vtt";
    static final String VTT_CN = "http://203.0.113.10/vtt/v01_cn.vtt";

    Mobil2PlayerActivity player;
    BrightcoveExoPlayerVideoView video;

    void start(Intent intent) {
        player = Robolectric.buildActivity(Mobil2PlayerActivity.class, intent).setup().get();
        // Drains work the activity posted while starting playback, so the playlist and caption
        // state are settled before start returns.
        shadowOf(Looper.getMainLooper()).idle();
        video = player.findViewById(R.id.brightcove_video_view);
    }

    String title() {
        return ((TextView) player.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** What the video browser sends for 晨間新聞 (v01). */
    static Intent choice(String videoId) {
        // video_id holds the HLS URL itself, not a catalogue id.
        return new Intent().putExtra("vedio_type", "choice").putExtra("video_name", "晨間新聞").putExtra("video_id", videoId)
                .putExtra("vtt_tw", VTT_TW).putExtra("vtt_cn", VTT_CN);
    }

    @Test
    public void directShowFromTheMainScreen() {
        Mobil2IndexActivity index = Robolectric.buildActivity(Mobil2IndexActivity.class).setup().get();
        index.findViewById(R.id.btnDirectShow).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Mobil2PlayerActivity.class.getName(), intent.getComponent().getClassName());
        start(intent);

        assertEquals(1, video.getList().size());
        assertEquals(Gobal.DIRECT_SHOW, video.getList().get(0).url);
        assertTrue(video.isPlaying());
        // The direct show's title is the localized subtitle string, not a name from the intent.
        assertEquals(player.getString(R.string.mobil_main_directshow_subtitle_tw), title());
        assertNull(video.getCaptionFile());
    }

    @Test
    public void choicePlaysTheVideoWithCaptionsOfTheLanguage() {
        start(choice(HLS));
        assertEquals(HLS, video.getList().get(0).url);
        assertTrue(video.isPlaying());
        assertEquals("晨間新聞", title());
        // Under the zh_TW default, the player uses the vtt_tw file with closed captions on and
        // subtitle locale zh_TW.
        assertEquals(VTT_TW, video.getCaptionFile());
        assertTrue(video.isClosedCaptioningEnabled());
        assertEquals("zh_TW", video.getSubtitleLocale());

        // Switching the language and starting a new player selects vtt_cn and the zh_CN locale
        // from the same intent.
        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
        start(choice(HLS));
        assertEquals(VTT_CN, video.getCaptionFile());
        assertEquals("zh_CN", video.getSubtitleLocale());
    }

    @Test
    public void emptyVideoIdShowsTheCatalogError() {
        // An empty id puts nothing in the playlist and reports the error text as a toast.
        start(choice(""));
        assertEquals("Video not found: empty id", ShadowToast.getTextOfLatestToast());
        assertEquals(0, video.getList().size());
    }
}
