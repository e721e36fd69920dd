/*
 * Filters and orders gear schedules and turns their minute-of-day values into clock labels,
 * alongside small text helpers for keyword search and blank checks. enabledSorted keeps only
 * non-null enabled entries and orders them by start minute, then end minute, then id. It shares
 * the null-safe id helper with idOf. Every minute formatter first clamps its input to 0..1439, so
 * out-of-range values still give a valid time of day.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class GearScheduleUtils {
    /**
     * Builds a new list and never changes the input; a null input gives an empty list. A null id
     * sorts as an empty string, so it comes before any non-empty id when start and end are equal.
     */
    public static List enabledSorted(List list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                HallRuntime.GearSchedule gearSchedule = (HallRuntime.GearSchedule) it.next();
                if (gearSchedule != null && gearSchedule.enabled) {
                    arrayList.add(gearSchedule);
                }
            }
        }
        arrayList.sort(Comparator.comparingInt((HallRuntime.GearSchedule schedule) -> startMinuteOf(schedule))
                .thenComparingInt(schedule -> endMinuteOf(schedule))
                .thenComparing((first, other) -> scheduleIdOf(first).compareTo(scheduleIdOf(other))));
        return arrayList;
    }

    private static int startMinuteOf(HallRuntime.GearSchedule gearSchedule) {
        return gearSchedule.start_minute;
    }

    private static int endMinuteOf(HallRuntime.GearSchedule gearSchedule) {
        return gearSchedule.end_minute;
    }

    /**
     * Mapping a null id to an empty string lets both the comparator and idOf run without a null
     * check.
     */
    private static String scheduleIdOf(HallRuntime.GearSchedule gearSchedule) {
        String scheduleId = gearSchedule.schedule_id;
        return scheduleId == null ? "" : scheduleId;
    }

    /**
     * For example, start 480 and end 1050 give "08-17:30".
     */
    public static String rangeLabel(HallRuntime.GearSchedule gearSchedule) {
        if (gearSchedule == null) {
            return "----";
        }
        return formatMinuteCompact(gearSchedule.start_minute) + "-" + formatMinuteCompact(gearSchedule.end_minute);
    }

    public static String formatMinutes(int minutes) {
        // Clamping keeps the result within one day: -5 gives "00:00", 1500 gives "23:59", and 545
        // gives "09:05".
        int clamped = Math.max(0, Math.min(1439, minutes));
        return String.format(Locale.CHINA, "%02d:%02d", clamped / 60, clamped % 60);
    }

    public static String formatMinuteCompact(int minutes) {
        int clamped = Math.max(0, Math.min(1439, minutes));
        // Whole hours drop the minutes, so 480 gives "08" while 485 falls through to "08:05".
        if (clamped % 60 == 0) {
            return String.format(Locale.CHINA, "%02d", clamped / 60);
        }
        return formatMinutes(clamped);
    }

    public static String hourOf(int minutes) {
        // The hour is not zero-padded, so 545 gives "9".
        return String.valueOf(Math.max(0, Math.min(1439, minutes)) / 60);
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static String gearTypeLabel(String gearType) {
        // Null and any value other than "overnight" get the second label.
        return "overnight".equals(gearType) ? "连档" : "普通档";
    }

    /**
     * Matching is a case-insensitive substring test after trimming. A null or blank keyword
     * matches every entry, and null fields count as empty, so they never match a non-empty
     * keyword.
     */
    public static boolean matchesKeyword(String uid, String name, String remark, String keyword) {
        String needle = normalizeText(keyword);
        if (needle.isEmpty()) {
            return true;
        }
        return normalizeText(uid).contains(needle) || normalizeText(name).contains(needle) || normalizeText(remark).contains(needle);
    }

    private static String normalizeText(String str) {
        // Locale.ROOT makes lowercasing independent of the device language.
        return str == null ? "" : str.trim().toLowerCase(Locale.ROOT);
    }

    public static String idOf(HallRuntime.GearSchedule gearSchedule) {
        return scheduleIdOf(gearSchedule);
    }
}
