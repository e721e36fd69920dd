package app.res.attr;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's modules ("rtc", "label", ...): each is on unless switched off; clear() (logout)
 * forgets the switches. Also holds the application context the modules work with.
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, Module> modules = new HashMap<>();
    private Context context;

    public static class Module {
        public final String sid;
        public boolean enabled = true;

        Module(String sid) {
            this.sid = sid;
        }
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public synchronized Module getModule(String sid) {
        Module module = modules.get(sid);
        if (module == null) {
            module = new Module(sid);
            modules.put(sid, module);
        }
        return module;
    }

    public boolean isEnabled(Module module) {
        return module != null && module.enabled;
    }

    public synchronized void clear() {
        modules.clear();
    }
}
