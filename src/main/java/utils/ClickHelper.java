package utils;

import android.os.SystemClock;
import android.view.View;

/** Click listeners that ignore a second tap within 500 ms (double taps open screens twice). */
public class ClickHelper {
    private static final long INTERVAL_MS = 500;

    private ClickHelper() {
    }

    public static void onClick(View view, View.OnClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnClick(View view, View.OnClickListener listener) {
        if (view == null) return;
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        long[] last = {0};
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
