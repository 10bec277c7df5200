/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public static final String MAX_POSITION = "maxPosition";

    public final Map<String, Object> properties = new HashMap<>();
    private final String type;

    public Event(String type) { this.type = type; }

    public String getType() { return type; }

    /** The stand-in has no default handling to skip. */
    public void preventDefault() { }

    @Override
    public String toString() { return "Event(" + type + ")"; }
}
