/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.event;

public final class EventType {
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String STOP = "stop";
    public static final String PROGRESS = "progress";
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";
    public static final String EXIT_FULL_SCREEN = "exitFullScreen";
    public static final String DID_SET_VIDEO = "didSetVideo";
    public static final String DID_GO_LIVE = "didGoLive";
    public static final String DID_INTERRUPT_CONTENT = "didInterruptContent";
    public static final String CAPTIONS_AVAILABLE = "captionsAvailable";
    public static final String CAPTIONS_LANGUAGES = "captionsLanguages";
    public static final String SELECT_CLOSED_CAPTION_TRACK = "selectClosedCaptionTrack";

    private EventType() { }
}
