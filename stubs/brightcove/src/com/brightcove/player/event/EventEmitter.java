/* Stand-in for the Brightcove Player SDK (not served by any registry here): plays nothing, keeps state. */
package com.brightcove.player.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the listeners of a type with an Event of that type. The type string is handed on as it
 * is, so callers may compare it by reference. A once() listener is dropped after its first call.
 */
public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, List<EventListener>> onceListeners = new ConcurrentHashMap<>();
    private boolean enabled = true;

    public void enable() { enabled = true; }

    public void on(String type, EventListener listener) { add(listeners, type, listener); }

    public void once(String type, EventListener listener) { add(onceListeners, type, listener); }

    public void emit(String type) {
        if (!enabled) return;
        Event event = new Event(type);
        List<EventListener> once = onceListeners.remove(type);
        if (once != null) for (EventListener l : once) l.processEvent(event);
        List<EventListener> all = listeners.get(type);
        if (all != null) for (EventListener l : all) l.processEvent(event);
    }

    private static void add(Map<String, List<EventListener>> map, String type, EventListener listener) {
        map.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }
}
