/*
 * Tracks the user's chosen gear schedules by string key instead of by object, so a selection still
 * matches when the list is rebuilt with new instances. A key is the trimmed schedule_id when one
 * is present, and otherwise the gear type plus the start and end minutes. A null schedule has an
 * empty key and can never be selected. retainSchedules drops the keys of schedules that are no
 * longer listed.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class GearScheduleSelection {
    private final Set<String> selectedKeys = new HashSet<>();

    static String scheduleKey(HallRuntime.GearSchedule schedule) {
        if (schedule == null) return "";
        String scheduleId = normalizeText(schedule.schedule_id);
        // The prefixes keep the two key forms from colliding: id "abc" gives "id:abc", while gear
        // type "A" from 60 to 120 gives "window:A:60:120".
        if (!scheduleId.isEmpty()) return "id:" + scheduleId;
        return "window:" + normalizeText(schedule.gear_type)
                + ":" + schedule.start_minute
                + ":" + schedule.end_minute;
    }

    private static String normalizeText(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * A null schedule has an empty key, so it always counts as not selected.
     */
    boolean isNotSelected(HallRuntime.GearSchedule schedule) {
        String key = scheduleKey(schedule);
        return key.isEmpty() || !selectedKeys.contains(key);
    }

    void retainSchedules(List<HallRuntime.GearSchedule> schedules) {
        Set<String> retainedKeys = new HashSet<>();
        if (schedules != null) {
            for (HallRuntime.GearSchedule schedule : schedules) {
                String key = scheduleKey(schedule);
                if (!key.isEmpty()) retainedKeys.add(key);
            }
        }
        // A null list keeps nothing and clears the whole selection.
        selectedKeys.retainAll(retainedKeys);
    }

    void toggleSchedule(HallRuntime.GearSchedule schedule) {
        String key = scheduleKey(schedule);
        if (key.isEmpty()) return;
        // Set.add returns false when the key is already present, so a single call flips the state
        // either way.
        if (!selectedKeys.add(key)) selectedKeys.remove(key);
    }
}
