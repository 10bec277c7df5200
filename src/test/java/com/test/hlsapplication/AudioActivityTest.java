package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.test.hlsapplication.mobil2.Main2VLCPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AudioActivityTest extends AppTestBase {

    @Test
    public void programmesEpisodesAndHandBack() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        try {
            index.findViewById(R.id.btnAudios).performClick();
            waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
            Intent open = shadowOf(index).getNextStartedActivity();
            assertEquals(AudioActivity.class.getName(), open.getComponent().getClassName());

            AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, open).setup().get();
            // opened again before this screen has stopped: each programme is still listed once
            index.findViewById(R.id.btnAudios).performClick();
            waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
            shadowOf(index).getNextStartedActivity();
            assertEquals(5, Gobal.audioHost.size());
            ListView hosts = audio.findViewById(R.id.lsHost);
            ListView mp3s = audio.findViewById(R.id.lsMP3);
            assertEquals(5, hosts.getAdapter().getCount());
            assertEquals(audio.getString(R.string.audio_direct_tw), ((AudioItem) hosts.getAdapter().getItem(0)).ProgName);
            assertEquals("晨光時間", ((AudioItem) hosts.getAdapter().getItem(1)).ProgName);

            // the live entry plays the live stream
            clickRow(hosts, 0);
            Intent live = shadowOf(audio).getNextStartedActivity();
            assertEquals(Main2VLCPlayerActivity.class.getName(), live.getComponent().getClassName());
            assertEquals("d", live.getStringExtra("mp3_link"));

            // episodes of the last three months: links A(80 d), A(40 d), B(10 d), C(3 d) are listed
            // once each, newest first, the repeated link under its first name
            clickRow(hosts, 1);
            waitFor(() -> mp3s.getAdapter().getCount() > 0);
            assertEquals(3, mp3s.getAdapter().getCount());
            AudioMp3Item newest = (AudioMp3Item) mp3s.getAdapter().getItem(0);
            assertEquals("晨光時間 第12集", newest.MP3Name);
            assertEquals("晨光時間 第11集", ((AudioMp3Item) mp3s.getAdapter().getItem(1)).MP3Name);
            AudioMp3Item oldest = (AudioMp3Item) mp3s.getAdapter().getItem(2);
            assertEquals("晨光時間 特別節目", oldest.MP3Name);
            assertEquals("http://media.example/upfile/ap01/special.mp3", oldest.MP3);
            assertEquals("0 / 3", ((TextView) audio.findViewById(R.id.tv_mp3_index)).getText().toString());

            clickRow(mp3s, 0);
            Intent play = shadowOf(audio).getNextStartedActivity();
            assertEquals(newest.MP3, play.getStringExtra("mp3_link"));
            assertEquals("晨光時間 第12集", play.getStringExtra("mp3_name"));

            // a reply that can't be read (an episode without its file) empties the list and count
            clickRow(hosts, 4);
            waitFor(() -> audio.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
            assertEquals(0, mp3s.getCount());
            assertEquals("0 / 0", ((TextView) audio.findViewById(R.id.tv_mp3_index)).getText().toString());

            // the video button hands back to the main screen, which opens the video browser
            audio.findViewById(R.id.btnOpenVedios).performClick();
            assertEquals(IndexActivity.OPEN_AUDIO_OK_WITH_CHOICE, shadowOf(audio).getResultCode());
            shadowOf(index).receiveResult(open, shadowOf(audio).getResultCode(), null);
            waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
            assertEquals(Classes2Activity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        } finally {
            stopTimers(index);
        }
    }
}
