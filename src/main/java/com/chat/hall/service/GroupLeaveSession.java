/*
 * Leaves every group of the current account in stages: it pages through the group list, collects
 * unique group numbers, and splits them into batches of up to 20. For each batch it fetches a
 * runtime context per group, at most five at a time, builds batch inputs from them, and sends one
 * batch leave request; batches run strictly one after another. Every step first calls
 * isStillCurrent, which halts all work once the session is closed or the gateway's uid or token
 * changed. Per-group failures accumulate and are reported with the success count after the last
 * batch; fatal problems go to onStatusChanged instead.
 */
package com.chat.hall.service;

import com.chat.base.endpoint.entity.Page;
import com.chat.base.endpoint.entity.StatusUpdate;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.data.HallRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GroupLeaveSession {
    public interface LeaveGateway {
        String getUid();
        String getToken();
        void loadGroupPage(String cursor, LeaveCallback callback);
        void leaveGroup(String groupNo, LeaveCallback callback);
        void leaveBatch(List<HallRuntime.BatchAwayInput> items, String requestId, LeaveCallback callback);
    }

    public interface LeaveCallback {
        void onError(ServiceError error);

        void onSuccess(Object result);
    }

    private final LeaveGateway gateway;
    private final String uid;
    private final String token;
    private final StatusUpdate.StatusCallback callback;
    /**
     * Insertion-ordered map from group number to display name, with blank names replaced by the
     * number; a group listed on two pages keeps its first position and takes the later name.
     */
    private final Map nameByGroupNo = new LinkedHashMap();
    /**
     * Cursors already requested, starting with the empty string; a repeated cursor fails the
     * session instead of paging in a loop.
     */
    private final Set seenPages = new HashSet();
    /**
     * Failure triples per group, delivered together in the final report.
     */
    private final List results = new ArrayList();
    /**
     * Lists of group numbers, set only after the last page; leaveFromIndex indexes into it.
     */
    private List batches;
    /**
     * Count of groups whose batch item matched its input and reported success.
     */
    private int baseCount;
    private boolean finished;
    /**
     * Set by failSession or by the final report; once true, isStillCurrent returns false and no
     * pending callback acts.
     */
    private boolean closed;

    public GroupLeaveSession(LeaveGateway gateway, String uid, StatusUpdate.StatusCallback callback) {
        this.gateway = gateway;
        this.uid = uid;
        // The token is captured now, so any later token change at the gateway is treated as an
        // account switch.
        this.token = gateway.getToken();
        this.callback = callback;
    }

    public synchronized void start() {
        if (finished) {
            return;
        }
        // Set before the account check, so this instance cannot be started a second time even if
        // the first start found the account changed.
        finished = true;
        if (isStillCurrent()) {
            loadPageOf("");
        }
    }

    private void loadPageOf(final String cursor) {
        if (!isStillCurrent()) {
            return;
        }
        // Set.add returns false for a cursor already requested.
        if (!seenPages.add(cursor)) {
            failSession("HALL_RESPONSE_INCOMPLETE", "群聊分页重复，尚未执行离场，请重试");
            return;
        }
        // Guards against the gateway answering twice or with both success and error; only the
        // first answer is handled.
        final AtomicBoolean answered = new AtomicBoolean();
        gateway.loadGroupPage(cursor, new LeaveCallback() {
            public void handleGroups(HallDataCenter.Groups page) {
                if (answered.compareAndSet(false, true) && isStillCurrent()) {
                    // A missing page or item list fails the whole session before any group is
                    // left.
                    if (page == null || page.items == null) {
                        failSession("HALL_RESPONSE_INCOMPLETE", "群聊列表不完整，尚未执行离场，请重试");
                        return;
                    }
                    for (HallDataCenter.Group group : page.items) {
                        // One null group or blank group number rejects the listing, so no leave
                        // starts from a partial list.
                        if (group == null || isEmptyText(group.group_no)) {
                            failSession("HALL_RESPONSE_INCOMPLETE", "群聊列表不完整，尚未执行离场，请重试");
                            return;
                        }
                        nameByGroupNo.put(group.group_no, isEmptyText(group.name) ? group.group_no : group.name);
                    }
                    // A non-blank next cursor means more pages; batches are planned only after the
                    // last page arrives.
                    if (!isEmptyText(page.next_cursor)) {
                        loadPageOf(page.next_cursor);
                        return;
                    }
                    // Group numbers are split with a batch size of 20, in first-seen order.
                    batches = QueueRequestPlanner.partition(new ArrayList<>(nameByGroupNo.keySet()), 20);
                    leaveFromIndex(0);
                }
            }

            public void onError(ServiceError error) {
                if (answered.compareAndSet(false, true) && isStillCurrent()) {
                    failSession(errorCodeOrDefault(error), "群聊列表查询失败，尚未执行离场：" + errorMessageOrDefault(error));
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleGroups((HallDataCenter.Groups) result);
            }
        });
    }

    private synchronized void leaveFromIndex(int index) {
        if (!isStillCurrent()) {
            return;
        }
        // After the last batch index equals the size; with no batches at all, index 0 already
        // equals it and the report is sent with zero counts.
        if (index == batches.size()) {
            closed = true;
            // Reports the total (successes plus recorded failures), the success count and the
            // failure list; for example 27 successes and 3 failures give Page(30, 27, results).
            // closed is set first so nothing runs afterwards.
            callback.onFailure(new Page(baseCount + results.size(), baseCount, results));
            return;
        }
        // The next batch starts only from this batch's completion paths, which call
        // leaveFromIndex(index + 1).
        new GroupLeaveBatch(index, (List) batches.get(index)).start();
    }

    private void leaveBatchOf(final int index, final List batch, final String requestId, final boolean retried) {
        if (!isStillCurrent()) {
            return;
        }
        final AtomicBoolean answered = new AtomicBoolean();
        gateway.leaveBatch(batch, requestId, new LeaveCallback() {
            public void handleResponse(HallRuntime.BatchAwayResponse response) {
                if (answered.compareAndSet(false, true) && isStillCurrent()) {
                    // If the validator rejects the response as a whole, every input of the batch
                    // is recorded as unconfirmed and the session continues with the next batch
                    // rather than failing.
                    if (!BatchResponseValidator.isBatchAwayValid(batch, response, requestId)) {
                        for (int i = 0; i < batch.size(); i++) {
                            addResult(((HallRuntime.BatchAwayInput) batch.get(i)).group_no, "HALL_RESPONSE_INCOMPLETE", "离场结果未确认，请刷新麦序后核对");
                        }
                        leaveFromIndex(index + 1);
                        return;
                    }
                    // Items are keyed by group number; null items are skipped and a later item
                    // with the same number replaces an earlier one.
                    Map responses = new HashMap();
                    if (response != null && response.items != null) {
                        for (HallRuntime.BatchAwayItem item : response.items) {
                            if (item != null) {
                                responses.put(item.group_no, item);
                            }
                        }
                    }
                    for (int i = 0; i < batch.size(); i++) {
                        HallRuntime.BatchAwayInput input = (HallRuntime.BatchAwayInput) batch.get(i);
                        HallRuntime.BatchAwayItem item = (HallRuntime.BatchAwayItem) responses.get(input.group_no);
                        // A group counts as left only when its item echoes the same occurrence,
                        // cycle and membership ids and reports success; a missing or mismatched
                        // item is recorded as unconfirmed.
                        if (item == null || !input.expected_occurrence_id.equals(item.expected_occurrence_id)
                                || !input.cycle_id.equals(item.cycle_id) || !input.membership_id.equals(item.membership_id)) {
                            addResult(input.group_no, "HALL_RESPONSE_INCOMPLETE", "离场结果未确认，请刷新麦序后重试");
                        } else if (item.success) {
                            // Item failures keep the server's code, and its message unless blank,
                            // in which case a default message is used.
                            baseCount++;
                        } else {
                            addResult(input.group_no, item.code, isEmptyText(item.message) ? "离场失败" : item.message);
                        }
                    }
                    leaveFromIndex(index + 1);
                }
            }

            public void onError(ServiceError error) {
                if (answered.compareAndSet(false, true) && isStillCurrent()) {
                    // A network error is retried once with the same request id.
                    if (!retried && error != null && "HALL_NETWORK_ERROR".equals(error.code)) {
                        leaveBatchOf(index, batch, requestId, true);
                        return;
                    }
                    // Any other error, or a second network error, marks every input of the batch
                    // with the resolved code; for codes the validator calls retryable the message
                    // says the outcome is unconfirmed rather than passing on the error text.
                    String code = BatchResponseValidator.resolveErrorCode(error);
                    String message = BatchResponseValidator.isRetryableCode(code)
                            ? "离场结果未确认，请刷新麦序后重试"
                            : errorMessageOrDefault(error);
                    for (int i = 0; i < batch.size(); i++) {
                        addResult(((HallRuntime.BatchAwayInput) batch.get(i)).group_no, code, message);
                    }
                    leaveFromIndex(index + 1);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((HallRuntime.BatchAwayResponse) result);
            }
        });
    }

    /**
     * Prepares and sends one batch: each group number gets a runtime context from the gateway,
     * AwayRequestPlanner turns it into an input or a failure, and the inputs are sent once every
     * group has answered. The batch's own monitor guards cursor, doneCount and resultsByGroup.
     */
    private final class GroupLeaveBatch {
        private final int baseIndex;
        private final List groupNos;
        /**
         * Prepared inputs by group number; groups that failed preparation have no entry.
         */
        private final Map resultsByGroup = new HashMap();
        /**
         * Index of the next group to start; doneCount counts groups that have answered.
         */
        private int cursor;
        private int doneCount;

        GroupLeaveBatch(int index, List groups) {
            this.baseIndex = index;
            this.groupNos = groups;
        }

        void start() {
            // At most five groups of a batch are prepared at the same time.
            for (int i = 0; i < Math.min(5, groupNos.size()); i++) {
                // With 12 groups, five start here; each of the next seven answers starts one more
                // through recordResult, and the last five answers start none.
                leaveNext();
            }
        }

        void leaveNext() {
            if (!isStillCurrent()) {
                return;
            }
            int index;
            synchronized (this) {
                // Claiming the index under the lock keeps concurrent callers from preparing the
                // same group twice; once all are claimed, extra calls simply return.
                if (cursor == groupNos.size()) {
                    return;
                }
                index = cursor;
                cursor++;
            }
            final String groupNo = (String) groupNos.get(index);
            final AtomicBoolean answered = new AtomicBoolean();
            gateway.leaveGroup(groupNo, new LeaveCallback() {
                public void handleContext(HallRuntime.RuntimeContext context) {
                    if (answered.compareAndSet(false, true) && isStillCurrent()) {
                        // The planner yields an input or a failure triple; recordResult stores
                        // whichever is set.
                        AwayRequestPlanner.AwayResult result = AwayRequestPlanner.buildAwayRequest(groupNo, context, uid);
                        recordResult(groupNo, result.input, result.error);
                    }
                }

                public void onError(ServiceError error) {
                    if (answered.compareAndSet(false, true) && isStillCurrent()) {
                        // A failed context lookup becomes a failure for this group only, which is
                        // then left out of the batch request.
                        recordResult(groupNo, null, new Page.TextTriple(groupNo, errorCodeOrDefault(error), errorMessageOrDefault(error)));
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    handleContext((HallRuntime.RuntimeContext) result);
                }
            });
        }

        void recordResult(String groupNo, HallRuntime.BatchAwayInput input, Page.TextTriple failure) {
            boolean batchPrepared;
            synchronized (this) {
                if (input != null) {
                    resultsByGroup.put(groupNo, input);
                }
                if (failure != null) {
                    addResult(groupNo, failure.second, failure.third);
                }
                doneCount++;
                // Whichever answer comes last, counted over successes and failures alike, sends
                // the batch.
                batchPrepared = doneCount == groupNos.size();
            }
            if (!batchPrepared) {
                leaveNext();
                return;
            }
            // Inputs are gathered in the batch's original order, skipping groups that failed
            // preparation.
            List readyInputs = new ArrayList();
            for (int i = 0; i < groupNos.size(); i++) {
                String batchGroupNo = (String) groupNos.get(i);
                HallRuntime.BatchAwayInput readyInput = (HallRuntime.BatchAwayInput) resultsByGroup.get(batchGroupNo);
                if (readyInput != null) {
                    readyInputs.add(readyInput);
                }
            }
            // If every group failed preparation no request is sent and the next batch begins.
            if (readyInputs.isEmpty()) {
                leaveFromIndex(baseIndex + 1);
            } else {
                // A fresh request id is made per batch; the one network retry in leaveBatchOf
                // reuses it.
                leaveBatchOf(baseIndex, readyInputs, UUID.randomUUID().toString(), false);
            }
        }
    }

    private synchronized void addResult(String groupNo, String code, String message) {
        // The message is prefixed with the group's display name, or its number if unknown, and a
        // full-width colon.
        results.add(new Page.TextTriple(groupNo, code, (String) nameByGroupNo.getOrDefault(groupNo, groupNo) + "：" + message));
    }

    /**
     * Has a side effect: when either captured value is blank or no longer matches the gateway, it
     * fails the session with an account-changed status, so the first step to notice closes the
     * session.
     */
    private synchronized boolean isStillCurrent() {
        if (closed) {
            return false;
        }
        if (!isEmptyText(uid) && uid.equals(gateway.getUid())
                && !isEmptyText(token) && token.equals(gateway.getToken())) {
            return true;
        }
        failSession("HALL_ACCOUNT_CHANGED", "登录状态已变化，已停止后续离场操作");
        return false;
    }

    private static boolean isEmptyText(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String errorCodeOrDefault(ServiceError error) {
        // A null error falls back to a generic request-failed code; the message helper below
        // likewise supplies a default text.
        return error == null ? "HALL_REQUEST_FAILED" : error.code;
    }

    private static String errorMessageOrDefault(ServiceError error) {
        return error == null ? "请求失败，请稍后重试" : error.message;
    }

    private synchronized void failSession(String code, String message) {
        // Only the first failure is reported; calls after another failure or after the final
        // report do nothing.
        if (closed) {
            return;
        }
        closed = true;
        callback.onStatusChanged(code, message);
    }
}
