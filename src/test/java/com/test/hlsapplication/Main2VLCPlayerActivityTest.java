/*
 * Checks that Main2VLCPlayerActivity plays an mp3 link or the live stream through an Android
 * MediaPlayer and releases it when the screen is destroyed. play registers media info for the URL
 * the player is expected to open, which can differ from the link it is given. It then builds and
 * sets up the activity, drains the main looper, and reads the player field by reflection so that
 * its ShadowMediaPlayer state and data source can be checked.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.test.hlsapplication.mobil2.Main2VLCPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

public class Main2VLCPlayerActivityTest extends AppTestBase {
    ActivityController<Main2VLCPlayerActivity> controller;
    MediaPlayer player;
    ShadowMediaPlayer media;

    void play(String name, String link, String playedUrl) {
        // Gives the shadow a 1000 ms duration and no preparation delay for that data source, so
        // preparing succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playedUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent().putExtra("mp3_name", name).putExtra("mp3_link", link);
        controller = Robolectric.buildActivity(Main2VLCPlayerActivity.class, intent).setup();
        // Runs the prepare and start callbacks posted to the main looper before the test inspects
        // the player.
        shadowOf(Looper.getMainLooper()).idle();
        // the field is package-private in mobil2
        player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        media = shadowOf(player);
    }

    @Test
    public void episodePlaysAndIsReleasedWithTheScreen() {
        String link = "http://media.example/upfile/ap01/" + LocalDate.now().minusDays(3) + ".mp3";
        play("晨光時間 第12集", link, link);
        assertTrue(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(DataSource.toDataSource(link), media.getDataSource());
        assertEquals("晨光時間 第12集", ((TextView) controller.get().findViewById(R.id.tvTitle)).getText().toString());

        // Pausing, stopping and destroying must release the player, which the shadow reports as
        // the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    @Test
    public void liveLinkPlaysTheDirectShow() {
        // The link "d" is not opened as given; the player opens Gobal.DIRECT_SHOW instead, so that
        // URL is the one registered.
        play("直播節目", "d", Gobal.DIRECT_SHOW);
        assertEquals(DataSource.toDataSource(Gobal.DIRECT_SHOW), media.getDataSource());
        assertTrue(player.isPlaying());
    }
}
