package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import task.UploadTask;

/**
 * Listeners kept per key (for example a voice message's url); closing the returned task removes
 * the listener again.
 */
public class ListenerRegistry {
    private final Map<String, List<Object>> listeners = new HashMap<>();

    public synchronized UploadTask register(String key, Object listener) {
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
        return () -> unregister(key, listener);
    }

    /** A copy, so listeners may unregister while it is walked; empty for an unknown key. */
    public synchronized List listenersFor(String key) {
        List<Object> found = listeners.get(key);
        return found == null ? new ArrayList<>() : new ArrayList<>(found);
    }

    private synchronized void unregister(String key, Object listener) {
        List<Object> found = listeners.get(key);
        if (found != null && found.remove(listener) && found.isEmpty()) {
            listeners.remove(key);
        }
    }
}
