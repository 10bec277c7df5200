/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain dark area in place of the video surface. It keeps its play list, play state, position
 * and caption settings, and reports start and stop through its own emitter; with a caption file
 * kept, start also announces the caption languages.
 */
public class BrightcoveExoPlayerVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> list = new CopyOnWriteArrayList<>();
    private boolean playing;
    private int position;
    private boolean closedCaptioningEnabled;
    private String subtitleLocale;
    private String captionFile;

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF101010);
    }

    public EventEmitter getEventEmitter() { return eventEmitter; }

    public void add(Video video) { list.add(video); }

    public void clear() { list.clear(); }

    public List<Video> getList() { return list; }

    public void start() {
        playing = true;
        eventEmitter.emit(EventType.PLAY);
        if (captionFile != null) {
            eventEmitter.emit(EventType.CAPTIONS_LANGUAGES);
        }
    }

    public void stopPlayback() {
        playing = false;
        eventEmitter.emit(EventType.STOP);
    }

    public boolean isPlaying() { return playing; }

    public void seekTo(int position) { this.position = position; }

    public void setClosedCaptioningEnabled(boolean enabled) { closedCaptioningEnabled = enabled; }

    public boolean isClosedCaptioningEnabled() { return closedCaptioningEnabled; }

    public void setSubtitleLocale(String locale) { subtitleLocale = locale; }

    public String getSubtitleLocale() { return subtitleLocale; }

    /** The caption (WebVTT) file address that goes with the current video. */
    public void setCaptionFile(String url) { captionFile = url; }

    public String getCaptionFile() { return captionFile; }
}
