/*
 * Answers read-only questions about a hall's runtime data: which cycle is serving or booking, how
 * to find cycles, memberships and task options, and whether an action is allowed for a user at a
 * given time. Each public check builds on shared private guards: isCycleUsable needs a cycle id
 * and queue version, isActiveState limits the cycle state, isActiveMembership accepts eligible or
 * standby members, and the window checks compare a submit time plus a non-negative duration
 * against cycle timestamps. Times are parsed by HallRuntimeClock.parseToMillis, and a negative
 * result makes the check fail or drop an optional cap. Strings are compared trimmed, and states
 * are lower-cased with the US locale.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static members and is never instantiated; callers pass in the runtime objects for
 * each query.
 */
public abstract class HallRuntimeLookup {
    /**
     * Accepts 0 or an integer of one to eight digits with no leading zero, plus an optional one or
     * two decimal places. For example "12.5" and "99999999.99" match, while "012", "1.234", "-1"
     * and "1e3" do not.
     */
    private static final Pattern amountPattern =
            Pattern.compile("^(0|[1-9][0-9]{0,7})(\\.[0-9]{1,2})?$");
    /**
     * A serving binding takes precedence even when its cycle is null, so serving_cycle is read
     * only when there is no binding at all.
     */
    public static HallRuntime.Cycle getServingCycle(HallRuntime.RuntimeContext context) {
        if (context == null) return null;
        return context.serving_binding != null ? context.serving_binding.cycle : context.serving_cycle;
    }
    /**
     * Same precedence as the serving lookup: a present booking binding decides the result, even a
     * null cycle.
     */
    public static HallRuntime.Cycle getBookingCycle(HallRuntime.RuntimeContext context) {
        if (context == null) return null;
        return context.booking_binding != null ? context.booking_binding.cycle : context.booking_cycle;
    }
    /**
     * Searches the deduplicated list from collectAllCycles, so the serving cycle wins over the
     * booking and supplemental cycles when ids repeat. Both sides are trimmed before comparing.
     */
    public static HallRuntime.Cycle findCycleById(HallRuntime.RuntimeContext context, String cycleId) {
        if (isBlank(cycleId)) return null;
        for (HallRuntime.Cycle cycle : collectAllCycles(context)) {
            if (trimOrEmpty(cycleId).equals(trimOrEmpty(cycle.cycle_id))) return cycle;
        }
        return null;
    }
    /**
     * Looks in the regular memberships first and falls back to the standby list, so a regular
     * entry shadows a standby one with the same id.
     */
    public static HallRuntime.Membership findCycleMembershipById(HallRuntime.Cycle cycle, String membershipId) {
        if (cycle == null || isBlank(membershipId)) return null;
        HallRuntime.Membership member = findMembershipById(cycle.memberships, membershipId.trim());
        return member != null ? member : findMembershipById(cycle.standby_memberships, membershipId.trim());
    }
    /**
     * Same two-list search as the id lookup, keyed on the trimmed uid.
     */
    public static HallRuntime.Membership findCycleMembershipByUid(HallRuntime.Cycle cycle, String uid) {
        if (cycle == null || isBlank(uid)) return null;
        HallRuntime.Membership member = findMembershipByUid(cycle.memberships, uid.trim());
        return member != null ? member : findMembershipByUid(cycle.standby_memberships, uid.trim());
    }
    /**
     * Drops null and disabled options and any with a blank key or value, then sorts ascending by
     * sort_order. List.sort is stable, so ties keep their source order. The result is never null,
     * and it is empty for a null cycle or option list.
     */
    public static List<HallRuntime.TaskOption> listEnabledTaskOptions(HallRuntime.Cycle cycle) {
        List<HallRuntime.TaskOption> out = new ArrayList<>();
        if (cycle == null || cycle.task_options == null) return out;
        for (HallRuntime.TaskOption option : cycle.task_options) {
            if (option != null && option.enabled &&
                    !isBlank(option.key) && !isBlank(option.value)) out.add(option);
        }
        out.sort(Comparator.comparingInt(HallRuntimeLookup::getSortOrder));
        return out;
    }
    /**
     * A member with a manual reason gets no options. A bought-slot holder may pick options above
     * their current value and at or above the slot minimum: with current 20, minimum 30 and
     * options 10, 25, 30, 50, only 30 and 50 remain. Otherwise a member with no priority gets
     * every enabled option only if they have no task yet, and a member with a priority gets
     * options whose sort_order is strictly higher.
     */
    public static List<HallRuntime.TaskOption> listSelectableTaskOptions(HallRuntime.Cycle cycle, HallRuntime.Membership member) {
        List<HallRuntime.TaskOption> enabled = listEnabledTaskOptions(cycle);
        List<HallRuntime.TaskOption> out = new ArrayList<>();
        if (member == null || !isBlank(member.manual_reason)) return out;
        if (!isBlank(member.bought_slot)) {
            HallRuntime.BoughtSlotRule rule = findBoughtSlotRule(cycle, member.bought_slot);
            BigDecimal current = parseNonNegativeDecimal(member.task_value);
            BigDecimal min = rule == null ? null : parseNonNegativeDecimal(rule.min_value);
            // An unparseable current value or a missing rule or minimum ends the bought-slot
            // branch with an empty list rather than falling through to the priority rules.
            if (current == null || min == null) return out;
            for (HallRuntime.TaskOption option : enabled) {
                BigDecimal value = parseNonNegativeDecimal(option.value);
                if (value != null && value.compareTo(current) > 0 && value.compareTo(min) >= 0) {
                    out.add(option);
                }
            }
            return out;
        }
        if (member.task_priority == null) {
            if (isBlank(member.task_key) && isBlank(member.task_value)) out.addAll(enabled);
            return out;
        }
        for (HallRuntime.TaskOption option : enabled) {
            if (option.sort_order > member.task_priority) out.add(option);
        }
        return out;
    }
    /**
     * The key is trimmed, but the stored key is compared as is; only enabled options are searched.
     */
    public static HallRuntime.TaskOption findTaskOptionByKey(HallRuntime.Cycle cycle, String key) {
        if (isBlank(key)) return null;
        for (HallRuntime.TaskOption option : listEnabledTaskOptions(cycle)) {
            if (key.trim().equals(option.key)) return option;
        }
        return null;
    }
    /**
     * Compares numerically with compareTo, so "10" matches "10.00". This path parses with
     * BigDecimal directly rather than the amount pattern, so signed or exponent forms are
     * accepted. Options whose value fails to parse are skipped, and the first match in sort order
     * wins.
     */
    public static HallRuntime.TaskOption findTaskOptionByValue(HallRuntime.Cycle cycle, String value) {
        if (isBlank(value)) return null;
        BigDecimal expected;
        try {
            expected = new BigDecimal(value.trim());
        } catch (RuntimeException ex) {
            return null;
        }
        for (HallRuntime.TaskOption option : listEnabledTaskOptions(cycle)) {
            try {
                if (expected.compareTo(new BigDecimal(option.value.trim())) == 0) {
                    return option;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }
    /**
     * The slot is matched exactly, with no trimming on either side.
     */
    public static HallRuntime.BoughtSlotRule findBoughtSlotRule(HallRuntime.Cycle cycle, String slot) {
        if (cycle == null || cycle.features == null || cycle.features.bought_slots == null || isBlank(slot)) return null;
        for (HallRuntime.BoughtSlotRule rule : cycle.features.bought_slots) {
            if (rule != null && slot.equals(rule.slot)) return rule;
        }
        return null;
    }
    /**
     * Counts eligible and standby members in both lists whose source kind is top_card, ignoring
     * case.
     */
    public static int countTopCardMemberships(HallRuntime.Cycle cycle) {
        int count = 0;
        for (Object memberObj : listAllMemberships(cycle)) {
            HallRuntime.Membership member = (HallRuntime.Membership) memberObj;
            if (member != null && isActiveMembership(member) && "top_card".equals(normalizeLower(member.source_kind))) count++;
        }
        return count;
    }
    /**
     * Compared exactly and case-sensitively, unlike the state checks that go through
     * normalizeLower.
     */
    public static boolean isSupplementalKind(String kind) {
        return "takeaway".equals(kind) || "supplement".equals(kind);
    }
    /**
     * Returns a fixed label for each of the two supplemental kinds and an empty string for
     * anything else, including null.
     */
    public static String kindLabel(String kind) {
        if ("takeaway".equals(kind)) return "带走";
        if ("supplement".equals(kind)) return "补录";
        return "";
    }
    /**
     * Locked cycles are excluded. The completion time, submit plus the clamped duration, must fall
     * in [open, min(close, coverage end)). For example, with open 1000, close 5000 and coverage
     * end 4000, a submit of 3000 with duration 500 gives 3500 and passes, while a duration of 1200
     * gives 4200 and fails. A sum that would overflow returns false instead of wrapping.
     */
    public static boolean isWithinCollectionWindow(HallRuntime.Cycle cycle, String submitAtRaw, long durationSecondsSnapshot) {
        if (!isCycleUsable(cycle)) return false;
        String state = normalizeLower(cycle.state);
        if (!"scheduled".equals(state) && !"collecting".equals(state) && !"serving".equals(state)) return false;
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        long openAt = HallRuntimeClock.parseToMillis(cycle.collection_open_at);
        long closeAt = HallRuntimeClock.parseToMillis(cycle.collection_close_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        if (submitAt < 0 || openAt < 0 || closeAt < 0 || coverageEndAt < 0) return false;
        long safeDuration = Math.max(0L, durationSecondsSnapshot);
        if (submitAt > Long.MAX_VALUE - safeDuration) return false;
        long completeAt = submitAt + safeDuration;
        return completeAt >= openAt && completeAt < Math.min(closeAt, coverageEndAt);
    }
    /**
     * Package-private. Unlike isWithinCollectionWindow, it accepts locked cycles for repair
     * entries, and an unparseable coverage end only removes that cap rather than failing.
     */
    static boolean isWithinSubmitWindow(HallRuntime.Cycle cycle, String submitAtRaw, long durationSecondsSnapshot, String kind) {
        if (!isCycleUsable(cycle) || !isActiveState(cycle)) return false;
        if (!"repair".equals(kind) && "locked".equals(normalizeLower(cycle.state))) return false;
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        // Repair entries use the window between collection close and repair close.
        long openAt = HallRuntimeClock.parseToMillis("repair".equals(kind)
                ? cycle.collection_close_at : cycle.collection_open_at);
        long closeAt = HallRuntimeClock.parseToMillis("repair".equals(kind)
                ? cycle.repair_close_at : cycle.collection_close_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        long safeDuration = Math.max(0L, durationSecondsSnapshot);
        if (submitAt < 0 || openAt < 0 || closeAt < 0 || submitAt > Long.MAX_VALUE - safeDuration) return false;
        long completeAt = submitAt + safeDuration;
        if (completeAt < openAt) return false;
        // With close 5000, a coverage end of 4000 caps the limit at 4000; if the coverage end does
        // not parse, the limit stays 5000.
        long limit = coverageEndAt >= 0 ? Math.min(closeAt, coverageEndAt) : closeAt;
        return completeAt < limit;
    }
    // True when the repair window can still be closed without cutting into the coverage period.
    public static boolean isRepairSlotBlocked(HallRuntime.Cycle cycle, String submitAtRaw, long durationSecondsSnapshot) {
        // False whenever the repair window cannot be closed at all. Otherwise any unparseable
        // time, or a completion at or before collection open, counts as blocked. The final test
        // compares elapsed time since open with the gap between repair close and coverage end.
        // With open 0, repair close 700 and coverage end 1000, the gap is 300: completion at 200
        // is blocked, and completion at 400 is not.
        if (!canCloseRepairWindow(cycle)) return false;
        long openAt = HallRuntimeClock.parseToMillis(cycle.collection_open_at);
        long closeAt = HallRuntimeClock.parseToMillis(cycle.repair_close_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        if (openAt < 0 || closeAt < 0 || coverageEndAt < 0 || submitAt < 0) return true;
        long completeAt = submitAt + Math.max(0L, durationSecondsSnapshot);
        if (completeAt <= openAt) return true;
        return closeAt <= coverageEndAt && completeAt - openAt <= coverageEndAt - closeAt;
    }
    /**
     * Needs a repair close time. The submit time alone, with no duration, must be in [collection
     * close, min(repair close, coverage end)), and the coverage cap is dropped when it does not
     * parse.
     */
    public static boolean isInRepairPeriod(HallRuntime.Cycle cycle, String submitAtRaw) {
        if (cycle == null || isBlank(cycle.repair_close_at)) return false;
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        long closeAt = HallRuntimeClock.parseToMillis(cycle.collection_close_at);
        long repairCloseAt = HallRuntimeClock.parseToMillis(cycle.repair_close_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        if (submitAt < 0 || closeAt < 0 || repairCloseAt < 0 || submitAt < closeAt) return false;
        long limit = coverageEndAt >= 0 ? Math.min(repairCloseAt, coverageEndAt) : repairCloseAt;
        return submitAt < limit;
    }
    /**
     * Requires an editable queue (manager permission, active state, nobody serving), a repair
     * close time, at least one active member, and a collecting or locked state.
     */
    public static boolean canCloseRepairWindow(HallRuntime.Cycle cycle) {
        if (!isQueueEditable(cycle) || isBlank(cycle.repair_close_at)) return false;
        String state = normalizeLower(cycle.state);
        return countActiveMemberships(cycle) > 0 && ("collecting".equals(state) || "locked".equals(state));
    }
    public static boolean canJoinQueue(HallRuntime.Cycle cycle, HallRuntime.Membership target,
            String callerUid, boolean queueSelf) {
        // The target must be eligible (standby is rejected), not from a top card and without a
        // manual reason. isMembershipUsable has already ensured permissions is non-null before the
        // next line reads it.
        if (isBlank(callerUid) || !isMembershipUsable(cycle, target) || !isActiveState(cycle) ||
                !"eligible".equals(normalizeLower(target.state)) ||
                "top_card".equals(normalizeLower(target.source_kind)) ||
                !isBlank(target.manual_reason)) return false;
        // Because && binds tighter than ||, a manager passes regardless of queueSelf. A
        // non-manager passes only when queueing themselves on a non-fixed entry.
        return cycle.permissions.can_manage_queue || queueSelf &&
                !isBlank(callerUid) && callerUid.trim().equals(trimOrEmpty(target.uid)) &&
                !"fixed".equals(normalizeLower(target.entry_kind));
    }
    /**
     * Short-circuiting matters: canOfferTask has checked that cycle and permissions are non-null
     * before permissions is read here. A manager may offer repeatedly, while others only on their
     * first entry.
     */
    public static boolean canOfferTaskFor(HallRuntime.Cycle cycle, String callerUid,
            boolean firstEntryForCaller, String submitAtRaw, long durationSecondsSnapshot) {
        return canOfferTask(cycle, callerUid, submitAtRaw, durationSecondsSnapshot) &&
                (cycle.permissions.can_manage_queue || firstEntryForCaller);
    }
    /**
     * The other user must differ from the target and must not already hold an eligible or standby
     * membership in either list of this cycle.
     */
    public static boolean canAssignToOther(HallRuntime.Cycle cycle, HallRuntime.Membership target,
            String callerUid, String otherUid, boolean queueSelf) {
        return canJoinQueue(cycle, target, callerUid, queueSelf) && !isBlank(otherUid) &&
                !otherUid.trim().equals(trimOrEmpty(target.uid)) &&
                findEligibleMembership(cycle, otherUid.trim()) == null;
    }
    /**
     * The same replacement rules as canAssignToOther, applied on top of the overdue-management
     * gate.
     */
    public static boolean canReassignOverdue(HallRuntime.Cycle cycle,
            HallRuntime.Membership coveredUser, String replacementUid) {
        return canManageOverdue(cycle, coveredUser) && !isBlank(replacementUid) &&
                !replacementUid.trim().equals(trimOrEmpty(coveredUser.uid)) &&
                findEligibleMembership(cycle, replacementUid.trim()) == null;
    }
    /**
     * Besides manager permission and an active membership, the away record must be overdue and
     * carry both an away number and a version, with no reason recorded that disables replacement.
     */
    public static boolean canManageOverdue(HallRuntime.Cycle cycle, HallRuntime.Membership coveredUser) {
        HallRuntime.MembershipAway away = coveredUser == null ? null : coveredUser.away;
        return isMembershipUsable(cycle, coveredUser) && isActiveState(cycle) &&
                isActiveMembership(coveredUser) &&
                cycle.permissions != null && cycle.permissions.can_manage_queue &&
                away != null && "overdue".equals(normalizeLower(away.status)) &&
                !isBlank(away.away_no) && !isBlank(away.version) &&
                isBlank(away.replace_disabled_reason);
    }
    /**
     * Serving can start only from an editable queue with at least one eligible or standby member.
     */
    public static boolean canStartServing(HallRuntime.Cycle cycle) {
        return isQueueEditable(cycle) && countActiveMemberships(cycle) > 0;
    }
    /**
     * Uses a zero duration, so the raw submit time, passed as source, is checked directly against
     * the submit window.
     */
    public static boolean canEnqueue(HallRuntime.Cycle cycle, String bookingUid, String targetUid,
            String kind, String source) {
        return canEnqueueWithinCapacity(cycle, bookingUid, targetUid, kind, source, 0L);
    }
    /**
     * Capacity counts only eligible regular members without a bought slot or manual reason, so
     * those two groups never use up seats. With max 10 and 9 counted members, a new entry is
     * allowed.
     */
    public static boolean canEnqueueWithinCapacity(HallRuntime.Cycle cycle, String bookingUid,
            String targetUid, String kind, String source, long durationSecondsSnapshot) {
        return canEnqueueSeat(cycle, bookingUid, targetUid, kind, source, durationSecondsSnapshot) &&
                countBoughtSlotHolders(cycle) < cycle.max_member_count;
    }
    public static boolean canEnqueueTask(HallRuntime.Cycle cycle, String bookingUid,
            String targetUid, String taskKey, String submitAtRaw,
            long durationSecondsSnapshot, List<HallRuntime.Host> activeHosts) {
        // The task key must name an enabled option, and the seat checks run with kind "task".
        HallRuntime.TaskOption option = findTaskOptionByKey(cycle, taskKey);
        if (option == null || !canEnqueueSeat(cycle, bookingUid, targetUid, "task", submitAtRaw,
                durationSecondsSnapshot)) return false;
        if (countBoughtSlotHolders(cycle) < cycle.max_member_count) return true;
        // At capacity, entry also needs the host list and regular memberships to look for a member
        // to displace.
        if (activeHosts == null || cycle.memberships == null) return false;
        // When full, a task entry may still go in if it outranks a displaceable regular member.
        String actorUid = isBlank(targetUid) ? trimOrEmpty(bookingUid) : trimOrEmpty(targetUid);
        // Only plain eligible members can be displaced; fixed, top-card, bought-slot, manual,
        // serving and away members are all skipped.
        for (HallRuntime.Membership member : cycle.memberships) {
            if (member == null || !"eligible".equals(normalizeLower(member.state)) ||
                    actorUid.equals(trimOrEmpty(member.uid)) ||
                    "fixed".equals(normalizeLower(member.entry_kind)) ||
                    "top_card".equals(normalizeLower(member.source_kind)) ||
                    !isBlank(member.top_card_type) || !isBlank(member.bought_slot) ||
                    !isBlank(member.manual_reason) || member.is_serving || member.away != null) {
                continue;
            }
            boolean blockedHost = false;
            // A member who is currently an active host is never displaceable.
            for (HallRuntime.Host host : activeHosts) {
                if (host != null && trimOrEmpty(member.uid).equals(trimOrEmpty(host.uid))) {
                    blockedHost = true;
                    break;
                }
            }
            if (blockedHost) continue;
            // A member with no task can be displaced by any option whose sort_order is zero or
            // more. A member with a priority needs a strictly higher sort_order: priority 2 yields
            // to 3 but not to 2.
            if (member.task_priority == null) {
                if (isBlank(member.task_key) && isBlank(member.task_value) && option.sort_order > -1) {
                    return true;
                }
                continue;
            }
            if (option.sort_order > member.task_priority) return true;
        }
        return false;
    }
    public static boolean canPurchaseSlot(HallRuntime.Cycle cycle, HallRuntime.Membership target,
            String bookingUid, String submitAtRaw) {
        // Passes a zero duration, so the purchase is judged at the raw submit time.
        return canPurchaseSlotAt(cycle, target, bookingUid, submitAtRaw, 0L);
    }
    public static boolean canPurchaseSlotAt(HallRuntime.Cycle cycle, HallRuntime.Membership target,
            String bookingUid, String submitAtRaw, long durationSecondsSnapshot) {
        // The booking user must own the target's active membership, and the target must be
        // ordinary, not serving, not away, with at least one selectable option left.
        if (isBlank(bookingUid) || !isMembershipUsable(cycle, target) ||
                !bookingUid.trim().equals(trimOrEmpty(target.uid)) || !isActiveMembership(target) ||
                "fixed".equals(normalizeLower(target.entry_kind)) ||
                "top_card".equals(normalizeLower(target.source_kind)) ||
                !isBlank(target.manual_reason) || target.is_serving || target.away != null ||
                listSelectableTaskOptions(cycle, target).isEmpty()) return false;
        if (!isActiveState(cycle)) return false;
        // A bought-slot holder must be eligible and within their rule's purchase window; a missing
        // rule makes that window check return false.
        if (!isBlank(target.bought_slot)) {
            HallRuntime.BoughtSlotRule rule = findBoughtSlotRule(cycle, target.bought_slot);
            return "eligible".equals(normalizeLower(target.state)) &&
                    isWithinPurchaseWindow(cycle, rule, submitAtRaw, durationSecondsSnapshot);
        }
        // Other members need a completion time in [collection open, coverage end). When updates
        // stop at a deadline, an unparseable deadline blocks the purchase.
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        long openAt = HallRuntimeClock.parseToMillis(cycle.collection_open_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        long safeDuration = Math.max(0L, durationSecondsSnapshot);
        if (submitAt < 0 || openAt < 0 || coverageEndAt < 0 ||
                submitAt > Long.MAX_VALUE - safeDuration) return false;
        long completeAt = submitAt + safeDuration;
        if (completeAt < openAt || completeAt >= coverageEndAt) return false;
        if (cycle.stop_task_update_after_deadline) {
            long deadlineAt = HallRuntimeClock.parseToMillis(cycle.task_update_deadline_at);
            if (deadlineAt < 0 || completeAt >= deadlineAt) return false;
        }
        // Eligible members pass here. Standby members additionally need self-queue permission and
        // an open task submit window.
        return !"standby".equals(normalizeLower(target.state)) ||
                cycle.permissions != null && cycle.permissions.can_queue_self &&
                isWithinSubmitWindow(cycle, submitAtRaw, durationSecondsSnapshot, "task");
    }
    public static boolean canCancelMembership(HallRuntime.Cycle cycle, HallRuntime.Membership target,
            String callerUid, String submitAtRaw) {
        // Applies to both managers and owners. Serving and top-card memberships can never be
        // cancelled through this check.
        if (isBlank(callerUid) || !isMembershipUsable(cycle, target) || !isActiveState(cycle) ||
                !isActiveMembership(target) || target.is_serving ||
                "top_card".equals(normalizeLower(target.source_kind))) return false;
        // The time check runs once either value is present; then both must parse, and the submit
        // must come before coverage end.
        if (!isBlank(submitAtRaw) || !isBlank(cycle.coverage_end_at)) {
            long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
            long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
            if (submitAt < 0 || coverageEndAt < 0 || submitAt >= coverageEndAt) return false;
        }
        // Managers may cancel any membership that passed the checks above; everyone else only
        // their own.
        if (cycle.permissions.can_manage_queue) return true;
        if (!callerUid.trim().equals(trimOrEmpty(target.uid))) return false;
        // A user's own standby entry can be cancelled without deadline or policy checks.
        if ("standby".equals(normalizeLower(target.state))) return true;
        // An entry counts as a task if its kind is task, it has a task value, or it carries a task
        // object; this picks which deadline and policy apply.
        boolean task = "task".equals(normalizeLower(target.entry_kind)) ||
                !isBlank(target.task_value) || target.task != null;
        String deadline = task ? cycle.task_cancel_deadline_at : cycle.normal_cancel_deadline_at;
        // An explicit deadline replaces the policy, and it is inclusive: a submit exactly at the
        // deadline is still allowed.
        if (!isBlank(deadline)) {
            long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
            long cancelAt = HallRuntimeClock.parseToMillis(deadline);
            return submitAt >= 0 && cancelAt >= submitAt;
        }
        // until_cycle_end always allows; before_collection_close allows only while scheduled or
        // collecting; any other or blank policy denies.
        String policy = normalizeLower(task ? cycle.task_cancel_policy : cycle.normal_cancel_policy);
        if ("until_cycle_end".equals(policy)) return true;
        if ("before_collection_close".equals(policy) && ("scheduled".equals(normalizeLower(cycle.state)) ||
                "collecting".equals(normalizeLower(cycle.state)))) return true;
        return false;
    }
    public static boolean canOfferTask(HallRuntime.Cycle cycle, String bookingUid,
            String submitAtRaw, long durationSecondsSnapshot) {
        // Also requires a free seat by the same capacity count as canEnqueueWithinCapacity and at
        // least one enabled option.
        return isCycleUsable(cycle) && cycle.permissions != null && !isBlank(bookingUid) &&
                (cycle.permissions.can_manage_queue || cycle.permissions.can_queue_self) &&
                isWithinSubmitWindow(cycle, submitAtRaw, durationSecondsSnapshot, "task") &&
                cycle.max_member_count > 0 && countBoughtSlotHolders(cycle) < cycle.max_member_count &&
                !listEnabledTaskOptions(cycle).isEmpty();
    }
    // Inserting is allowed after collection close until the insert deadline.
    public static boolean canInsertTask(HallRuntime.Cycle cycle, String uid,
            String submitAtRaw, String taskKey) {
        // The user must not already hold an eligible or standby membership, and the key must name
        // an enabled option. Insert must be enabled with a deadline set.
        if (!isCycleUsable(cycle) || cycle.permissions == null || !cycle.permissions.can_queue_self ||
                isBlank(uid) || !cycle.insert_enabled || isBlank(cycle.insert_deadline_at) ||
                findEligibleMembership(cycle, uid) != null || findTaskOptionByKey(cycle, taskKey) == null ||
                !isActiveState(cycle)) return false;
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        long closeAt = HallRuntimeClock.parseToMillis(cycle.collection_close_at);
        long insertDeadlineAt = HallRuntimeClock.parseToMillis(cycle.insert_deadline_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        // No duration is added; the submit time must be in [collection close, min(insert deadline,
        // coverage end)), with the coverage cap dropped when it does not parse.
        if (submitAt < 0 || closeAt < 0 || insertDeadlineAt < 0 || submitAt < closeAt) return false;
        long limit = coverageEndAt >= 0 ? Math.min(insertDeadlineAt, coverageEndAt) : insertDeadlineAt;
        return submitAt < limit;
    }
    public static boolean canBuySlot(HallRuntime.Cycle cycle, HallRuntime.BoughtSlotRule rule,
            String bookingUid, String taskKey, String submitAtRaw, long durationSecondsSnapshot) {
        // The booking user buys for themselves, so self-queue permission applies.
        return canBuySlotWithOption(cycle, rule, bookingUid, bookingUid, taskKey,
                submitAtRaw, durationSecondsSnapshot);
    }
    public static boolean canBuySlotWithOption(HallRuntime.Cycle cycle,
            HallRuntime.BoughtSlotRule rule, String bookingUid, String actorUid,
            String optionKey, String submitAtRaw, long durationSecondsSnapshot) {
        // Both user values must be non-empty, at most 40 UTF-8 bytes and free of control
        // characters. Self-purchases need can_queue_self, and purchases for someone else need
        // can_manage_queue. The actor must not already be active in the cycle.
        if (!isCycleUsable(cycle) || cycle.permissions == null || !isValidDisplayName(bookingUid) ||
                !isValidDisplayName(actorUid) || (trimOrEmpty(bookingUid).equals(trimOrEmpty(actorUid))
                ? !cycle.permissions.can_queue_self : !cycle.permissions.can_manage_queue) ||
                findEligibleMembership(cycle, actorUid) != null ||
                !isWithinPurchaseWindow(cycle, rule, submitAtRaw, durationSecondsSnapshot)) return false;
        HallRuntime.TaskOption option = findTaskOptionByKey(cycle, optionKey);
        if (option == null) return false;
        BigDecimal optionAmount = parseNonNegativeDecimal(option.value);
        // rule is non-null here, because isWithinPurchaseWindow returns false for a null rule.
        BigDecimal minimum = parseNonNegativeDecimal(rule.min_value);
        // The chosen option must meet the slot minimum: with minimum 30, an option of 25 is
        // rejected.
        if (optionAmount == null || minimum == null || optionAmount.compareTo(minimum) < 0) return false;
        // An occupied slot can only be outbid by a higher amount while its holder is not serving.
        HallRuntime.Membership current = findMembershipBySlot(cycle, rule.slot);
        // A free slot can be taken at any amount that meets the minimum.
        if (current == null) return true;
        BigDecimal currentAmount = parseNonNegativeDecimal(current.task_value);
        // To take a slot held at 50, the option must be worth more: 50 fails and 60 passes. An
        // unparseable held value blocks the purchase.
        return !current.is_serving && currentAmount != null && optionAmount.compareTo(currentAmount) > 0;
    }
    public static boolean canAddMember(HallRuntime.RuntimeContext context,
            String submitAtRaw, long durationSecondsSnapshot) {
        // Only the serving cycle is considered, and it needs add-member permission and an active
        // state.
        HallRuntime.Cycle cycle = getServingCycle(context);
        if (!isCycleUsable(cycle) || cycle.permissions == null || !cycle.permissions.can_add_member ||
                !isActiveState(cycle)) return false;
        // The completion time must fall in [coverage start, coverage end), and the coverage range
        // must be non-empty.
        long submitAt = offsetTimestamp(submitAtRaw, durationSecondsSnapshot);
        long coverageStart = HallRuntimeClock.parseToMillis(cycle.coverage_start_at);
        long coverageEnd = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        return submitAt >= 0 && coverageStart >= 0 && coverageEnd > coverageStart &&
                submitAt >= coverageStart &&
                submitAt < coverageEnd;
    }
    public static boolean canAddHostUser(HallRuntime.RuntimeContext context,
            String uid, String submitAtRaw, long durationSecondsSnapshot) {
        // After canAddMember returns true, context and the serving cycle are known non-null.
        if (!canAddMember(context, submitAtRaw, durationSecondsSnapshot) || !isValidDisplayName(uid)) return false;
        HallRuntime.Cycle cycle = getServingCycle(context);
        if (findEligibleMembership(cycle, uid) != null) return false;
        // Hosts come from the serving binding's occurrence when a binding exists, otherwise from
        // the context occurrence.
        HallRuntime.Occurrence occurrence = context.serving_binding != null ?
                context.serving_binding.occurrence : context.occurrence;
        if (occurrence == null || occurrence.hosts == null) return false;
        for (HallRuntime.Host host : occurrence.hosts) {
            // A uid already listed as a host is rejected, compared after trimming.
            if (host != null && trimOrEmpty(uid).equals(trimOrEmpty(host.uid))) return false;
        }
        return true;
    }
    public static HallRuntime.Membership findMembershipBySlot(HallRuntime.Cycle cycle, String slot) {
        // Scans regular memberships only, not standby. The stored slot is trimmed, but the slot
        // argument is not.
        if (cycle == null || cycle.memberships == null || isBlank(slot)) return null;
        for (HallRuntime.Membership member : cycle.memberships) {
            if (isActiveMembership(member) && slot.equals(trimOrEmpty(member.bought_slot))) return member;
        }
        return null;
    }
    public static String describeMember(HallRuntime.Membership target) {
        // Falls back from display name to uid to a fixed placeholder. The task value comes from
        // the member or its nested task: "Ann" with "12.50" gives "Ann(12.5)".
        if (target == null) return "未知成员";
        String name = !isBlank(target.display_name) ? target.display_name.trim() : trimOrEmpty(target.uid);
        if (name.isEmpty()) name = "未知成员";
        String value = !isBlank(target.task_value) ? target.task_value : target.task == null ? "" : target.task.task_value;
        return isBlank(value) ? name : name + "(" + normalizeDecimal(value) + ")";
    }
    private static String normalizeDecimal(String value) {
        try {
            // stripTrailingZeros turns "100" into 1E+2 with scale -2; setScale(0) restores scale 0
            // so toPlainString gives "100". Text that does not parse is returned trimmed.
            BigDecimal amount = new BigDecimal(value.trim()).stripTrailingZeros();
            return (amount.scale() < 0 ? amount.setScale(0) : amount).toPlainString();
        } catch (RuntimeException ex) {
            return value.trim();
        }
    }
    public static List<HallRuntime.Cycle> collectAllCycles(HallRuntime.RuntimeContext context) {
        // The LinkedHashMap keeps the order serving, booking, then supplementals.
        Map<String, HallRuntime.Cycle> out = new LinkedHashMap<>();
        if (context != null) {
            putCycleIfAbsent(out, getServingCycle(context));
            putCycleIfAbsent(out, getBookingCycle(context));
            if (context.supplemental_bindings != null) {
                for (HallRuntime.RuntimeBinding binding : context.supplemental_bindings) {
                    if (binding != null) putCycleIfAbsent(out, binding.cycle);
                }
            }
        }
        return new ArrayList<>(out.values());
    }
    private static void putCycleIfAbsent(Map<String, HallRuntime.Cycle> out, HallRuntime.Cycle cycle) {
        // The first cycle seen for each trimmed id wins, and cycles with a blank id are dropped.
        if (cycle != null && !isBlank(cycle.cycle_id) && !out.containsKey(trimOrEmpty(cycle.cycle_id))) {
            out.put(trimOrEmpty(cycle.cycle_id), cycle);
        }
    }
    /**
     * The id must already be trimmed by the caller, since only the stored value is trimmed here.
     */
    private static HallRuntime.Membership findMembershipById(List<HallRuntime.Membership> members, String id) {
        if (members == null) return null;
        for (HallRuntime.Membership member : members) {
            if (member != null && id.equals(trimOrEmpty(member.membership_id))) return member;
        }
        return null;
    }
    /**
     * As with the id lookup, the caller supplies an already trimmed uid.
     */
    private static HallRuntime.Membership findMembershipByUid(List<HallRuntime.Membership> members, String uid) {
        if (members == null) return null;
        for (HallRuntime.Membership member : members) {
            if (member != null && uid.equals(trimOrEmpty(member.uid))) return member;
        }
        return null;
    }
    /**
     * Regular members come before standby members. Null entries are kept, so callers check for
     * null.
     */
    private static List<HallRuntime.Membership> listAllMemberships(HallRuntime.Cycle cycle) {
        List<HallRuntime.Membership> out = new ArrayList<>();
        if (cycle == null) return out;
        if (cycle.memberships != null) out.addAll(cycle.memberships);
        if (cycle.standby_memberships != null) out.addAll(cycle.standby_memberships);
        return out;
    }
    private static int countActiveMemberships(HallRuntime.Cycle cycle) {
        int count = 0;
        for (Object memberObj : listAllMemberships(cycle)) {
            // isActiveMembership returns false for null, so null entries are not counted.
            if (isActiveMembership((HallRuntime.Membership) memberObj)) count++;
        }
        return count;
    }
    private static boolean canEnqueueSeat(HallRuntime.Cycle cycle, String bookingUid, String targetUid,
            String kind, String source, long durationSecondsSnapshot) {
        // For the user's own entry only can_queue_self counts; for someone else either permission
        // is enough.
        if (!isCycleUsable(cycle) || cycle.permissions == null || isBlank(bookingUid)) return false;
        String booking = bookingUid.trim();
        String target = isBlank(targetUid) ? booking : targetUid.trim();
        if (!booking.equals(target)) {
            if (!cycle.permissions.can_manage_queue && !cycle.permissions.can_queue_self) return false;
        } else if (!cycle.permissions.can_queue_self) {
            return false;
        }
        String normalized = normalizeLower(kind);
        // Only normal, task and repair are accepted, and the normalized kind selects which submit
        // window applies.
        if (!"normal".equals(normalized) && !"task".equals(normalized) && !"repair".equals(normalized)) return false;
        if (!isWithinSubmitWindow(cycle, source, durationSecondsSnapshot, normalized)) return false;
        if ("task".equals(normalized) && listEnabledTaskOptions(cycle).isEmpty()) return false;
        // The target must not already be eligible or standby in either list, and the cycle must
        // allow at least one member.
        return findEligibleMembership(cycle, target) == null && cycle.max_member_count > 0;
    }
    private static HallRuntime.Membership findEligibleMembership(HallRuntime.Cycle cycle, String uid) {
        HallRuntime.Membership target = findCycleMembershipByUid(cycle, uid);
        // Returns the member only when eligible or standby, searching the regular list and then
        // standby.
        return isActiveMembership(target) ? target : null;
    }
    // Counts eligible members that hold neither a bought slot nor a manual reason.
    private static int countBoughtSlotHolders(HallRuntime.Cycle cycle) {
        int count = 0;
        // Only the regular list is counted; standby members never take a seat.
        if (cycle != null && cycle.memberships != null) {
            for (HallRuntime.Membership member : cycle.memberships) {
                if (member != null && "eligible".equals(normalizeLower(member.state)) &&
                        isBlank(member.bought_slot) && isBlank(member.manual_reason)) count++;
            }
        }
        return count;
    }
    private static boolean isMembershipUsable(HallRuntime.Cycle cycle, HallRuntime.Membership member) {
        // Callers that pass this check may read cycle.permissions and the member's fields without
        // further null checks.
        return isCycleUsable(cycle) && cycle.permissions != null && member != null &&
                !isBlank(member.membership_id) && !isBlank(member.version);
    }
    private static boolean isQueueEditable(HallRuntime.Cycle cycle) {
        // The queue stops being editable as soon as any eligible or standby member is serving.
        if (!isCycleUsable(cycle) || cycle.permissions == null || !cycle.permissions.can_manage_queue ||
                !isActiveState(cycle)) return false;
        for (Object memberObj : listAllMemberships(cycle)) {
            HallRuntime.Membership member = (HallRuntime.Membership) memberObj;
            if (member != null && isActiveMembership(member) && member.is_serving) return false;
        }
        return true;
    }
    public static boolean isWithinPurchaseWindow(HallRuntime.Cycle cycle,
            HallRuntime.BoughtSlotRule rule, String submitAtRaw, long durationSecondsSnapshot) {
        // Only the two slot names compared here support purchase, matched exactly.
        if (!isCycleUsable(cycle) || !isActiveState(cycle) || rule == null ||
                !"buy8".equals(rule.slot) && !"buy9".equals(rule.slot)) return false;
        // The completion time must fall in [collection open, min(rule deadline, coverage end)).
        long submitAt = offsetTimestamp(submitAtRaw, durationSecondsSnapshot);
        long openAt = HallRuntimeClock.parseToMillis(cycle.collection_open_at);
        long laterDeadline = HallRuntimeClock.parseToMillis(rule.deadline_at);
        long coverageEndAt = HallRuntimeClock.parseToMillis(cycle.coverage_end_at);
        if (submitAt < 0 || openAt < 0 || laterDeadline < 0 || coverageEndAt < 0) return false;
        return submitAt >= openAt && submitAt < Math.min(laterDeadline, coverageEndAt);
    }
    private static long offsetTimestamp(String submitAtRaw, long durationSecondsSnapshot) {
        long submitAt = HallRuntimeClock.parseToMillis(submitAtRaw);
        long safeDuration = Math.max(0L, durationSecondsSnapshot);
        // Returns -1 on an unparseable time or on overflow, which every caller's non-negative
        // check rejects.
        return submitAt >= 0 && submitAt <= Long.MAX_VALUE - safeDuration
                ? submitAt + safeDuration : -1L;
    }
    private static boolean isCycleUsable(HallRuntime.Cycle cycle) {
        // Both the cycle id and the queue version must be non-blank.
        return cycle != null && !isBlank(cycle.cycle_id) && !isBlank(cycle.queue_version);
    }
    private static boolean isActiveState(HallRuntime.Cycle cycle) {
        if (cycle == null) return false;
        String state = normalizeLower(cycle.state);
        // Scheduled, collecting, locked and serving count as active, case-insensitively.
        return "scheduled".equals(state) || "collecting".equals(state) ||
                "locked".equals(state) || "serving".equals(state);
    }
    private static boolean isActiveMembership(HallRuntime.Membership member) {
        if (member == null) return false;
        String state = normalizeLower(member.state);
        // Standby counts as active, so every count and lookup that uses this check includes
        // standby members.
        return "eligible".equals(state) || "standby".equals(state);
    }
    private static boolean isValidDisplayName(String value) {
        String displayName = trimOrEmpty(value);
        // The limit is in UTF-8 bytes, not characters: 13 common CJK characters take 39 bytes and
        // pass, while 14 take 42 and fail.
        if (displayName.isEmpty() ||
                displayName.getBytes(StandardCharsets.UTF_8).length > 40) return false;
        return !containsControl(displayName);
    }
    private static boolean containsControl(String value) {
        for (int index = 0; index < value.length(); index++) {
            // Character.isISOControl covers U+0000 to U+001F and U+007F to U+009F.
            if (Character.isISOControl(value.charAt(index))) return true;
        }
        return false;
    }
    private static BigDecimal parseNonNegativeDecimal(String value) {
        // Anything outside the amount pattern, and any blank input, yields null rather than an
        // exception.
        if (isBlank(value) || !amountPattern.matcher(value.trim()).matches()) return null;
        try {
            BigDecimal amount = new BigDecimal(value.trim());
            return amount.signum() >= 0 ? amount : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }
    private static int getSortOrder(HallRuntime.TaskOption option) {
        // Used as the sort key for enabled options; callers only pass options already checked for
        // null.
        return option.sort_order;
    }
    private static String normalizeLower(String value) {
        // Locale.US keeps lower-casing independent of the default locale, so for example a Turkish
        // locale does not change how "I" is lowered.
        return trimOrEmpty(value).toLowerCase(Locale.US);
    }
    private static boolean isBlank(String value) {
        // Null counts as blank, as do strings made only of characters that trim removes.
        return trimOrEmpty(value).isEmpty();
    }
    private static String trimOrEmpty(String value) {
        // Maps null to an empty string so comparisons never need a separate null check.
        return value == null ? "" : value.trim();
    }
}
