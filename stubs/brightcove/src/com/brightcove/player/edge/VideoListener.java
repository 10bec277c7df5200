/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public interface VideoListener {
    void onVideo(Video video);

    void onError(String message);
}
