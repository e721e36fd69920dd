/*
 * Tracks a batch queue or leave run over favorite groups, one Item per distinct trimmed group
 * name, through a preview and a single submission. Items start CHECKING; markReady or markFailed
 * settles each into READY or BLOCKED, and selection can be toggled only on READY items.
 * getSelectedItems gives the group names to send, then the first call to applyPage or applyError
 * sets the submitted flag and moves the sent items to SUCCEEDED, FAILED or UNCONFIRMED. After
 * submission every mutator returns without effect, and getSummary switches from preview counts to
 * result counts.
 */
package com.chat.hall.service;

import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.Page;
import com.chat.hall.data.HallRuntime;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class HallHomeBatchPreview {
    public enum State {
        CHECKING,
        READY,
        BLOCKED,
        SUCCEEDED,
        FAILED,
        UNCONFIRMED
    }

    /**
     * True only when the mode string is exactly "away"; any other mode, including null, gives a
     * queue run.
     */
    public final boolean isLeave;
    public final List<Item> items;
    /**
     * Set by the first applyPage or applyError and never cleared; it gates every state change.
     */
    private boolean submitted;

    public HallHomeBatchPreview(String mode, List<GroupEntry> favorites) {
        isLeave = "away".equals(mode);
        ArrayList<Item> ordered = new ArrayList<>();
        HashSet<String> names = new HashSet<>();
        if (favorites != null) {
            for (GroupEntry favorite : favorites) {
                // Null entries and blank names are skipped, and a later favorite with the same
                // trimmed name is dropped, keeping first-seen order.
                if (favorite != null && favorite.name != null && !favorite.name.trim().isEmpty()) {
                    String name = favorite.name.trim();
                    if (names.add(name)) {
                        // The copy holds the trimmed name, which is what getSelectedItems returns
                        // and what batch results are matched on.
                        ordered.add(new Item(new GroupEntry(name, favorite.description, favorite.icon)));
                    }
                }
            }
        }
        items = Collections.unmodifiableList(ordered);
    }

    /**
     * Counts READY items only, selected or not, so it is the number that can be executed rather
     * than the number of favorites.
     */
    public int getTotalCount() {
        int count = 0;
        for (Item item : items) {
            if (item.state == State.READY) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only a CHECKING item before submission can be blocked; a null or empty message gets the
     * default text.
     */
    public void markFailed(Item item, String message) {
        if (submitted || item.state != State.CHECKING) {
            return;
        }
        item.state = State.BLOCKED;
        item.selected = false;
        item.message = message == null || message.isEmpty() ? "检查失败，请关闭后重试" : message;
    }

    public void applyPage(List<String> groups, Page result) {
        if (submitted) {
            return;
        }
        submitted = true;
        Map<String, Page.TextTriple> byGroup = new HashMap<>();
        // The page counters must agree with the submitted list: offset equals the number of groups
        // sent, limit is non-negative and limit plus total equals offset.
        boolean valid = result != null
                && result.offset == groups.size()
                && result.limit >= 0
                && result.limit + result.total == result.offset;
        if (result != null) {
            for (Page.TextTriple item : result.items) {
                // Each returned item must name a submitted group at most once; a stray or repeated
                // group marks the whole page invalid, though the other items are still indexed.
                if (item == null || !groups.contains(item.first) || byGroup.put(item.first, item) != null) {
                    valid = false;
                }
            }
        }
        for (Item preview : items) {
            if (!groups.contains(preview.group.name)) {
                continue;
            }
            // A group with a returned item takes its message, and its code picks UNCONFIRMED when
            // retryable or FAILED otherwise; a group without one succeeds only on a valid page.
            // Sending A, B and C with offset 3, limit 2, total 1 and one HALL_NETWORK_ERROR item
            // for B leaves B UNCONFIRMED and A and C SUCCEEDED.
            Page.TextTriple response = byGroup.get(preview.group.name);
            if (response != null) {
                preview.state = BatchResponseValidator.isRetryableCode(response.second)
                        ? State.UNCONFIRMED : State.FAILED;
                preview.message = response.third;
            } else if (valid) {
                preview.state = State.SUCCEEDED;
                preview.message = isLeave ? "离场成功" : "排档成功";
            } else {
                preview.state = State.UNCONFIRMED;
                preview.message = "结果未确认，请刷新群聊后核对";
            }
        }
    }

    /**
     * Used when the batch call itself fails, and every submitted group becomes UNCONFIRMED. Like
     * applyPage, it takes effect only once.
     */
    public void applyError(List<String> groups, String message) {
        if (submitted) {
            return;
        }
        submitted = true;
        for (Item item : items) {
            if (groups.contains(item.group.name)) {
                item.state = State.UNCONFIRMED;
                item.message = message == null || message.isEmpty() ? "请求失败，请刷新群聊后核对" : message;
            }
        }
    }

    public boolean isFinished() {
        return submitted;
    }

    public int getRunningCount() {
        int count = 0;
        for (Item item : items) {
            if (item.state == State.CHECKING) {
                count++;
            }
        }
        return count;
    }

    /**
     * The planner for the mode decides readiness: leave runs need a built away input, queue runs
     * need a successful queue result, and a failure goes to markFailed with the planner's error
     * text or a default.
     */
    public void markReady(Item item, HallRuntime.RuntimeContext context, String ownerUid) {
        if (submitted || item.state != State.CHECKING) {
            return;
        }
        if (isLeave) {
            AwayRequestPlanner.AwayResult result = AwayRequestPlanner.buildAwayRequest(item.group.name, context, ownerUid);
            if (result.input == null) {
                markFailed(item, result.error == null ? "当前没有需要离场的有效麦序" : result.error.third);
                return;
            }
        } else {
            QueueRequestPlanner.QueueResult result = QueueRequestPlanner.buildQueueRequest(item.group.name, context, ownerUid);
            if (!result.isSuccess()) {
                markFailed(item, result.error == null ? "当前不可排档" : result.error.third);
                return;
            }
        }
        item.state = State.READY;
        item.selected = true;
        // The start time shown comes from the binding's cycle when a binding exists, else from the
        // context's cycle for the mode; a missing or unparsable time leaves only the bare label.
        HallRuntime.RuntimeBinding binding = isLeave ? context.serving_binding : context.booking_binding;
        HallRuntime.Cycle cycle = binding == null ? (isLeave ? context.serving_cycle : context.booking_cycle) : binding.cycle;
        String startTime = cycle == null ? "" : formatCoverageStart(cycle.coverage_start_at);
        item.message = (isLeave ? "可离场" : "可排")
                + (startTime.isEmpty() ? "" : " · " + startTime);
    }

    public void setSelectAll(boolean selected) {
        if (submitted) {
            return;
        }
        for (Item item : items) {
            if (item.state == State.READY) {
                item.selected = selected;
            }
        }
    }

    /**
     * Returns trimmed names in favorite order, the same strings applyPage and applyError match
     * against.
     */
    public List<String> getSelectedItems() {
        ArrayList<String> selected = new ArrayList<>();
        for (Item item : items) {
            if (item.state == State.READY && item.selected) {
                selected.add(item.group.name);
            }
        }
        return selected;
    }

    /**
     * Before submission only CHECKING, READY and BLOCKED states exist, so size minus running minus
     * ready is the BLOCKED count; 5 items with 2 READY and 1 CHECKING report 2 not executable.
     */
    public String getSummary() {
        if (!submitted) {
            return "收藏群聊 " + items.size()
                    + "  可执行 " + getTotalCount()
                    + "  无需处理/不可执行 " + (items.size() - getRunningCount() - getTotalCount())
                    + (getRunningCount() > 0 ? "  检查中 " + getRunningCount() : "");
        }
        int succeeded = 0;
        int failed = 0;
        int unconfirmed = 0;
        for (Item item : items) {
            if (item.state == State.SUCCEEDED) {
                succeeded++;
            }
            if (item.state == State.FAILED) {
                failed++;
            }
            if (item.state == State.UNCONFIRMED) {
                unconfirmed++;
            }
        }
        return (isLeave ? "离场" : "排档")
                + "成功 " + succeeded
                + " · 失败 " + failed
                + (unconfirmed > 0 ? " · 待核对 " + unconfirmed : "");
    }

    private static String formatCoverageStart(String value) {
        return TimeParser.formatDate(value);
    }

    public void toggleItem(Item item) {
        if (!submitted && item.state == State.READY) {
            item.selected = !item.selected;
        }
    }

    /**
     * New items start CHECKING and unselected, and markReady selects them when they become READY.
     */
    public static final class Item {
        public final GroupEntry group;
        public State state = State.CHECKING;
        public String message = "正在检查档期…";
        public boolean selected;

        Item(GroupEntry group) {
            this.group = group;
        }
    }
}
