/*
 * Builds the Chinese text shown when a queue action is refused: cancelling, joining, joining for
 * someone else and clearing or reopening the queue. Each method runs its checks in a fixed order
 * and returns the message of the first that fails: first readiness, then login and permission,
 * cycle state, time window, duplicates and capacity. When no check explains the refusal, it
 * returns a generic message asking the user to refresh. Times are read through
 * HallRuntimeClock.parseToMillis, and a negative result counts as an unusable time.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

abstract class QueueMessages {

    /**
     * Serving and top-card entries are refused before cycle state is checked, so those messages
     * appear even in an ended cycle.
     */
    static String cancelQueueReason(HallRuntime.Cycle cycle, HallRuntime.Membership current,
            String localUid, String nowText) {
        if (!isCycleReady(cycle)) return "排档状态正在同步，请稍后重试";
        if (current == null || !isMembershipEligible(current)) return "当前没有可取消的排麦记录";
        if (current.is_serving) return "该成员正在上麦，不能取消排麦";
        if ("top_card".equals(current.source_kind)) return "置顶卡名额不支持直接取消排麦";
        if (!isCycleActive(cycle)) return isCycleEnded(cycle) ? "本轮已结束，不能取消排麦" : "排档状态正在同步，请稍后重试";
        if (isPastCoverageEnd(nowText, cycle.coverage_end_at)) return "本轮已结束，不能取消排麦";
        // Managers may cancel anyone. Other users may cancel only their own entry, and a null
        // localUid never matches.
        if (!cycle.permissions.can_manage_queue && !isSameId(localUid, current.uid)) return "您只能取消自己的排麦";
        if (isBlank(current.membership_id) || isBlank(current.version)) return "排档状态正在同步，请稍后重试";
        // Deadline and policy checks apply only to non-managers whose entry is not standby.
        // Standby entries fall straight through to the refresh message.
        if (!cycle.permissions.can_manage_queue && !"standby".equals(current.state)) {
            // Any one of the kind, a task value or a task object marks the entry as a task entry.
            boolean taskEntry = "task".equals(current.entry_kind)
                    || !isBlank(current.task_value) || current.task != null;
            String scene = taskEntry ? "任务" : "普通";
            String deadlineAt = taskEntry ? cycle.task_cancel_deadline_at : cycle.normal_cancel_deadline_at;
            // A configured deadline takes priority over the policy. Only a parseable now later
            // than the deadline gives the deadline message: now 10:05 against 10:00 does, and an
            // unparseable time gives the syncing message.
            if (!isBlank(deadlineAt)) {
                long now = HallRuntimeClock.parseToMillis(nowText);
                long deadline = HallRuntimeClock.parseToMillis(deadlineAt);
                return now >= 0 && deadline >= 0 && now > deadline
                        ? "已超过本轮" + scene + "排麦的取排截止时间" : "排档状态正在同步，请稍后重试";
            }
            String policy = taskEntry ? cycle.task_cancel_policy : cycle.normal_cancel_policy;
            if ("before_collection_close".equals(policy)) {
                return "报名已截止，群设置仅允许报名截止前取排";
            }
            if (isBlank(policy)) return "取排规则尚未同步，请稍后重试";
            if ("never".equals(policy)) {
                return "群设置不允许本轮" + scene + "排麦取排（取消排麦）";
            }
            // The until_cycle_end policy, and any policy this chain accepts, ends at the refresh
            // message.
            if (!"until_cycle_end".equals(policy)) return "暂时无法确认本轮取排规则，请刷新后重试";
        }
        return "取消条件已更新，请刷新后重试";
    }

    static String queueReason(HallRuntime.Cycle cycle, String localUid, String targetUid,
            String entryKind, String nowText, long serverOffsetMillis) {
        if (!isCycleReady(cycle)) return "排档状态正在同步，请稍后重试";
        // A targetUid equal to localUid is treated as queuing oneself, not as acting on another
        // member.
        boolean target = !isBlank(targetUid) && !targetUid.equals(localUid);
        if (isBlank(localUid)) return "请先登录后再排麦";
        // Queuing another member accepts either permission. Queuing oneself needs can_queue_self.
        boolean requiredPermission = target
                ? cycle.permissions.can_manage_queue || cycle.permissions.can_queue_self
                : cycle.permissions.can_queue_self;
        if (!requiredPermission) {
            return "您没有本轮排麦权限，请联系主持或管理员";
        }
        if (!isCycleActive(cycle)) {
            return isCycleEnded(cycle) ? "本轮已结束，不能继续排麦" : "排档状态正在同步，请稍后重试";
        }
        String collectionReason = checkCollectionWindow(
                cycle, entryKind, nowText, serverOffsetMillis);
        // A null result means the submit window is open, so the checks go on to duplicates and
        // capacity.
        if (collectionReason != null) return collectionReason;

        // The duplicate check looks up whoever is being queued, and an eligible or standby entry
        // counts as already present.
        HallRuntime.Membership existingMembership = HallRuntimeLookup.findCycleMembershipByUid(
                cycle, isBlank(targetUid) ? localUid : targetUid);
        if (isMembershipEligible(existingMembership)) {
            return target ? "所选成员已在本轮麦序中，不能重复排麦"
                    : "您已在本轮麦序中，不能重复排麦";
        }

        if ("task".equals(entryKind)
                && HallRuntimeLookup.listEnabledTaskOptions(cycle).isEmpty()) {
            return "本轮未配置可用任务档位，请联系主持或管理员";
        }
        if ("repair".equals(entryKind) && isBlank(cycle.repair_close_at)) {
            return "本轮未开放补排";
        }
        int occupiedSlots = countOccupiedSlots(cycle);
        // An unset or zero capacity is reported before the full check, so a count of zero is never
        // compared against zero.
        if (cycle.max_member_count <= 0) {
            return "本轮排麦名额尚未配置";
        }
        if (occupiedSlots >= cycle.max_member_count) {
            return "本轮麦序已满，暂时不能继续报名";
        }
        return "排麦条件已更新，请刷新后重试";
    }

    /**
     * Counts only eligible entries in the main list, skipping those that have a bought slot or a
     * manual reason. Three eligible entries, one of them with bought_slot set, give 2.
     */
    private static int countOccupiedSlots(HallRuntime.Cycle cycle) {
        int occupiedSlots = 0;
        java.util.List<HallRuntime.Membership> memberships = cycle.memberships;
        if (memberships != null) {
            for (HallRuntime.Membership membership : memberships) {
                if (membership == null || !"eligible".equals(membership.state)) continue;
                if (!isBlank(membership.bought_slot) || !isBlank(membership.manual_reason)) continue;
                occupiedSlots += 1;
            }
        }
        return occupiedSlots;
    }

    private static boolean isBlank(String value) {
        // A whitespace-only string counts as blank.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Requiring permissions here lets every caller read cycle.permissions afterwards without a
     * null check.
     */
    private static boolean isCycleReady(HallRuntime.Cycle cycle) {
        return cycle != null
                && !isBlank(cycle.cycle_id)
                && !isBlank(cycle.queue_version)
                && cycle.permissions != null;
    }

    private static boolean isMembershipEligible(HallRuntime.Membership membership) {
        return membership != null
                && ("eligible".equals(membership.state)
                || "standby".equals(membership.state));
    }

    private static boolean isCycleActive(HallRuntime.Cycle cycle) {
        return cycle != null && ("scheduled".equals(cycle.state)
                || "collecting".equals(cycle.state)
                || "locked".equals(cycle.state)
                || "serving".equals(cycle.state));
    }

    /**
     * Has no null check of its own. Callers reach it only after isCycleReady has confirmed the
     * cycle exists.
     */
    private static boolean isCycleEnded(HallRuntime.Cycle cycle) {
        return "settled".equals(cycle.state)
                || "completed".equals(cycle.state)
                || "closed".equals(cycle.state)
                || "cancelled".equals(cycle.state)
                || "canceled".equals(cycle.state);
    }

    private static boolean isSameId(String expected, String actual) {
        return expected != null && expected.equals(actual);
    }

    private static boolean isPastCoverageEnd(String nowText, String endText) {
        long now = HallRuntimeClock.parseToMillis(nowText);
        long end = HallRuntimeClock.parseToMillis(endText);
        // Either time unparseable means "not past", so the caller moves on to its later checks.
        return now >= 0 && end >= 0 && now >= end;
    }

    /**
     * Joining for someone else is always judged as a task entry, both for the window and for the
     * requirement of enabled task options.
     */
    static String proxyQueueReason(HallRuntime.Cycle cycle, String operatorUid,
            String nowText, long serverOffsetMillis) {
        if (!isCycleReady(cycle)) return "排档状态正在同步，请稍后重试";
        if (isBlank(operatorUid)) return "请先登录后再代排";
        if (!cycle.permissions.can_manage_queue && !cycle.permissions.can_queue_self) {
            return "您没有本轮代排权限";
        }
        if (!isCycleActive(cycle)) return isCycleEnded(cycle) ? "本轮已结束，不能代排" : "排档状态正在同步，请稍后重试";
        String collectionReason = checkCollectionWindow(
                cycle, "task", nowText, serverOffsetMillis);
        if (collectionReason != null) return collectionReason;
        if (HallRuntimeLookup.listEnabledTaskOptions(cycle).isEmpty()) {
            return "本轮未配置可用任务档位，不能代排";
        }
        if (cycle.max_member_count <= 0) return "本轮排麦名额尚未配置";
        // Room is still left, so nothing here explains the refusal and the refresh message is
        // returned.
        if (countOccupiedSlots(cycle) < cycle.max_member_count) return "排麦条件已更新，请刷新后重试";
        return "本轮麦序已满，暂时不能代排";
    }

    /**
     * Copies the main list and then the standby list into a new list, so callers scan both without
     * touching the cycle's own lists.
     */
    private static java.util.List<HallRuntime.Membership> allMemberships(HallRuntime.Cycle cycle) {
        java.util.List<HallRuntime.Membership> memberships = new java.util.ArrayList<>();
        if (cycle.memberships != null) memberships.addAll(cycle.memberships);
        if (cycle.standby_memberships != null) memberships.addAll(cycle.standby_memberships);
        return memberships;
    }

    // Returns null when the entry may be submitted now, otherwise the reason it may not.
    private static String checkCollectionWindow(HallRuntime.Cycle cycle, String entryKind,
            String nowText, long serverOffsetMillis) {
        if (HallRuntimeLookup.isWithinSubmitWindow(cycle, nowText, serverOffsetMillis, entryKind)) {
            return null;
        }
        boolean repair = "repair".equals(entryKind);
        // A locked cycle stops task and normal entries at once without reading any times. Repair
        // entries still go on to their own window.
        if (!repair && "locked".equals(cycle.state)) {
            return "task".equals(entryKind)
                    ? "本轮已停止任务报名"
                    : "本轮已停止普通报名";
        }
        long now = HallRuntimeClock.parseToMillis(nowText);
        // The repair window runs from collection close to repair close, while other entries use
        // collection open to collection close.
        long open = HallRuntimeClock.parseToMillis(repair
                ? cycle.collection_close_at : cycle.collection_open_at);
        long close = HallRuntimeClock.parseToMillis(repair
                ? cycle.repair_close_at : cycle.collection_close_at);
        long cycleEnd = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        // A negative offset is treated as zero, so the offset can only move now forward. With 2000
        // ms, 10:00:00 is compared as 10:00:02.
        long offset = Math.max(0L, serverOffsetMillis);
        if (repair && isBlank(cycle.repair_close_at)) {
            return "本轮未开放补排";
        }
        // The overflow test comes before the addition so that now plus offset cannot wrap past
        // Long.MAX_VALUE.
        if (now < 0 || open < 0 || close < 0 || now > Long.MAX_VALUE - offset) {
            return "排档状态正在同步，请稍后重试";
        }
        now += offset;
        // The end of the cycle is checked before open and close, so a cycle that is over reports
        // "ended" even when its window times look valid.
        if (cycleEnd >= 0 && now >= cycleEnd) {
            return "本轮已结束，不能继续排麦";
        }
        if (now < open) {
            return repair ? "本轮补排尚未开始" : "本轮报名尚未开始";
        }
        if (now >= close) {
            if (repair) return "本轮补排已截止";
            return "task".equals(entryKind)
                    ? "任务报名已截止，当前不能进行任务排档"
                    : "普通报名已截止";
        }
        // The times put now inside the window, yet the lookup refused it, so the state is reported
        // as still syncing.
        return "排档状态正在同步，请稍后重试";
    }

    static String resetQueueReason(HallRuntime.Cycle cycle, boolean reopen, String localUid,
            long serverOffsetMillis) {
        if (!isCycleReady(cycle)) return "排档状态正在同步，请稍后重试";
        if (!cycle.permissions.can_manage_queue) {
            return "仅主持或有麦序管理权限的成员可以" + (reopen ? "重开本轮" : "清空麦序");
        }
        if (!isCycleActive(cycle)) {
            return isCycleEnded(cycle) ? ("本轮已结束，不能" + (reopen ? "重新排档" : "清空麦序")) : "排档状态正在同步，请稍后重试";
        }
        boolean hasEligible = false;
        // Scans both the main and standby lists. The first eligible member found serving stops the
        // reset.
        for (HallRuntime.Membership membership : allMemberships(cycle)) {
            if (!isMembershipEligible(membership)) continue;
            if (membership.is_serving) {
                return "当前有成员正在上麦，不能" + (reopen ? "重新排档" : "清空麦序");
            }
            hasEligible = true;
        }
        if (!hasEligible) {
            return "当前麦序为空，无需" + (reopen ? "重新排档" : "清空");
        }
        if (reopen) {
            // Reopening is limited to collecting and locked cycles, even though scheduled and
            // serving also count as active.
            if (!"collecting".equals(cycle.state)
                    && !"locked".equals(cycle.state)) {
                return "仅报名中或报名截止后的轮次可以重新排档";
            }
            // Without a repair close time, reopening cannot be judged.
            if (isBlank(cycle.repair_close_at)) return "本轮补排截止时间未同步，暂时不能重新排档";
            if (!HallRuntimeLookup.isRepairSlotBlocked(cycle, localUid, serverOffsetMillis)) {
                return "重开后补排截止时间将超过本轮结束时间，不能重新排档";
            }
        }
        return "麦序条件已更新，请刷新后重试";
    }
}
