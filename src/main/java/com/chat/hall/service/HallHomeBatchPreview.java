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

/**
 * Preview of one batch queue or away run over the favorite groups. Items start CHECKING and move
 * to READY or BLOCKED. After the single submission they become SUCCEEDED, FAILED or UNCONFIRMED.
 */
public final class HallHomeBatchPreview {
    public enum State {
        CHECKING,
        READY,
        BLOCKED,
        SUCCEEDED,
        FAILED,
        UNCONFIRMED
    }

    public final boolean away;
    public final List<PreviewItem> items;
    private boolean submitted;

    /**
     * Any mode other than "away" is treated as queueing. Names are trimmed and deduplicated, and
     * the first occurrence wins. Null or blank entries are dropped, so a null list gives no items.
     */
    public HallHomeBatchPreview(String mode, List<GroupEntry> favorites) {
        away = "away".equals(mode);
        ArrayList<PreviewItem> ordered = new ArrayList<>();
        HashSet<String> names = new HashSet<>();
        if (favorites != null) {
            for (GroupEntry favorite : favorites) {
                if (favorite != null && favorite.name != null && !favorite.name.trim().isEmpty()) {
                    String name = favorite.name.trim();
                    if (names.add(name)) {
                        // The copy holds the trimmed name, which is what selectedGroups returns
                        // and what batch results are matched on.
                        ordered.add(new PreviewItem(new GroupEntry(name, favorite.description, favorite.icon)));
                    }
                }
            }
        }
        items = Collections.unmodifiableList(ordered);
    }

    public int countReady() {
        int count = 0;
        for (PreviewItem item : items) {
            if (item.state == State.READY) {
                count++;
            }
        }
        return count;
    }

    public void blockItem(PreviewItem item, String message) {
        // Only a CHECKING item can be blocked, and nothing changes after submission, so a late
        // check result is ignored.
        if (submitted || item.state != State.CHECKING) {
            return;
        }
        item.state = State.BLOCKED;
        item.selected = false;
        item.message = message == null || message.isEmpty() ? "检查失败，请关闭后重试" : message;
    }

    /**
     * Settles the submitted groups once. A response entry makes its group FAILED, or UNCONFIRMED
     * for a retryable code. A group with no entry is SUCCEEDED only if the whole page passed the
     * checks, otherwise UNCONFIRMED.
     */
    public void applyBatchResult(List<String> groups, Page result) {
        if (submitted) {
            return;
        }
        submitted = true;
        Map<String, Page.TextTriple> byGroup = new HashMap<>();
        // The page must account for every submitted group: offset equals the group count and limit
        // plus total equals offset. For example, 5 groups pass as limit 3 plus total 2.
        boolean valid = result != null
                && result.offset == groups.size()
                && result.limit >= 0
                && result.limit + result.total == result.offset;
        if (result != null) {
            for (Page.TextTriple item : result.items) {
                // A null entry, an unknown group or a repeated group marks the page invalid. A
                // repeated group's later entry replaces the earlier one in the map.
                if (item == null || !groups.contains(item.first) || byGroup.put(item.first, item) != null) {
                    valid = false;
                }
            }
        }
        for (PreviewItem preview : items) {
            // Groups outside this submission keep their pre-submit state, such as BLOCKED.
            if (!groups.contains(preview.entry.name)) {
                continue;
            }
            Page.TextTriple response = byGroup.get(preview.entry.name);
            if (response != null) {
                preview.state = BatchResponseValidator.isRetryableCode(response.second)
                        ? State.UNCONFIRMED : State.FAILED;
                preview.message = response.third;
            } else if (valid) {
                preview.state = State.SUCCEEDED;
                preview.message = away ? "离场成功" : "排档成功";
            } else {
                preview.state = State.UNCONFIRMED;
                preview.message = "结果未确认，请刷新群聊后核对";
            }
        }
    }

    /**
     * Used when the batch call itself fails, and every submitted group becomes UNCONFIRMED. Like
     * applyBatchResult, it takes effect only once.
     */
    public void markUnconfirmed(List<String> groups, String message) {
        if (submitted) {
            return;
        }
        submitted = true;
        for (PreviewItem item : items) {
            if (groups.contains(item.entry.name)) {
                item.state = State.UNCONFIRMED;
                item.message = message == null || message.isEmpty() ? "请求失败，请刷新群聊后核对" : message;
            }
        }
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public int countChecking() {
        int count = 0;
        for (PreviewItem item : items) {
            if (item.state == State.CHECKING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the request for the current mode. An item whose request cannot be built is blocked
     * with the planner's error text or a default.
     */
    public void checkItem(PreviewItem item, HallRuntime.RuntimeContext context, String requestId) {
        if (submitted || item.state != State.CHECKING) {
            return;
        }
        if (away) {
            AwayRequestPlanner.AwayResult result = AwayRequestPlanner.buildAwayRequest(item.entry.name, context, requestId);
            if (result.input == null) {
                blockItem(item, result.error == null ? "当前没有需要离场的有效麦序" : result.error.third);
                return;
            }
        } else {
            QueueRequestPlanner.QueueResult result = QueueRequestPlanner.buildQueueRequest(item.entry.name, context, requestId);
            if (!result.isSuccess()) {
                blockItem(item, result.error == null ? "当前不可排档" : result.error.third);
                return;
            }
        }
        item.state = State.READY;
        item.selected = true;
        // The start time comes from the binding's cycle, or the context's cycle for the mode when
        // there is no binding. A missing or unparseable time leaves only the state label.
        HallRuntime.RuntimeBinding binding = away ? context.serving_binding : context.booking_binding;
        HallRuntime.Cycle cycle = binding == null ? (away ? context.serving_cycle : context.booking_cycle) : binding.cycle;
        String startTime = cycle == null ? "" : formatCoverageStart(cycle.coverage_start_at);
        item.message = (away ? "可离场" : "可排")
                + (startTime.isEmpty() ? "" : " · " + startTime);
    }

    public void setReadySelected(boolean selected) {
        if (submitted) {
            return;
        }
        for (PreviewItem item : items) {
            if (item.state == State.READY) {
                item.selected = selected;
            }
        }
    }

    public List<String> selectedGroups() {
        ArrayList<String> selected = new ArrayList<>();
        for (PreviewItem item : items) {
            if (item.state == State.READY && item.selected) {
                selected.add(item.entry.name);
            }
        }
        return selected;
    }

    /**
     * Before submission, the middle figure counts items that are neither READY nor CHECKING, which
     * can only be BLOCKED ones. For example, 10 items with 6 ready and 1 checking gives 3.
     */
    public String summary() {
        if (!submitted) {
            return "收藏群聊 " + items.size()
                    + "  可执行 " + countReady()
                    + "  无需处理/不可执行 " + (items.size() - countChecking() - countReady())
                    + (countChecking() > 0 ? "  检查中 " + countChecking() : "");
        }
        int succeeded = 0;
        int failed = 0;
        int unconfirmed = 0;
        for (PreviewItem item : items) {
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
        return (away ? "离场" : "排档")
                + "成功 " + succeeded
                + " · 失败 " + failed
                + (unconfirmed > 0 ? " · 待核对 " + unconfirmed : "");
    }

    private static String formatCoverageStart(String value) {
        return TimeParser.formatDate(value);
    }

    public void toggleSelection(PreviewItem item) {
        if (!submitted && item.state == State.READY) {
            item.selected = !item.selected;
        }
    }

    /**
     * New items start CHECKING and unselected, and checkItem selects them when they become READY.
     */
    public static final class PreviewItem {
        public final GroupEntry entry;
        public State state = State.CHECKING;
        public String message = "正在检查档期…";
        public boolean selected;

        PreviewItem(GroupEntry entry) {
            this.entry = entry;
        }
    }
}
