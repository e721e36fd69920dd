package endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-process bus between modules: a module registers a handler under an id (sid), others
 * call it by that id without knowing the module. Handlers registered with a category are
 * collected by invokes(category), ordered by their sort value, highest first.
 */
public class EndpointManager {
    private static final EndpointManager INSTANCE = new EndpointManager();
    private final Map<String, Handler> methods = new LinkedHashMap<>();
    private final Map<String, Map<String, Entry>> categories = new LinkedHashMap<>();

    public interface Handler {
        Object invoke(Object param);
    }

    private static final class Entry {
        final int sort;
        final Handler handler;

        Entry(int sort, Handler handler) {
            this.sort = sort;
            this.handler = handler;
        }
    }

    public static EndpointManager getInstance() {
        return INSTANCE;
    }

    /** Registers (or replaces) the handler of sid. */
    public synchronized void registerMethod(String sid, Handler handler) {
        methods.put(sid, handler);
    }

    /** Registers (or replaces) the handler of sid within category. */
    public synchronized void registerSortedMethod(String sid, String category, int sort, Handler handler) {
        Map<String, Entry> entries = categories.get(category);
        if (entries == null) {
            entries = new LinkedHashMap<>();
            categories.put(category, entries);
        }
        entries.put(sid, new Entry(sort, handler));
    }

    /** Whether a handler of sid (registerMethod) is registered. */
    public synchronized boolean isRegistered(String sid) {
        return methods.containsKey(sid);
    }

    /** Calls the handler of sid; null when none is registered. */
    public Object invoke(String sid, Object param) {
        Handler handler;
        synchronized (this) {
            handler = methods.get(sid);
        }
        return handler == null ? null : handler.invoke(param);
    }

    /** Calls every handler of category (highest sort first) and returns their non-null answers. */
    @SuppressWarnings("unchecked")
    public <T> List<T> invokes(String category, Object param) {
        List<Entry> entries;
        synchronized (this) {
            Map<String, Entry> map = categories.get(category);
            entries = map == null ? new ArrayList<>() : new ArrayList<>(map.values());
        }
        Collections.sort(entries, (a, b) -> Integer.compare(b.sort, a.sort));
        List<T> results = new ArrayList<>();
        for (Entry entry : entries) {
            Object result = entry.handler.invoke(param);
            if (result != null) {
                results.add((T) result);
            }
        }
        return results;
    }

    public synchronized void remove(String sid) {
        methods.remove(sid);
        for (Map<String, Entry> entries : categories.values()) {
            entries.remove(sid);
        }
    }
}
