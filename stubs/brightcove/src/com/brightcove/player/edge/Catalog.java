/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;

/**
 * Looks a video up by its id. Here the id is the video's own HLS address, so the answer is a
 * Video for that address, handed to the listener on the main thread.
 */
public class Catalog {
    /** No account is asked here: the id alone gives the video. */
    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
    }

    public void findVideoByID(final String id, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.trim().isEmpty()) {
                    listener.onError("Video not found: empty id");
                } else {
                    listener.onVideo(Video.createVideo(id.trim(), DeliveryType.HLS));
                }
            }
        });
    }
}
