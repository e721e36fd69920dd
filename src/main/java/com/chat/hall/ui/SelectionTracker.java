/*
 * Remembers counts for selection keys, keeping at most four, and tracks one current entry. select
 * creates an entry seeded with the stored count, and an entry is active only when its key is
 * non-empty. recordCount stores a count only for the current entry once markStale has made it
 * inactive. reset clears both the current entry and the counts.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.LinkedHashMap;
import java.util.Map;

final class SelectionTracker {
    private final Map<String, Integer> counts = new LinkedHashMap<>();
    private TrackedEntry current;

    /**
     * Builds "booking:" or "serving:" plus the cycle, occurrence and segment ids. Missing ids
     * leave empty slots, as in "serving:c1::", and a null or blank cycle id yields "".
     */
    static String buildKey(HallRuntime.RuntimeContext runtime, boolean free) {
        HallRuntime.Cycle cycle = RuntimeContextResolver.resolveCycle(runtime, free);
        if (cycle == null || nullToEmpty(cycle.cycle_id).trim().isEmpty()) {
            return "";
        }
        HallRuntime.RuntimeBinding binding =
                RuntimeContextResolver.resolveBinding(runtime, free);
        String occurrenceId = binding != null && binding.occurrence != null
                ? nullToEmpty(binding.occurrence.occurrence_id).trim() : "";
        String segmentId = binding != null && binding.segment != null
                ? nullToEmpty(binding.segment.segment_id).trim() : "";
        return (free ? "booking:" : "serving:") + cycle.cycle_id + ":"
                + occurrenceId + ":" + segmentId;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    TrackedEntry select(String key) {
        current = new TrackedEntry(key, counts.getOrDefault(key, 0));
        return current;
    }

    boolean isCurrent(TrackedEntry entry) {
        // Matching is by identity, so an older entry with the same key is not current.
        return entry != null && entry == current && entry.active;
    }

    void reset() {
        clearCurrent();
        counts.clear();
    }

    void clearCurrent() {
        current = null;
    }

    void recordCount(TrackedEntry entry, int count) {
        if (entry == null || entry != current || entry.active || entry.key.isEmpty()) {
            return;
        }
        // Removing before putting moves the key to the end of insertion order, so the least
        // recently written key is evicted first. Negative counts are stored as 0.
        counts.remove(entry.key);
        counts.put(entry.key, Math.max(0, count));
        // 只保留最近写入的 4 个键。
        while (counts.size() > 4) {
            counts.remove(counts.keySet().iterator().next());
        }
    }

    void markStale(TrackedEntry entry) {
        if (entry != null && entry == current) {
            entry.active = false;
        }
    }

    static final class TrackedEntry {
        final String key;
        final int count;
        boolean active;

        TrackedEntry(String key, int count) {
            this.key = key;
            this.count = count;
            this.active = !key.isEmpty();
        }
    }
}
