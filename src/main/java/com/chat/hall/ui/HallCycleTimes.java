/*
 * Derives cycle and gear timing for hall screens. It picks the booking or serving cycle from a
 * runtime context, chooses a gear's queue deadline and trims it to HH:mm, and hands gear deadlines
 * to HallRuntimeClock for a countdown. Null inputs give a placeholder, an empty string or null.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

abstract class HallCycleTimes {
    /**
     * Takes the five characters after the first 'T'. For example, a 'T' at index 10 in a string of
     * length 16 or more yields characters 11 to 15. Without a usable 'T' it returns the first five
     * characters, or the whole string if it is shorter.
     */
    private static String timeOfDay(String iso) {
        if (isBlank(iso)) {
            return "--:--";
        }
        int idx = iso.indexOf('T');
        if (idx >= 0 && iso.length() >= idx + 6) {
            return iso.substring(idx + 1, idx + 6);
        }
        return iso.length() >= 5 ? iso.substring(0, 5) : iso;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static HallRuntimeClock.CountdownInfo clockFor(HallRuntime.Gear gear, String serverTime, long skewMs) {
        // A null gear yields the unavailable countdown, so callers need no null check of their
        // own.
        if (gear == null) {
            return HallRuntimeClock.CountdownInfo.unavailable();
        }
        return HallRuntimeClock.computeCountdown(gear.insert_deadline_at, gear.planned_start_at, serverTime, skewMs);
    }

    static String displayTime(HallRuntime.Gear gear) {
        return timeOfDay(queueDeadline(gear));
    }

    /**
     * Prefers normal_queue_deadline_at and falls back to planned_end_at only when the former is
     * blank. A null gear gives an empty string, which displayTime shows as '--:--'.
     */
    static String queueDeadline(HallRuntime.Gear gear) {
        if (gear == null) {
            return "";
        }
        return isBlank(gear.normal_queue_deadline_at) ? safe(gear.planned_end_at) : gear.normal_queue_deadline_at;
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    static HallRuntime.Cycle pickCycle(HallRuntime.RuntimeContext context, boolean forBookingView) {
        if (context == null) {
            return null;
        }
        HallRuntime.Cycle booking = HallRuntimeLookup.getBookingCycle(context);
        if (forBookingView) {
            return booking;
        }
        HallRuntime.Cycle serving = HallRuntimeLookup.getServingCycle(context);
        return serving != null ? serving : booking;
    }

    /**
     * With includeFallbackPick false there is no fallback: preferServing alone decides, and a
     * missing cycle comes back as null.
     */
    static HallRuntime.Cycle selectCycle(HallRuntime.RuntimeContext context, boolean bookingView, boolean includeFallbackPick, boolean preferServing) {
        if (includeFallbackPick) {
            return pickCycle(context, bookingView);
        }
        if (context == null) {
            return null;
        }
        return preferServing ? HallRuntimeLookup.getServingCycle(context) : HallRuntimeLookup.getBookingCycle(context);
    }
}
