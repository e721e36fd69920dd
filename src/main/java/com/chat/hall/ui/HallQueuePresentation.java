/*
 * Turns hall queue data into display rows for a list screen. buildRows takes the cycle path when a
 * cycle is present, pairing each active or standby membership with its snapshot entry by number;
 * otherwise it builds rows straight from the gear snapshot's entries. Each row carries a label,
 * the resolved top-card type, a task hint and at most one action (join, fight, upgrade or pass)
 * with its enabled flag, worked out through HallRuntimeLookup and HallRules. Active rows are
 * sorted by position with an id:uid tie-break, and on the current cycle free seats are padded with
 * join placeholders. The other helpers give status text, name lists with text filtering, fight
 * candidates and the check for passing two rows in one step.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class HallQueuePresentation {
    /**
     * Shared ordering for active rows and gear standby rows; compareRows sorts by position, then
     * by the id:uid key.
     */
    private static final Comparator<QueueRow> rowOrder = (left, right) -> compareRows(left, right);

    enum Action {
        NONE,
        JOIN,
        FIGHT,
        UPGRADE,
        PASS
    }

    /**
     * One displayed line of the queue. Placeholder rows have neither membership nor entry, cycle
     * rows have a membership and possibly a matched entry, and gear rows carry only an entry.
     */
    static final class QueueRow {
        final HallRuntime.Membership membership;
        final HallRuntime.QueueEntry entry;
        final boolean placeholder;
        final boolean standby;
        final String label;
        final String topCardType;
        final boolean taskHint;
        final Action action;
        final boolean actionEnabled;
        final boolean canReorder;
        final boolean canManage;
        final boolean canKick;

        private QueueRow(HallRuntime.Membership membership, HallRuntime.QueueEntry entry, boolean placeholder, boolean standby,
                         String label, boolean taskHint, Action action, boolean actionEnabled, boolean canReorder,
                         boolean canManage, boolean canKick) {
            this.membership = membership;
            this.entry = entry;
            this.placeholder = placeholder;
            this.standby = standby;
            this.label = label;
            // Derived here rather than passed in, so a membership's card type wins over its
            // entry's and types without a style become "".
            topCardType = resolveTopCardType(membership, entry);
            this.taskHint = taskHint;
            this.action = action;
            this.actionEnabled = actionEnabled;
            this.canReorder = canReorder;
            this.canManage = canManage;
            this.canKick = canKick;
        }

        HallRuntime.Task primaryTask() {
            // The membership's task wins over the entry's, the same choice buildRow makes; null
            // when neither side has one.
            return membership != null && membership.task != null ? membership.task : entry == null ? null : entry.task;
        }
    }

    /**
     * Active rows, including any placeholders, and standby rows, both kept as the lists passed in.
     */
    static final class QueueSnapshot {
        final List<QueueRow> activeRows;
        final List<QueueRow> standbyRows;

        private QueueSnapshot(List<QueueRow> activeRows, List<QueueRow> standbyRows) {
            this.activeRows = activeRows;
            this.standbyRows = standbyRows;
        }
    }

    /**
     * One name per membership in source order, so indexes line up with the source and with
     * filterIndexes; a null membership still takes a slot as "", and a blank display name falls
     * back to the trimmed uid.
     */
    static List copyNames(List source) {
        List names = new ArrayList();
        if (source == null) return names;
        for (HallRuntime.Membership membership : (List<HallRuntime.Membership>) source) {
            names.add(membership == null ? "" : trimOrEmpty(notBlank(membership.display_name) ? membership.display_name : membership.uid));
        }
        return names;
    }

    /**
     * Returns the positions whose trimmed, lower-cased text contains the trimmed, lower-cased
     * query; an empty or null query keeps every index. Example: rows ["Alice", "bob"] with text "
     * B " give query "b" and result [1]. Elements must be Strings.
     */
    static List filterIndexes(List rows, String text) {
        List indexes = new ArrayList();
        if (rows == null) return indexes;
        String query = normalize(text);
        for (int i = 0; i < rows.size(); i++) if (query.isEmpty() || normalize((String) rows.get(i)).contains(query)) indexes.add(i);
        return indexes;
    }

    /**
     * perms is used only on the gear path and day only on the cycle path.
     */
    static QueueSnapshot buildRows(HallRuntime.Cycle cycle, HallRuntime.Gear snapshot, boolean current, String myUid, HallRuntime.Permissions perms, String day) {
        if (cycle != null) return buildCycleRows(cycle, snapshot, current, myUid, day);
        return buildGearRows(snapshot, current, perms, myUid);
    }

    static String entryLabel(HallRuntime.QueueEntry entry) {
        if (entry == null) return "";
        String display = notBlank(entry.display_name) ? entry.display_name.trim() : trimOrEmpty(entry.uid);
        // Only the entry's own top card is considered; a card label replaces the task amount.
        return composeLabel(display, topCardType(null, entry), taskValue(entry));
    }

    static boolean isFull(HallRuntime.Cycle cycle) {
        // Bought and manual slots don't count toward the limit: with max 3, two ordinary active
        // members and one bought slot give a count of 2, so the cycle is not full. A max of 0 or
        // less means never full.
        return cycle != null && cycle.max_member_count > 0 && countActive(cycle) >= cycle.max_member_count;
    }

    static boolean hasManualReason(HallRuntime.Membership membership) {
        return membership != null && notBlank(membership.manual_reason);
    }

    static boolean isStandbyEntry(HallRuntime.QueueEntry entry) {
        // Both tests ignore case and surrounding spaces.
        return entry != null && ("standby".equals(normalize(entry.state)) || "candidate".equals(normalize(entry.queue_type)));
    }

    static boolean hasBoughtSlot(HallRuntime.Membership membership) {
        return membership != null && notBlank(membership.bought_slot);
    }

    static String topCardType(HallRuntime.Membership membership, HallRuntime.QueueEntry entry) {
        return resolveTopCardType(membership, entry);
    }

    static String statusText(HallRuntime.Membership membership) {
        // Checks run in a fixed precedence: a known top card, then a bought slot, then a manual
        // reason, then source_kind, and only then the repair entry kind; a null membership gets
        // the default task text.
        if (membership == null) return "任务排麦";
        String card = TopCardUtil.typeLabel(membership.top_card_type);
        if (!card.isEmpty()) return "置顶卡（" + card + "）";
        if (hasBoughtSlot(membership)) return "买位（" + trimOrEmpty(membership.bought_slot) + "）";
        if (hasManualReason(membership)) return HallRuntimeLookup.kindLabel(membership.manual_reason);
        return switch (normalize(membership.source_kind)) {
            case "insert" -> "插队";
            case "proxy" -> "代排";
            case "fight" -> "打他";
            case "transfer" -> "转麦序";
            default -> "repair".equals(normalize(membership.entry_kind)) ? "任务补排" : "任务排麦";
        };
    }

    static boolean passThrough(boolean enabled) {
        return enabled;
    }

    // Two rows can be passed together only when both point at the same pending task version owned by the current user.
    static boolean canPassTogether(QueueRow left, QueueRow right, String myUid) {
        if (left == null || right == null || !notBlank(myUid) || left.action != Action.PASS || right.action != Action.PASS || !left.actionEnabled || !right.actionEnabled) return false;
        HallRuntime.Task first = left.primaryTask();
        HallRuntime.Task second = right.primaryTask();
        if (!isPendingTask(first) || !isPendingTask(second) || !notBlank(first.version) || !trimOrEmpty(first.version).equals(trimOrEmpty(second.version))) return false;
        if (!trimOrEmpty(first.task_id).equals(trimOrEmpty(second.task_id)) || !trimOrEmpty(myUid).equals(trimOrEmpty(first.owner_uid)) ||
                !trimOrEmpty(myUid).equals(trimOrEmpty(second.owner_uid))) return false;
        // The remaining amounts must also be equal and positive; a missing or non-numeric amount
        // gives "" and blocks the pair.
        String remaining = remainingValue(first, "");
        if (remaining.isEmpty() || !remaining.equals(remainingValue(second, ""))) return false;
        // Rows with memberships are matched by membership id, version and uid, and rows without by
        // entry instead; a pair where only one side has a membership falls to the final check and
        // fails.
        HallRuntime.Membership firstMembership = left.membership;
        HallRuntime.Membership secondMembership = right.membership;
        if (firstMembership == null && secondMembership == null) {
            HallRuntime.QueueEntry firstEntry = left.entry;
            HallRuntime.QueueEntry secondEntry = right.entry;
            return firstEntry != null && secondEntry != null && notBlank(firstEntry.entry_id) && notBlank(firstEntry.version) &&
                    trimOrEmpty(firstEntry.entry_id).equals(trimOrEmpty(secondEntry.entry_id)) && trimOrEmpty(firstEntry.version).equals(trimOrEmpty(secondEntry.version)) &&
                    trimOrEmpty(myUid).equals(trimOrEmpty(firstEntry.uid)) && trimOrEmpty(myUid).equals(trimOrEmpty(secondEntry.uid));
        }
        return firstMembership != null && secondMembership != null && notBlank(firstMembership.membership_id) && notBlank(firstMembership.version) &&
                trimOrEmpty(firstMembership.membership_id).equals(trimOrEmpty(secondMembership.membership_id)) && trimOrEmpty(firstMembership.version).equals(trimOrEmpty(secondMembership.version)) &&
                trimOrEmpty(myUid).equals(trimOrEmpty(firstMembership.uid)) && trimOrEmpty(myUid).equals(trimOrEmpty(secondMembership.uid));
    }

    static List fightCandidates(HallRuntime.Cycle cycle, HallRuntime.Membership myMembership) {
        // Bought or manual memberships get no options. Otherwise the full enabled list is
        // returned, unless the cycle is full and a membership is given, in which case only options
        // selectable against that membership remain.
        List candidates = HallRuntimeLookup.listEnabledTaskOptions(cycle);
        if (hasBoughtSlot(myMembership) || hasManualReason(myMembership)) return new ArrayList();
        if (cycle == null || myMembership == null || !isFull(cycle)) return candidates;
        List selectable = HallRuntimeLookup.listSelectableTaskOptions(cycle, myMembership);
        return selectable;
    }

    // Remaining amount of a task (target minus completed), or "" when nothing is left or the values are not numbers.
    static String remainingValue(HallRuntime.Task task, String fallback) {
        // The target falls back to the given value when the task or its task_value is blank, and a
        // blank completed value counts as zero. Example: "10" minus "2.50" is 7.50, shown as
        // "7.5"; "100" minus nothing strips to 1E+2, which toPlainString prints as "100". A blank
        // target fails parsing and lands in the catch.
        String target = task != null && notBlank(task.task_value) ? task.task_value : fallback;
        String done = task == null ? "" : task.completed_value;
        try {
            BigDecimal remaining = new BigDecimal(trimOrEmpty(target)).subtract(notBlank(done) ? new BigDecimal(done.trim()) : BigDecimal.ZERO);
            return remaining.signum() > 0 ? remaining.stripTrailingZeros().toPlainString() : "";
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    private static QueueSnapshot buildCycleRows(HallRuntime.Cycle cycle, HallRuntime.Gear snapshot, boolean current, String myUid, String day) {
        // Memberships find their entries by number, so a membership without a visible entry gets a
        // null entry.
        Map entriesByNo = indexEntriesByNo(snapshot);
        List<QueueRow> active = new ArrayList<>();
        if (cycle.memberships != null) {
            for (HallRuntime.Membership membership : cycle.memberships) {
                if (!isActiveMembership(membership)) continue;
                HallRuntime.QueueEntry entry = (HallRuntime.QueueEntry) entriesByNo.get(trimOrEmpty(membership.membership_no));
                active.add(buildRow(cycle, membership, entry, current, myUid, false, day));
            }
        }
        // The placeholder insertion point below is read from this sorted order, so sorting must
        // come first.
        active.sort(rowOrder);
        if (current) {
            // Free seats are shown as join placeholders before the first manual or bought slot.
            int placeholders = Math.max(0, cycle.max_member_count - countActive(cycle));
            // The placeholder count uses countActive, which skips bought and manual slots.
            // Example: max 5 with three ordinary members and one bought slot sorted last gives 2
            // placeholders, and [A, B, C, Bought] becomes [A, B, C, join, join, Bought]; with no
            // such slot they are appended.
            int insertAt = active.size();
            for (int i = 0; i < active.size(); i++) {
                HallRuntime.Membership membership = active.get(i).membership;
                if (hasManualReason(membership) || hasBoughtSlot(membership)) { insertAt = i; break; }
            }
            // Join eligibility is checked once for all placeholders, as a repair enqueue during
            // the repair period and a normal one otherwise.
            String kind = HallRuntimeLookup.isInRepairPeriod(cycle, day) ? "repair" : "normal";
            boolean canJoin = HallRuntimeLookup.canEnqueue(cycle, myUid, "", kind, day);
            for (int i = 0; i < placeholders; i++) active.add(insertAt++, new QueueRow(null, null, true, false, "待上麦", false, Action.JOIN, canJoin, false, false, false));
        }
        // Standby rows keep the cycle's own order and are not sorted.
        List standby = new ArrayList();
        if (cycle.standby_memberships != null) {
            for (HallRuntime.Membership membership : cycle.standby_memberships) {
                if (!isStandbyVisible(membership)) continue;
                HallRuntime.QueueEntry entry = (HallRuntime.QueueEntry) entriesByNo.get(trimOrEmpty(membership.membership_no));
                standby.add(buildRow(cycle, membership, entry, current, myUid, true, day));
            }
        }
        return new QueueSnapshot(active, standby);
    }

    /**
     * Gear rows never allow reorder, manage or kick, and only non-standby rows outside the current
     * cycle can offer PASS.
     */
    private static QueueSnapshot buildGearRows(HallRuntime.Gear snapshot, boolean current, HallRuntime.Permissions perms, String myUid) {
        List active = new ArrayList();
        List standby = new ArrayList();
        if (snapshot != null && snapshot.entries != null) {
            for (HallRuntime.QueueEntry entry : snapshot.entries) {
                if (!isEntryVisible(entry)) continue;
                boolean isStandby = isStandbyEntry(entry);
                Action action = Action.NONE;
                boolean enabled = false;
                if (!isStandby) {
                    if (!current && hasPendingTask(entry) && HallRules.canHelpTask(entry.task, entry.uid, myUid, perms)) {
                        action = Action.PASS;
                        enabled = true;
                    }
                }
                QueueRow row = new QueueRow(null, entry, false, isStandby, entryLabel(entry), !isStandby && hasTaskEntry(entry), action, enabled, false, false, false);
                if (isStandby) standby.add(row); else active.add(row);
            }
        }
        active.sort(rowOrder); standby.sort(rowOrder);
        // Pads the sorted active list with disabled join placeholders up to max_member_count; when
        // the list already reaches it, or the max is 0 or less, nothing is added.
        if (current && snapshot != null) while (active.size() < Math.max(snapshot.max_member_count, active.size())) active.add(new QueueRow(null, null, true, false, "待上麦", false, Action.JOIN, false, false, false, false));
        return new QueueSnapshot(active, standby);
    }

    /**
     * membership must be non-null. Actions are tried in the order UPGRADE, FIGHT, PASS, and
     * standby rows or rows whose away status is overdue get none.
     */
    private static QueueRow buildRow(HallRuntime.Cycle cycle, HallRuntime.Membership membership, HallRuntime.QueueEntry entry, boolean current, String myUid, boolean standby, String day) {
        HallRuntime.Task task = membership.task != null ? membership.task : entry == null ? null : entry.task;
        String label = displayLabel(membership, entry);
        boolean taskHint = !hasManualReason(membership) && (hasTaskMembership(membership) || task != null || entry != null && hasTaskEntry(entry));
        boolean timedOut = membership.away != null && "overdue".equals(normalize(membership.away.status));
        Action action = Action.NONE;
        boolean enabled = false;
        // FIGHT is offered only on the current cycle and stays disabled when hasFightCandidates
        // finds nothing; PASS comes only outside it, for a pending task with a positive remaining
        // amount, using the membership's task_value as the fallback target.
        if (!standby && !timedOut && HallRuntimeLookup.canPurchaseSlot(cycle, membership, myUid, day)) { action = Action.UPGRADE; enabled = true; }
        else if (!standby && !timedOut && current && canFight(cycle, membership, myUid)) { action = Action.FIGHT; enabled = hasFightCandidates(cycle, membership, myUid); }
        else if (!standby && !timedOut && !current && !hasManualReason(membership) && isPendingTask(task) && HallRules.canHelpTask(task, membership.uid, myUid, cycle.permissions) && !remainingValue(task, membership.task_value).isEmpty()) { action = Action.PASS; enabled = true; }
        // Reordering needs cancel rights and applies only on the current cycle or in standby.
        boolean reorder = (current || standby) && HallRuntimeLookup.canCancelMembership(cycle, membership, myUid, day);
        // Manage applies only to overdue active rows, and kick also needs canManageOverdue.
        boolean canManage = !standby && timedOut && cycle != null && cycle.permissions != null && cycle.permissions.can_manage_queue;
        boolean canKick = canManage && HallRuntimeLookup.canManageOverdue(cycle, membership);
        return new QueueRow(membership, entry, false, standby, label, !standby && taskHint, action, enabled, reorder, canManage, canKick);
    }

    /**
     * The membership passed in is the row being fought over: canFight requires its uid to differ
     * from myUid. The cycle must also be collecting, and myUid must hold no membership in it.
     */
    static boolean hasFightCandidates(HallRuntime.Cycle cycle, HallRuntime.Membership myMembership, String myUid) {
        if (!canFight(cycle, myMembership, myUid) || !"collecting".equals(normalize(cycle.state)) ||
                HallRuntimeLookup.findCycleMembershipByUid(cycle, myUid) != null) return false;
        return !fightCandidates(cycle, myMembership).isEmpty();
    }

    private static boolean canFight(HallRuntime.Cycle cycle, HallRuntime.Membership myMembership, String myUid) {
        // Requires the feature flag and permission, a non-blank myUid different from the
        // membership's uid, an eligible, non-fixed membership with no bought slot or manual
        // reason, and at least one enabled task option.
        return cycle != null && cycle.features != null && cycle.features.fight_enabled && cycle.permissions != null && cycle.permissions.can_fight &&
                notBlank(myUid) && myMembership != null && !trimOrEmpty(myUid).equals(trimOrEmpty(myMembership.uid)) &&
                "eligible".equals(normalize(myMembership.state)) && !"fixed".equals(normalize(myMembership.entry_kind)) &&
                !hasBoughtSlot(myMembership) && !hasManualReason(myMembership) && !HallRuntimeLookup.listEnabledTaskOptions(cycle).isEmpty();
    }

    private static boolean hasPendingTask(HallRuntime.QueueEntry entry) {
        // The entry's own task_value is the fallback target for the remaining amount.
        return entry != null && isPendingTask(entry.task) && !remainingValue(entry.task, entry.task_value).isEmpty();
    }

    private static boolean hasTaskMembership(HallRuntime.Membership membership) {
        // Any one of the three signals marks a membership as a task row.
        return membership != null && ("task".equals(normalize(membership.entry_kind)) || notBlank(membership.task_value) || membership.task != null);
    }

    private static boolean hasTaskEntry(HallRuntime.QueueEntry entry) {
        return entry != null && ("task".equals(normalize(entry.queue_type)) || notBlank(entry.task_value) || entry.task != null);
    }

    private static boolean isFinalState(String state) {
        // Rows in these six states are left out of every row list built here.
        String normalized = normalize(state);
        return "cancelled".equals(normalized) || "completed".equals(normalized) ||
                "expired".equals(normalized) || "removed".equals(normalized) ||
                "replaced".equals(normalized) || "transferred".equals(normalized);
    }

    private static boolean isActiveMembership(HallRuntime.Membership membership) {
        return membership != null && !"standby".equals(normalize(membership.state)) && !isFinalState(membership.state);
    }

    private static boolean isStandbyVisible(HallRuntime.Membership membership) {
        // Any non-final membership in the standby list is shown, whatever its state.
        return membership != null && ("standby".equals(normalize(membership.state)) || !isFinalState(membership.state));
    }

    private static boolean isEntryVisible(HallRuntime.QueueEntry entry) {
        // Host entries are never shown as queue rows.
        return entry != null && !"host".equals(normalize(entry.queue_type)) && !isFinalState(entry.state);
    }

    private static boolean isPendingTask(HallRuntime.Task task) {
        // A task counts as pending only when it also has a task id.
        return task != null && "pending".equals(normalize(task.status)) && notBlank(task.task_id);
    }

    private static int countActive(HallRuntime.Cycle cycle) {
        // Counts ordinary active seats only; isFull and the placeholder count both depend on
        // leaving bought and manual slots out.
        int count = 0;
        if (cycle != null && cycle.memberships != null) {
            for (HallRuntime.Membership member : cycle.memberships) {
                if (isActiveMembership(member) && !hasBoughtSlot(member) && !hasManualReason(member)) count++;
            }
        }
        return count;
    }

    private static Map indexEntriesByNo(HallRuntime.Gear snapshot) {
        // Only visible entries with a number are indexed, keyed by trimmed number; a later entry
        // with the same number replaces the earlier one.
        Map byNo = new HashMap();
        if (snapshot == null || snapshot.entries == null) return byNo;
        for (HallRuntime.QueueEntry entry : snapshot.entries) if (isEntryVisible(entry) && notBlank(entry.entry_no)) byNo.put(entry.entry_no.trim(), entry);
        return byNo;
    }

    private static String displayLabel(HallRuntime.Membership membership, HallRuntime.QueueEntry entry) {
        // When both name and uid are blank, a fixed unknown-member text is shown. The task amount
        // comes from the membership's task_value, then its task, then the entry.
        String name = notBlank(membership.display_name) ? membership.display_name.trim() : trimOrEmpty(membership.uid);
        if (name.isEmpty()) name = "未知成员";
        String task = notBlank(membership.task_value) ? membership.task_value :
                membership.task != null && notBlank(membership.task.task_value) ? membership.task.task_value :
                        entry == null ? "" : taskValue(entry);
        return composeLabel(name, resolveTopCardType(membership, entry), task);
    }

    private static String taskValue(HallRuntime.QueueEntry entry) {
        if (entry == null) return "";
        if (notBlank(entry.task_value)) return entry.task_value;
        return entry.task == null ? "" : trimOrEmpty(entry.task.task_value);
    }

    private static String composeLabel(String name, String card, String task) {
        // A card label takes priority over the task amount, the task is formatted by
        // HallRules.normalizeNumber, and with neither only the name is shown.
        String cardText = TopCardUtil.typeLabel(card);
        if (!cardText.isEmpty()) return name + "(" + cardText + ")";
        return notBlank(task) ? name + "(" + HallRules.normalizeNumber(task) + ")" : name;
    }

    private static String resolveTopCardType(HallRuntime.Membership membership, HallRuntime.QueueEntry entry) {
        // The entry's card is used only when the membership's is blank; a type with no TopCardUtil
        // style becomes "".
        String value = membership == null ? "" : trimOrEmpty(membership.top_card_type);
        if (value.isEmpty() && entry != null) value = trimOrEmpty(entry.top_card_type);
        return TopCardUtil.styleForType(value) == null ? "" : value;
    }

    private static int compareRows(QueueRow left, QueueRow right) {
        // Example: positions 2, 0 and 1 sort as 1, 2, then the 0 row, because non-positive
        // positions become Integer.MAX_VALUE; equal positions fall back to a string comparison of
        // the id:uid keys.
        int position = Integer.compare(sortPosition(left), sortPosition(right));
        return position == 0 ? sortKey(left).compareTo(sortKey(right)) : position;
    }

    private static int sortPosition(QueueRow row) {
        int value = row.membership != null ? row.membership.position : row.entry == null ? 0 : row.entry.position;
        return value <= 0 ? Integer.MAX_VALUE : value;
    }

    private static String sortKey(QueueRow row) {
        // Placeholder rows get "" here.
        return row.membership != null ? trimOrEmpty(row.membership.membership_id) + ":" + trimOrEmpty(row.membership.uid) :
                row.entry == null ? "" : trimOrEmpty(row.entry.entry_id) + ":" + trimOrEmpty(row.entry.uid);
    }

    private static String normalize(String value) {
        // Locale.US keeps lower-casing independent of the device locale, so state words compare
        // the same everywhere.
        return trimOrEmpty(value).toLowerCase(Locale.US);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean notBlank(String value) {
        return !trimOrEmpty(value).isEmpty();
    }

}
