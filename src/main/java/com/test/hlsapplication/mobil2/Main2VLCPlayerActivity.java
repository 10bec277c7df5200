package com.test.hlsapplication.mobil2;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.R;

/**
 * Audio player screen: plays mp3_link ("d" is the live stream) and shows mp3_name.
 */
public class Main2VLCPlayerActivity extends Activity {

    TextView tvTitle;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2_vlcplayer);

        Bundle bundle = getIntent().getExtras();
        String link = bundle.getString("mp3_link");
        if ("d".equals(link)) {
            link = Gobal.DIRECT_SHOW;
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(bundle.getString("mp3_name"));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        super.onDestroy();
    }
}
