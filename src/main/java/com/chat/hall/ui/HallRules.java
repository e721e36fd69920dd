/*
 * Evaluates hall permissions and timing rules and formats labels for the hall screens. The central
 * check, isHelpWindowOpen, requires a cycle with help permission and a state other than cancelled
 * or settled. It also requires the server time plus skew to fall inside the coverage interval.
 * isHallOpenNow, findPendingTask and collectHelpableMemberships build on it, and findPendingTask
 * also cross-checks a queued membership against the live cycle by id and version. All methods are
 * static and keep no state, and null or blank inputs produce a negative result or a placeholder.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public abstract class HallRules {
    static boolean isHelpWindowOpen(HallRuntime.Cycle cycle, String serverTime, long skewMs) {
        if (cycle == null || cycle.permissions == null || !cycle.permissions.can_help_task || "cancelled".equals(cycle.state) || "settled".equals(cycle.state)) {
            return false;
        }
        long now = HallRuntimeClock.parseToMillis(serverTime);
        long start = HallRuntimeClock.parseToMillis(cycle.coverage_start_at);
        long end = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        // Negative skew is clamped to zero, so it can only move the clock forward. The overflow
        // guard keeps now + skew from wrapping. The window is half-open: with start 1000, end 2000
        // and now + skew equal to 2000, the result is false.
        long skew = Math.max(0L, skewMs);
        return now >= 0 && start >= 0 && end > start && skew <= Long.MAX_VALUE - now && now + skew >= start && now + skew < end;
    }

    public static boolean isHallOpenNow(HallRuntime.Overview overview, HallRuntime.RuntimeContext context, long skewMs) {
        return overview != null && overview.hall_enabled && context != null && isHelpWindowOpen(HallRuntimeLookup.getServingCycle(context), context.server_time, skewMs);
    }

    /**
     * Acting on a task owned by memberUid is allowed outright when the actor is that member; for
     * anyone else it needs can_help_task. Tasks not owned by memberUid are rejected, and
     * permissions must be non-null even in the self case.
     */
    public static boolean canHelpTask(HallRuntime.Task task, String memberUid, String actorUid, HallRuntime.Permissions permissions) {
        return permissions != null && !isBlank(actorUid) && isOwnedBy(task, memberUid) && (actorUid.equals(memberUid) || permissions.can_help_task);
    }

    public static boolean hasFeaturePermission(HallRuntime.Overview overview, String action) {
        if (overview == null || overview.permissions == null || !overview.hall_enabled) { return false; }
        final HallRuntime.Permissions p = overview.permissions;
        if ("tasks".equals(action)) { return p.can_view_queue; }
        if ("fixed_gear_settings".equals(action)) { return p.can_manage_hosts; }
        // Reports open with either full report access or the right to queue oneself.
        if ("reports".equals(action)) { return p.can_view_all_reports || p.can_queue_self; }
        if ("my_top_cards".equals(action)) { return p.can_view_queue; }
        if ("top_card_settings".equals(action)) { return p.can_manage_top_cards; }
        if ("host_settings".equals(action)) { return p.can_manage_hosts; }
        if ("help_task".equals(action)) { return p.can_help_task; }
        return false;
    }

    private static String toTimeOfDay(String isoDateTime) {
        if (isBlank(isoDateTime)) {
            return "--:--";
        }
        int tIndex = isoDateTime.indexOf('T');
        if (tIndex >= 0 && isoDateTime.length() >= tIndex + 6) {
            return isoDateTime.substring(tIndex + 1, tIndex + 6);
        }
        return isoDateTime.length() >= 5 ? isoDateTime.substring(0, 5) : isoDateTime;
    }

    static HallRuntime.Task findPendingTask(HallRuntime.Cycle cycle, HallRuntime.Membership membership, HallRuntime.Cycle current, String actorUid, String thresholdText, String serverTime, long skewMs) {
        // The queued snapshot must still match the current cycle exactly: the same cycle id and
        // queue version, the same membership id, version and uid, and the same task id and
        // version. Any mismatch or blank field gives null, and so does an actor who is the
        // membership's own uid.
        if (cycle == null || membership == null || current == null || isBlank(actorUid) || !isHelpWindowOpen(current, serverTime, skewMs) || isBlank(cycle.cycle_id) || isBlank(cycle.queue_version) || !cycle.cycle_id.equals(current.cycle_id) || !cycle.queue_version.equals(current.queue_version) || isBlank(membership.membership_id) || isBlank(membership.version)) {
            return null;
        }
        HallRuntime.Membership currentMembership = HallRuntimeLookup.findCycleMembershipById(current, membership.membership_id);
        HallRuntime.Task queuedTask = membership.task;
        HallRuntime.Task currentTask = currentMembership == null ? null : currentMembership.task;
        if (currentMembership == null || queuedTask == null || currentTask == null || !membership.version.equals(currentMembership.version) || isBlank(membership.uid) || !membership.uid.equals(currentMembership.uid) || actorUid.equals(currentMembership.uid) || !isOwnedBy(queuedTask, membership.uid) || !isOwnedBy(currentTask, currentMembership.uid) || isBlank(queuedTask.task_id) || isBlank(queuedTask.version) || !queuedTask.task_id.equals(currentTask.task_id) || !queuedTask.version.equals(currentTask.version) || !"pending".equalsIgnoreCase(currentTask.status)) {
            return null;
        }
        // A missing or unparsable threshold yields null. Otherwise the task is returned only when
        // the remaining value reaches the threshold: with threshold 500, a remaining value of 300
        // gives null and 500 returns the task.
        Long threshold = MoneyDateUtils.parseCentsOrNull(thresholdText);
        // The remaining value is computed from the current membership's own task_value.
        String remaining = HallQueuePresentation.remainingValue(currentTask, currentMembership.task_value);
        return threshold == null || threshold > MoneyDateUtils.parseAmountToCents(remaining) ? null : currentTask;
    }

    /**
     * Strips trailing zeros and prints without an exponent. '1.500' becomes '1.5'. '100' strips to
     * 1E+2 with a negative scale, is reset to scale zero and prints as '100'. Blank input gives
     * '0', and anything BigDecimal rejects, including padded text, is returned unchanged.
     */
    public static String normalizeNumber(String value) {
        if (isBlank(value)) {
            return "0";
        }
        try {
            java.math.BigDecimal decimal = new java.math.BigDecimal(value).stripTrailingZeros();
            return (decimal.scale() < 0 ? decimal.setScale(0) : decimal).toPlainString();
        } catch (RuntimeException ignored) {
            return value;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String gearTimeRange(HallRuntime.Gear gear) {
        if (gear == null) {
            return "--:--";
        }
        return timeRangeText(gear.planned_start_at, gear.planned_end_at);
    }

    /**
     * Builds the keys in a fixed order, and can_manage_hosts adds two of them. The 'tasks' and
     * 'help_task' actions accepted by hasFeaturePermission are never added here.
     */
    public static List enabledFeatureKeys(HallRuntime.Overview overview) {
        if (overview == null || overview.permissions == null || !overview.hall_enabled) {
            return Collections.emptyList();
        }

        HallRuntime.Permissions permissions = overview.permissions;
        List actions = new ArrayList();
        if (permissions.can_view_all_reports || permissions.can_queue_self) {
            actions.add("reports");
        }
        if (permissions.can_view_queue) {
            actions.add("my_top_cards");
        }
        if (permissions.can_manage_top_cards) {
            actions.add("top_card_settings");
        }
        if (permissions.can_manage_hosts) {
            actions.add("host_settings");
        }
        if (permissions.can_manage_hosts) {
            actions.add("fixed_gear_settings");
        }
        return actions;
    }

    /**
     * Ownership needs a non-blank uid equal to owner_uid, so a null task or blank uid is never an
     * owner.
     */
    public static boolean isOwnedBy(HallRuntime.Task task, String uid) {
        return task != null && !isBlank(uid) && uid.equals(task.owner_uid);
    }

    /** Format a booking round or task interval for user-facing text. Null/blank values render as `--:--`. */
    static String timeRangeText(String start, String end) {
        if (isBlank(start) || isBlank(end)) {
            return "--:--";
        }
        return toTimeOfDay(start) + "-" + toTimeOfDay(end);
    }

    static String formatCoverageRange(HallRuntime.Cycle cycle) {
        // Both instants must parse and end must come after start; otherwise a fixed not-synced
        // label is returned.
        long start = cycle == null ? -1 : HallRuntimeClock.parseToMillis(cycle.coverage_start_at), end = cycle == null ? -1 : HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        if (start < 0 || end <= start) {
            return "本档 · 服务时段未同步";
        }
        TimeZone cn = TimeZone.getTimeZone("Asia/Shanghai");
        SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd", java.util.Locale.US), time;
        date.setTimeZone(cn);
        // Days are compared in Asia/Shanghai. When start and end fall on the same calendar day
        // only HH:mm is shown. An interval crossing midnight renders as 'MM.dd HH:mm-MM.dd HH:mm'.
        time = new SimpleDateFormat(date.format(new Date(start)).equals(date.format(new Date(end))) ? "HH:mm" : "MM.dd HH:mm", java.util.Locale.US);
        time.setTimeZone(cn);
        return "本档 · " + time.format(new Date(start)) + "-" + time.format(new Date(end));
    }

    /**
     * Pairs a helpable membership with its cycle and a label. The coverage text is formatted once
     * in the constructor and does not follow later changes to the cycle.
     */
    public static final class HelpEntry {
        public final HallRuntime.Cycle cycle;
        public final HallRuntime.Membership membership;
        public final String label;
        public final String coverageText;

        private HelpEntry(HallRuntime.Cycle cycle, HallRuntime.Membership membership, String label) {
            this.cycle = cycle;
            this.membership = membership;
            this.label = label;
            this.coverageText = formatCoverageRange(cycle);
        }
    }

    /**
     * Only the serving cycle is searched, so every entry shares that cycle and the same fixed
     * label. An empty list means the help window is closed or no membership qualifies.
     */
    public static List buildHelpEntries(HallRuntime.RuntimeContext context, String actorUid, long skewMs) {
        List entries = new ArrayList();
        HallRuntime.Cycle serving = HallRuntimeLookup.getServingCycle(context);
        for (HallRuntime.Membership membership : (List<HallRuntime.Membership>) collectHelpableMemberships(serving, actorUid, context == null ? null : context.server_time, skewMs)) {
            entries.add(new HelpEntry(serving, membership, "本档"));
        }
        return entries;
    }

    public static List collectHelpableMemberships(HallRuntime.Cycle cycle, String actorUid, String serverTime, long skewMs) {
        List result = new ArrayList();
        if (!isHelpWindowOpen(cycle, serverTime, skewMs) || isBlank(actorUid)) { return result; }
        List<HallRuntime.Membership> memberships = new ArrayList<>();
        // Regular memberships are scanned before standby ones, so when both hold the same task the
        // regular one is kept.
        if (cycle.memberships != null) { memberships.addAll(cycle.memberships); }
        if (cycle.standby_memberships != null) { memberships.addAll(cycle.standby_memberships); }
        Set seen = new LinkedHashSet();
        for (HallRuntime.Membership membership : memberships) {
            // Skips null entries, the actor's own membership, tasks not owned by the member, blank
            // task ids, non-pending tasks and tasks with an empty remaining value. isOwnedBy has
            // already ensured the task is non-null before its fields are read.
            if (membership == null || actorUid.equals(membership.uid) || !isOwnedBy(membership.task, membership.uid) || isBlank(membership.task.task_id) || !"pending".equalsIgnoreCase(membership.task.status) || HallQueuePresentation.remainingValue(membership.task, membership.task_value).isEmpty()) { continue; }
            // Duplicates are dropped by task_id, keeping the first membership seen for each task.
            if (seen.add(membership.task.task_id)) { result.add(membership); }
        }
        return result;
    }

    /**
     * Human-facing short label for a host mode.
     */
    public static String modeLabel(String hostMode) {
        // Known modes map to fixed short labels. Any other mode string is returned unchanged, and
        // null becomes empty.
        if ("all_mic".equals(hostMode)) {
            return "全麦";
        }
        if ("lights_out".equals(hostMode)) {
            return "收光";
        }
        if ("black_mic".equals(hostMode)) {
            return "黑麦";
        }
        return hostMode == null ? "" : hostMode;
    }

    public static String currentGearLabel(HallRuntime.Overview overview) {
        // Without a current gear a fixed placeholder is shown. Otherwise the counts are appended
        // as current/max, so 3 of 8 gives '3/8'.
        return overview == null || overview.current_gear == null ? "暂无进行中的档期" : "当前" + overview.current_gear.current_member_count + "/" + overview.current_gear.max_member_count;
    }
}
