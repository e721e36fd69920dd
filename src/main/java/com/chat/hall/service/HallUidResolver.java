/*
 * Keeps, per group number, the host UIDs of the current gear from the latest hall overview, in one
 * static map shared by all callers. cacheHostUids replaces or removes a group's entry, and
 * getCachedHostUids reads it back, giving null when nothing is cached.
 */
package com.chat.hall.service;

import com.chat.hall.data.HallRuntime;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Thread-safe cache of hall host UIDs per group. */
public abstract class HallUidResolver {
    private static final Map<String, List<String>> cache = new ConcurrentHashMap<>();

    public static List<String> getCachedHostUids(String groupNo) {
        return groupNo == null ? null : cache.get(groupNo);
    }

    public static void cacheHostUids(String groupNo, HallRuntime.Overview overview) {
        if (groupNo == null || groupNo.isEmpty()) return;
        // A disabled or missing hall clears the cached UIDs.
        if (overview == null || !overview.hall_enabled) {
            cache.remove(groupNo);
            return;
        }
        // An enabled hall with no gear or no usable hosts caches an empty list, which differs from
        // the null given when nothing is cached; null or empty UIDs are skipped.
        List<String> uids = new ArrayList<>();
        HallRuntime.Gear gear = overview.current_gear;
        if (gear != null && gear.hosts != null) {
            for (HallRuntime.Host host : gear.hosts) {
                if (host != null && host.uid != null && !host.uid.isEmpty()) {
                    uids.add(host.uid);
                }
            }
        }
        cache.put(groupNo, Collections.unmodifiableList(uids));
    }
}
