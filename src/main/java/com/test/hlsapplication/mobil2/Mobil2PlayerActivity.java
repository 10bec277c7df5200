package com.test.hlsapplication.mobil2;

import android.os.Bundle;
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
import com.test.hlsapplication.Gobal;
import com.test.hlsapplication.R;

/**
 * Video player screen: "direct" plays the live stream, "choice" the catalog's video for video_id,
 * with the caption file of the current language.
 */
public class Mobil2PlayerActivity extends BrightcovePlayer implements EventListener {

    TextView tvTitle;
    EventEmitter event;
    Catalog catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobil2_player);

        tvTitle = findViewById(R.id.tvTitle);
        brightcoveVideoView = findViewById(R.id.brightcove_video_view);
        event = brightcoveVideoView.getEventEmitter();
        event.enable();
        event.once("captionsLanguages", this);
        catalog = new Catalog(event, Gobal.ACCOUNT_ID, Gobal.POLICY_KEY);

        Bundle bundle = getIntent().getExtras();
        String vtt = bundle.getString(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW ? "vtt_tw" : "vtt_cn", "");
        if (vtt.length() > 0) {
            brightcoveVideoView.setCaptionFile(vtt);
        }

        if ("choice".equals(bundle.getString("vedio_type"))) {
            tvTitle.setText(bundle.getString("video_name"));
            catalog.findVideoByID(bundle.getString("video_id"), vedioListener);
        } else {
            tvTitle.setText(getResources().getString(Gobal.CURRENT_LANGUAGE == Gobal.LanguageType.zh_TW
                    ? R.string.mobil_main_directshow_subtitle_tw : R.string.mobil_main_directshow_subtitle_cn));
            brightcoveVideoView.add(Video.createVideo(Gobal.DIRECT_SHOW, DeliveryType.HLS));
            brightcoveVideoView.start();
        }
    }

    @Override
    public void processEvent(Event event) {
        if (event.getType() == "captionsLanguages") {
            brightcoveVideoView.setClosedCaptioningEnabled(true);
            brightcoveVideoView.setSubtitleLocale(Gobal.CURRENT_LANGUAGE.toString());
        }
    }

    VideoListener vedioListener = new VideoListener() {
        @Override
        public void onVideo(Video video) {
            brightcoveVideoView.add(video);
            brightcoveVideoView.start();
        }

        @Override
        public void onError(String message) {
            Toast.makeText(Mobil2PlayerActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };
}
