/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
