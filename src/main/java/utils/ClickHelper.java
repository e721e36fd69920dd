package utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Click listeners that ignore a second tap within 500 ms (double taps open screens twice). */
public class ClickHelper {
    private static final long INTERVAL_MS = 500;

    private ClickHelper() {
    }

    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /** Handles a click on view now: runs listener unless view was clicked less than 500 ms ago. */
    public static void onClick(View view, View.OnClickListener listener) {
        if (view == null || listener == null) return;
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < INTERVAL_MS) return;
        lastClicks.put(view, now);
        listener.onClick(view);
    }

    public static void setOnClick(View view, View.OnClickListener listener) {
        if (view == null) return;
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        long[] last = {-INTERVAL_MS};
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - last[0] < INTERVAL_MS) return;
            last[0] = now;
            listener.onClick(v);
        });
    }

    public static void setDebouncedClick(View view, View.OnClickListener listener) {
        setOnClick(view, listener);
    }
}
