package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class GearScheduleUtils {
    /**
     * Returns a new list; null input gives an empty list. Null and disabled entries are dropped.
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
        // Sorted by start, then end, then id. The id tie-break keeps equal ranges in a stable
        // order, and a null id sorts as "", i.e. first.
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

    private static String scheduleIdOf(HallRuntime.GearSchedule gearSchedule) {
        String scheduleId = gearSchedule.schedule_id;
        return scheduleId == null ? "" : scheduleId;
    }

    public static String rangeLabel(HallRuntime.GearSchedule gearSchedule) {
        if (gearSchedule == null) {
            return "----";
        }
        return formatMinuteCompact(gearSchedule.start_minute) + "-" + formatMinuteCompact(gearSchedule.end_minute);
    }

    public static String formatMinutes(int i) {
        // Out-of-range input is clamped to 0..1439, so 1440 prints "23:59" and -5 prints "00:00".
        // 75 prints "01:15".
        int i2 = Math.max(0, Math.min(1439, i));
        // A fixed locale keeps the digits independent of the device locale.
        return String.format(Locale.CHINA, "%02d:%02d", Integer.valueOf(i2 / 60), Integer.valueOf(i2 % 60));
    }

    public static String formatMinuteCompact(int i) {
        int i2 = Math.max(0, Math.min(1439, i));
        // Whole hours print the hour alone: 540 gives "09", so rangeLabel(540, 1050) is
        // "09-17:30".
        if (i2 % 60 == 0) {
            return String.format(Locale.CHINA, "%02d", Integer.valueOf(i2 / 60));
        }
        return formatMinutes(i2);
    }

    public static String hourOf(int i) {
        return String.valueOf(Math.max(0, Math.min(1439, i)) / 60);
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static String gearTypeLabel(String str) {
        // Any other value, null included, gets the second label.
        return "overnight".equals(str) ? "连档" : "普通档";
    }

    public static boolean matchesKeyword(String str, String str2, String str3, String str4) {
        String needle = normalizeText(str4);
        // A null or blank keyword matches everything. Otherwise it is a case-insensitive substring
        // test on the first three arguments.
        if (needle.isEmpty()) {
            return true;
        }
        return normalizeText(str).contains(needle) || normalizeText(str2).contains(needle) || normalizeText(str3).contains(needle);
    }

    private static String normalizeText(String str) {
        return str == null ? "" : str.trim().toLowerCase(Locale.ROOT);
    }

    public static String idOf(HallRuntime.GearSchedule gearSchedule) {
        return scheduleIdOf(gearSchedule);
    }
}
