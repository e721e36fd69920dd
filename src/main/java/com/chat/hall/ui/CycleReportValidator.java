/*
 * Decides whether a ranking report may go ahead, returning null only when the caller has reported
 * this cycle, holds no ranking state, and the booking cycle has permissions plus a non-blank
 * cycle_id and queue_version.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

abstract class CycleReportValidator {
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static String checkRankingState(
            HallRuntime.RuntimeContext context,
            boolean hasRankingState,
            boolean hasReportedInCycle) {
        if (hasReportedInCycle && !hasRankingState && context != null) {
            HallRuntime.Cycle activeCycle = HallRuntimeLookup.getBookingCycle(context);
            // A missing booking cycle gets its own message, and every other failing case,
            // including a null context, falls through to the sync-in-progress message.
            if (activeCycle == null) return "当前没有可报名的排档轮次，请等待下一档开放";
            if (activeCycle.permissions != null
                    && !isBlank(activeCycle.cycle_id)
                    && !isBlank(activeCycle.queue_version)) return null;
        }
        return "排档状态正在同步，请稍后重试";
    }
}
