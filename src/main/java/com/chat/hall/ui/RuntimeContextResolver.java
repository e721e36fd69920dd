/*
 * Decides which runtime binding, cycle and gear apply to the current (serving) cycle or the next
 * (booking) cycle, then formats that slot's time range. The current cycle always uses the serving
 * binding and serving cycle. The next cycle prefers the booking cycle, then the earliest eligible
 * supplemental binding, then the booking binding. resolveGear matches the binding's occurrence id
 * against the overview's gears, and otherwise chooses between current_gear and next_gear depending
 * on which cycles exist. formatTimeRange tries segment times first, then gear times, then
 * occurrence times.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

abstract class RuntimeContextResolver {
    /**
     * For the next cycle with no booking cycle and no supplemental match, booking_binding is still
     * returned, and it may be null.
     */
    static HallRuntime.RuntimeBinding resolveBinding(HallRuntime.RuntimeContext context, boolean nextCycle) {
        if (context == null) return null;
        if (!nextCycle) return context.serving_binding;
        // booking_binding wins whenever a booking cycle exists, even if supplemental bindings also
        // qualify.
        if (HallRuntimeLookup.getBookingCycle(context) != null) return context.booking_binding;
        HallRuntime.RuntimeBinding supplementalBinding = findSupplementalBinding(context);
        if (supplementalBinding != null) return supplementalBinding;
        return context.booking_binding;
    }

    /**
     * Order matters. When serving and booking resolve to the same cycle, the next slot has nothing
     * pending. After that, a cycle on the asked side means pending and a cycle only on the other
     * side means not pending. Only when neither side has a cycle does the result come from the
     * overview's gear fields.
     */
    static boolean hasPendingGear(HallRuntime.Overview overview, HallRuntime.RuntimeContext context, boolean nextCycle) {
        if (nextCycle && isSameCycle(context)) return false;
        if (hasCycle(context, nextCycle)) return true;
        if (hasCycle(context, !nextCycle)) return false;
        if (overview == null) return false;
        return nextCycle ? overview.next_gear != null : overview.current_gear != null;
    }

    /**
     * Mirrors resolveBinding, except that with no booking cycle and no supplemental match it gives
     * null instead of the booking binding's cycle.
     */
    static HallRuntime.Cycle resolveCycle(HallRuntime.RuntimeContext context, boolean nextCycle) {
        if (!nextCycle) return HallRuntimeLookup.getServingCycle(context);
        HallRuntime.Cycle bookingCycle = HallRuntimeLookup.getBookingCycle(context);
        if (bookingCycle != null) return bookingCycle;
        HallRuntime.RuntimeBinding binding = findSupplementalBinding(context);
        return binding == null ? null : binding.cycle;
    }

    static HallRuntime.Gear resolveGear(HallRuntime.Overview overview, HallRuntime.RuntimeContext context, boolean nextCycle) {
        if (overview == null) return null;
        HallRuntime.RuntimeBinding binding = resolveBinding(context, nextCycle);
        String occurrenceId = occurrenceId(binding);
        // Once an occurrence id exists, only a gear matching it is returned, and no match gives
        // null with no further fallback.
        if (!occurrenceId.isEmpty()) return findGearBySession(overview, occurrenceId);
        if (context != null) {
            if (hasCycle(context, nextCycle)) {
                if (nextCycle) {
                    if (overview.next_gear != null) return overview.next_gear;
                    // 没有 next_gear 且没有服务周期时回退到 current_gear。
                    return HallRuntimeLookup.getServingCycle(context) == null ? overview.current_gear : null;
                }
                return overview.current_gear;
            }
            // The asked side has no cycle but the other side does, so no gear is shown for the
            // asked side.
            if (hasCycle(context, !nextCycle)) return null;
        }
        // Reached when the context is null or neither side has a cycle; for the current cycle,
        // next_gear stands in when current_gear is null.
        if (nextCycle) return overview.next_gear;
        return overview.current_gear != null ? overview.current_gear : overview.next_gear;
    }

    /**
     * Returns null when nothing qualifies; the strict less-than keeps the earlier binding in list
     * order when two start times tie.
     */
    private static HallRuntime.RuntimeBinding findSupplementalBinding(HallRuntime.RuntimeContext context) {
        if (context == null || context.supplemental_bindings == null) return null;
        // 在非服务周期的补充绑定中，选出状态有效、带有 buy8/buy9 规则且开始时间最早的一个。
        HallRuntime.Cycle servingCycle = HallRuntimeLookup.getServingCycle(context);
        // With no serving cycle the id is "", and blank-id cycles are skipped before the
        // comparison, so no binding is excluded as the serving one.
        String servingCycleId = servingCycle == null ? "" : trimOrEmpty(servingCycle.cycle_id);
        HallRuntime.RuntimeBinding best = null;
        long bestStart = Long.MAX_VALUE;
        for (HallRuntime.RuntimeBinding binding : context.supplemental_bindings) {
            HallRuntime.Cycle cycle = binding == null ? null : binding.cycle;
            if (cycle == null || isBlankText(cycle.cycle_id) || servingCycleId.equals(trimOrEmpty(cycle.cycle_id))) continue;
            String state = trimOrEmpty(cycle.state);
            if (!"scheduled".equals(state) && !"collecting".equals(state)
                    && !"locked".equals(state) && !"serving".equals(state)) continue;
            if (HallRuntimeLookup.findBoughtSlotRule(cycle, "buy8") == null
                    && HallRuntimeLookup.findBoughtSlotRule(cycle, "buy9") == null) continue;
            long start = HallRuntimeClock.parseToMillis(cycle.coverage_start_at);
            // Negative parse results are never chosen, so a binding whose start does not parse to
            // a non-negative value is passed over.
            if (start >= 0L && start < bestStart) {
                best = binding;
                bestStart = start;
            }
        }
        return best;
    }

    static boolean hasCycle(HallRuntime.RuntimeContext context, boolean nextCycle) {
        return resolveCycle(context, nextCycle) != null;
    }

    /**
     * Two blank cycle ids never count as the same cycle.
     */
    static boolean isSameCycle(HallRuntime.RuntimeContext context) {
        HallRuntime.Cycle serving = resolveCycle(context, false);
        HallRuntime.Cycle booking = resolveCycle(context, true);
        return serving != null
                && booking != null
                && !trimOrEmpty(serving.cycle_id).isEmpty()
                && trimOrEmpty(serving.cycle_id).equals(trimOrEmpty(booking.cycle_id));
    }

    private static HallRuntime.Gear findGearBySession(HallRuntime.Overview overview, String occurrenceId) {
        if (matchesSession(overview.current_gear, occurrenceId)) return overview.current_gear;
        if (matchesSession(overview.next_gear, occurrenceId)) return overview.next_gear;
        return null;
    }

    private static boolean matchesSession(HallRuntime.Gear gear, String occurrenceId) {
        if (gear == null) return false;
        String sessionId = trimOrEmpty(gear.session_id);
        // session_id takes priority, and gear_id is used only when session_id is blank.
        String candidate = sessionId.isEmpty() ? trimOrEmpty(gear.gear_id) : sessionId;
        return occurrenceId.equals(candidate);
    }

    /**
     * Takes the five characters after 'T', so "T08:30:00" gives "08:30". Without a usable 'T' it
     * takes the first five characters, so "09:15:00" gives "09:15". Shorter text is returned as
     * is, and blank input gives "--:--".
     */
    private static String extractClockTime(String value) {
        if (value == null || value.trim().isEmpty()) return "--:--";
        String text = value.trim();
        int tPos = text.indexOf('T');
        if (tPos >= 0 && text.length() >= tPos + 6) return text.substring(tPos + 1, tPos + 6);
        if (text.length() >= 5) return text.substring(0, 5);
        return text;
    }

    private static boolean isBlankText(String value) {
        return trimOrEmpty(value).isEmpty();
    }

    private static String occurrenceId(HallRuntime.RuntimeBinding binding) {
        return binding == null || binding.occurrence == null ? "" : trimOrEmpty(binding.occurrence.occurrence_id);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    static String formatTimeRange(HallRuntime.Overview overview, HallRuntime.RuntimeContext context, boolean nextCycle) {
        // The gear is resolved first but used only when the segment lacks either planned time.
        HallRuntime.Gear gear = resolveGear(overview, context, nextCycle);
        HallRuntime.RuntimeBinding binding = resolveBinding(context, nextCycle);
        HallRuntime.Segment segment = binding == null ? null : binding.segment;
        if (segment != null && !isBlankText(segment.planned_start_at) && !isBlankText(segment.planned_end_at)) {
            return extractClockTime(segment.planned_start_at) + "-" + extractClockTime(segment.planned_end_at);
        }
        if (gear != null && !isBlankText(gear.planned_start_at) && !isBlankText(gear.planned_end_at)) {
            return HallRules.gearTimeRange(gear);
        }
        HallRuntime.Occurrence occurrence = binding == null ? null : binding.occurrence;
        // A null binding leaves no occurrence, so the placeholder is returned; occurrence times
        // are passed on without any blank check.
        if (occurrence == null) return "--:--";
        return HallRules.timeRangeText(occurrence.planned_start_at, occurrence.planned_end_at);
    }

}
