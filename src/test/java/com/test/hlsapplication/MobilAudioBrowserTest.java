/*
 * Opens the audio browser from Mobil2IndexActivity with open_play set to open_new and walks from
 * programme list to episode list to Main2VLCPlayerActivity. The @Before method first shows that
 * the programme rows reach the list only through the main thread after setup, then waits for all
 * five. Row 0 is the live entry, which starts the player on link "d". A programme row opens its
 * episodes, listed newest first with duplicate files merged, and an episode row starts the player
 * with that episode's name and link.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.test.hlsapplication.mobil.MobilAudioClassActivity;
import com.test.hlsapplication.mobil.MobilAudioItemActivity;
import com.test.hlsapplication.mobil2.Main2VLCPlayerActivity;
import com.test.hlsapplication.mobil2.Mobil2IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class MobilAudioBrowserTest extends AppTestBase {
    MobilAudioClassActivity programmes;
    ListView progList;

    @Before
    public void openFromTheMainScreen() throws Exception {
        Mobil2IndexActivity index = Robolectric.buildActivity(Mobil2IndexActivity.class).setup().get();
        index.findViewById(R.id.btnOpenAudios).performClick();
        Intent toClass = shadowOf(index).getNextStartedActivity();
        assertEquals(MobilAudioClassActivity.class.getName(), toClass.getComponent().getClassName());
        assertEquals("open_new", toClass.getStringExtra("open_play"));
        // replies wait on the main queue's lock: the list must not change before the main thread runs
        synchronized (Looper.getMainLooper().getQueue()) {
            programmes = Robolectric.buildActivity(MobilAudioClassActivity.class, toClass).setup().get();
            progList = programmes.findViewById(R.id.lstMP3);
            // Half a second gives the loader time to finish; a count of zero while the lock is
            // held shows that the rows arrive only through the main thread, not during setup.
            Thread.sleep(500);
            assertEquals(0, progList.getAdapter().getCount());
        }
        // Once the lock is released the queued reply is delivered, and the list fills to the live
        // entry plus four programmes.
        waitFor(() -> progList.getAdapter().getCount() == 5);
    }

    @Test
    public void programmeToEpisodesToPlayer() throws Exception {
        // Row 1 is 晨光時間, the first programme after the live entry.
        assertEquals("晨光時間", ((AudioItem) progList.getAdapter().getItem(1)).ProgName);
        clickRow(progList, 1);

        Intent toItem = shadowOf(programmes).getNextStartedActivity();
        assertEquals(MobilAudioItemActivity.class.getName(), toItem.getComponent().getClassName());
        assertEquals("open_new", toItem.getStringExtra("open_play"));
        MobilAudioItemActivity episodes = Robolectric.buildActivity(MobilAudioItemActivity.class, toItem).setup().get();
        ListView epList = episodes.findViewById(R.id.lstMP3);
        waitFor(() -> epList.getAdapter().getCount() == 3);
        // the 80- and 40-day entries share special.mp3: one row; newest first
        assertEquals("晨光時間 第12集", ((AudioMp3Item) epList.getAdapter().getItem(0)).MP3Name);
        assertEquals("晨光時間 第11集", ((AudioMp3Item) epList.getAdapter().getItem(1)).MP3Name);
        assertEquals("晨光時間 特別節目", ((AudioMp3Item) epList.getAdapter().getItem(2)).MP3Name);
        String index = ((TextView) episodes.findViewById(R.id.tvMp3Index)).getText().toString();
        // The header text ends with the episode count, so three rows give "( 3 )".
        assertTrue(index, index.startsWith("王小明") && index.endsWith("( 3 )"));

        // Row 1 is the episode dated ten days back, second in newest-first order after the
        // three-day one.
        clickRow(epList, 1);
        Intent player = shadowOf(episodes).getNextStartedActivity();
        assertEquals(Main2VLCPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("晨光時間 第11集", player.getStringExtra("mp3_name"));
        assertEquals("http://media.example/upfile/ap01/" + LocalDate.now().minusDays(10) + ".mp3", player.getStringExtra("mp3_link"));
    }

    @Test
    public void liveEntryComesFirstAndOpensThePlayerOnTheStream() {
        AudioItem live = (AudioItem) progList.getAdapter().getItem(0);
        assertEquals(programmes.getString(R.string.audio_direct_tw), live.ProgName);
        clickRow(progList, 0);

        Intent player = shadowOf(programmes).getNextStartedActivity();
        assertEquals(Main2VLCPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The live row sends link "d" rather than a URL; the player maps "d" to the direct show.
        assertEquals("d", player.getStringExtra("mp3_link"));
        assertEquals(live.ProgName, player.getStringExtra("mp3_name"));
    }
}
