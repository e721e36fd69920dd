/*
 * Remembers the last collection cycle seen and reports when a different one opens within its
 * submit window, keyed by cycle id plus open time.
 */
package com.chat.hall.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chat.hall.data.HallRuntime;

/**
 * 周期键跟踪器。
 */
final class CycleKeyTracker {

    private String key;

    CycleKeyTracker(@Nullable final String initialKey) {
        this.key = initialKey == null ? "" : initialKey;
    }

    private static boolean isBlank(@Nullable final String s) {
        return s == null || s.trim().isEmpty();
    }

    /** 当前周期键。 */
    @NonNull
    String getKey() {
        return key;
    }

    /**
     * 若周期处于窗口内且周期键发生变化，更新键并返回 true；否则返回 false（键不变）。
     */
    boolean updateIfNewCycle(@NonNull final HallRuntime.Cycle cycle, @NonNull final String nowIso) {
        final boolean inWindow = HallRuntimeLookup.isWithinSubmitWindow(
                cycle, nowIso, 0L, "normal");
        if (!inWindow || isBlank(cycle.collection_open_at)) {
            return false;
        }
        // Id and open time together, e.g. id 7 opened at two different times gives two distinct
        // keys, so a reopened cycle counts as new.
        final String nextKey = cycle.cycle_id + "|" + cycle.collection_open_at;
        if (nextKey.equals(this.key)) {
            return false;
        }
        this.key = nextKey;
        return true;
    }
}
