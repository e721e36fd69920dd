/*
 * Routes four endpoint methods to hall batch features: opening the batch sheet, fetching
 * conversation metadata for up to 100 groups, running queue, report or leave-all batch actions,
 * and favorite-group requests. The data handlers return null for a foreign payload type, FALSE
 * when the callback is missing, and TRUE once a callback is responsible for the answer. Queue and
 * report actions run through a BatchExecution that walks fixed-size chunks one after another and
 * collects per-group failures and a success count into one final Page. Leave-all is handed to a
 * GroupLeaveSession, with a gateway over the data and favorites models, and a per-account set
 * refuses a second run while one is active. Queue and report batches stop as soon as the logged-in
 * uid or token differs from the one captured at start.
 */
package com.chat.hall.service;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.HallFavoriteGroupsRequest;
import com.chat.base.endpoint.entity.Page;
import com.chat.base.endpoint.entity.StatusSnapshot;
import com.chat.base.endpoint.entity.StatusUpdate;
import com.chat.base.endpoint.entity.TagList;
import com.chat.base.endpoint.entity.TaskRunner;
import com.chat.hall.data.HallConversationMetadataBatch;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.ui.HallHomeBatchSheet;

import endpoint.EndpointManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HallBatchController {

    private final HallDataModel batchClient;

    private final HallFavoriteGroupsModel favoriteStore;

    /**
     * The sheet currently shown, or null; a new one replaces it only when it is null or reports
     * ready to notify, and clearSheet resets it only for the same instance.
     */
    private HallHomeBatchSheet sheet;

    // Accounts that currently have a leave-all batch running.
    private final Set inProgressKeys = new HashSet<>();

    /**
     * Binds the four endpoint names to this instance's handlers; until this runs, no endpoint call
     * reaches the controller.
     */
    public void registerHandlers() {
        HallBatchController controller = this;
        EndpointManager.getInstance().registerMethod(
                "hall.home.batch_sheet",
                value -> controller.showSheet(value));
        EndpointManager.getInstance().registerMethod(
                "hall.conversation_metadata.batch",
                value -> controller.handleMetadataRequest(value));
        EndpointManager.getInstance().registerMethod(
                "hall.home.batch_action",
                value -> controller.handleBatchAction(value));
        EndpointManager.getInstance().registerMethod(
                "hall.favorite_groups",
                value -> controller.handleFavoriteGroups(value));
    }

    public HallBatchController() {
        this(new HallDataModel());
    }

    /**
     * Lets a caller supply the data model, while the favorites store is always created here.
     */
    HallBatchController(HallDataModel client) {
        batchClient = client;
        favoriteStore = new HallFavoriteGroupsModel();
    }

    /**
     * Refuses with FALSE, without touching the current sheet, when the payload is not a
     * TaskRunner, the activity is missing, finishing or destroyed, or the group name is neither
     * "queue" nor "away".
     */
    private Object showSheet(Object value) {
        if (!(value instanceof TaskRunner)) {
            return Boolean.FALSE;
        }
        TaskRunner request = (TaskRunner) value;
        if (request.activity == null
                || request.activity.isFinishing()
                || request.activity.isDestroyed()) {
            return Boolean.FALSE;
        }
        if (!"queue".equals(request.groupName)
                && !"away".equals(request.groupName)) {
            return Boolean.FALSE;
        }
        // An open sheet blocks a new one unless it reports ready to notify, so a second request
        // while one is busy returns FALSE.
        if (sheet != null && !sheet.isReadyToNotify()) {
            return Boolean.FALSE;
        }
        // HallSheetCallback is given this controller, and dismissSheet uses the controller to
        // clear the field for the matching sheet.
        sheet = new HallHomeBatchSheet(
                request,
                batchClient,
                new HallSheetCallback(this));
        sheet.show();
        return Boolean.TRUE;
    }

    private Object handleMetadataRequest(Object value) {
        return handleMetadataBatch(value);
    }

    private Object handleBatchAction(Object value) {
        return handleBatchRequest(value);
    }

    private Object handleFavoriteGroups(Object value) {
        return handleFavoriteGroupsRequest(value);
    }

    /**
     * Validates the tag list, then asks the data model for metadata and turns each usable item
     * into a StatusSnapshot for the caller's callback.
     */
    private Object handleMetadataBatch(Object value) {
        if (!(value instanceof TagList)) {
            return null;
        }
        TagList request = (TagList) value;
        if (request.callback == null) {
            return Boolean.FALSE;
        }
        // An empty tag list succeeds at once with an empty list, and no request is sent.
        if (request.tags.isEmpty()) {
            request.callback.onSuccess(new ArrayList());
            return Boolean.TRUE;
        }
        // Exactly 100 tags are allowed and 101 are rejected; TRUE is still returned because the
        // callback has already answered.
        if (request.tags.size() > 100) {
            request.callback.onFailure(
                    "HALL_VALIDATION_FAILED",
                    "单次最多查询100个群聊");
            return Boolean.TRUE;
        }
        batchClient.getConversationMetadata(
                request.tags,
                new HallDataModel.Callback() {
                    public void onSuccess(HallConversationMetadataBatch batch) {
                        List snapshots =
                                new ArrayList();
                        if (batch != null && batch.items != null) {
                            for (
                                    HallConversationMetadataBatch.Item item
                                            : batch.items) {
                                // Null items and items with a blank group_no are dropped, so the
                                // snapshot list can be shorter than the requested tag list.
                                if (item != null && !isBlank(item.group_no)) {
                                    snapshots.add(
                                            new StatusSnapshot(
                                                    item.group_no,
                                                    item.platform_name,
                                                    item.platform_room_id,
                                                    item.guild_name,
                                                    item.guild_verified,
                                                    item.verification_state,
                                                    item.hall_state));
                                }
                            }
                        }
                        request.callback.onSuccess(snapshots);
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        // The code and message fall back to HALL_REQUEST_FAILED and the default
                        // text when the error or its fields are null or blank.
                        request.callback.onFailure(
                                resolveCode(error),
                                resolveMessage(error));
                    }

                    // Bridges the untyped callback to the typed overload; a value of another type
                    // throws ClassCastException here.
                    @Override
                    public void onSuccess(Object value) {
                        onSuccess((HallConversationMetadataBatch) value);
                    }
                });
        return Boolean.TRUE;
    }

    private Object handleFavoriteGroupsRequest(Object value) {
        if (!(value instanceof HallFavoriteGroupsRequest)) {
            return null;
        }
        HallFavoriteGroupsRequest request =
                (HallFavoriteGroupsRequest) value;
        if (request.callback == null) {
            return Boolean.FALSE;
        }
        // The favorites store answers through request.callback; this method only confirms the call
        // was accepted.
        favoriteStore.execute(request);
        return Boolean.TRUE;
    }

    /**
     * The action is chosen by request.userId: "away" leaves all groups, "queue" and "report" run
     * chunked batches, and any other value is rejected through onStatusChanged.
     */
    private Object handleBatchRequest(Object value) {
        if (!(value instanceof StatusUpdate)) {
            return null;
        }
        StatusUpdate request = (StatusUpdate) value;
        if (request.callback == null) {
            return Boolean.FALSE;
        }
        // Leave-all is checked before the empty-tags test, so an empty selection still runs, and
        // buildGroups then keeps every favorite group.
        if ("away".equals(request.userId)) {
            leaveAllGroups(request);
            return Boolean.TRUE;
        }
        // For queue and report, an empty selection reports an empty summary, Page(0, 0, []),
        // without any request.
        if (request.tags.isEmpty()) {
            request.callback.onFailure(
                    new Page(0, 0, new ArrayList()));
            return Boolean.TRUE;
        }
        if ("queue".equals(request.userId)) {
            new BatchExecution(request).runQueueChunks();
            return Boolean.TRUE;
        }
        if ("report".equals(request.userId)) {
            // A report batch needs a status accepted by QueueRequestPlanner.isSpecialQueueMode;
            // otherwise nothing is sent.
            if (!QueueRequestPlanner.isSpecialQueueMode(request.status)) {
                request.callback.onStatusChanged(
                        "HALL_VALIDATION_FAILED",
                        "请选择有效的报备类型");
                return Boolean.TRUE;
            }
            new BatchExecution(request).runReportChunks();
            return Boolean.TRUE;
        }
        request.callback.onStatusChanged(
                "HALL_VALIDATION_FAILED",
                "不支持的批量操作");
        return Boolean.TRUE;
    }

    /**
     * Starts one GroupLeaveSession for the logged-in account, with its uid as the key that blocks
     * a second concurrent run.
     */
    private void leaveAllGroups(StatusUpdate request) {
        String accountId = AppConfig.getInstance().getUid();
        if (isBlank(accountId)) {
            request.callback.onStatusChanged(
                    "HALL_ACCOUNT_CHANGED",
                    "请先登录后再离场");
            return;
        }
        // Set.add returns false when the uid is already present, which means a leave-all for this
        // account is still running; every access to the set holds its lock.
        synchronized (inProgressKeys) {
            if (!inProgressKeys.add(accountId)) {
                request.callback.onStatusChanged(
                        "HALL_BATCH_IN_PROGRESS",
                        "一键离场正在进行，请稍候");
                return;
            }
        }
        GroupLeaveSession.LeaveGateway gateway =
                new GroupLeaveSession.LeaveGateway() {
                    @Override
                    public void loadGroupPage(
                            String cursor,
                            GroupLeaveSession.LeaveCallback callback) {
                        favoriteStore.loadFavoriteGroups(
                                new HallFavoriteGroupsRequest.FavoriteGroupsCallback() {
                                    @Override
                                    public void onGroupsLoaded(
                                            List groups) {
                                        callback.onSuccess(
                                                buildGroups(groups, request.tags));
                                    }

                                    @Override
                                    public void onGroupUpdated(
                                            String code,
                                            String message) {
                                        // A loader error becomes a ServiceError that carries the
                                        // loader's code and message, with zero numeric fields and
                                        // an empty extra string.
                                        callback.onError(
                                                new ServiceError(
                                                        0,
                                                        0,
                                                        code,
                                                        message,
                                                        "",
                                                        null));
                                    }
                                });
                    }

                    @Override
                    public void leaveBatch(
                            List groupNos,
                            String requestId,
                            GroupLeaveSession.LeaveCallback callback) {
                        // Both leave calls pass their results through wrapCallback, so data-model
                        // errors reach the session as onError.
                        batchClient.batchAwaySessions(
                                groupNos,
                                requestId,
                                wrapCallback(callback));
                    }

                    @Override
                    public void leaveGroup(
                            String groupNo,
                            GroupLeaveSession.LeaveCallback callback) {
                        batchClient.getRuntimeContext(
                                groupNo,
                                wrapCallback(callback));
                    }

                    @Override
                    public String getUid() {
                        return AppConfig.getInstance().getUid();
                    }

                    @Override
                    public String getToken() {
                        return AppConfig.getInstance().getToken();
                    }
                };
        // Both terminal callbacks release the account key before forwarding, so a caller that
        // starts another leave-all from inside the callback is not refused as still in progress.
        new GroupLeaveSession(
                gateway,
                accountId,
                new StatusUpdate.StatusCallback() {
                    @Override
                    public void onStatusChanged(
                            String code,
                            String message) {
                        synchronized (inProgressKeys) {
                            inProgressKeys.remove(accountId);
                        }
                        request.callback.onStatusChanged(code, message);
                    }

                    @Override
                    public void onFailure(
                            Page result) {
                        synchronized (inProgressKeys) {
                            inProgressKeys.remove(accountId);
                        }
                        request.callback.onFailure(result);
                    }
                }).start();
    }

    /**
     * Adapts a data-model callback to a leave callback, passing success values and errors through
     * unchanged.
     */
    private static HallDataModel.Callback wrapCallback(
            GroupLeaveSession.LeaveCallback callback) {
        return new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object value) {
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(
                    ServiceError error) {
                callback.onError(error);
            }
        };
    }

    // Keeps only the selected groups (all when none are selected), each group once.
    static HallDataCenter.Groups buildGroups(
            List groups,
            List selectedTags) {
        HallDataCenter.Groups result =
                new HallDataCenter.Groups();
        result.schema_version = 1;
        Set selected =
                new HashSet<>(selectedTags);
        Set seen =
                new HashSet<>();
        // Example: groups named A, B, A and C with selected tags [A] give one item, A; with no
        // selected tags they give A, B and C, because a repeated name keeps only its first entry.
        for (GroupEntry group : (List<GroupEntry>) groups) {
            if (!selected.isEmpty()
                    && !selected.contains(group.name)) {
                continue;
            }
            if (!seen.add(
                    group.name)) {
                continue;
            }
            HallDataCenter.Group item =
                    new HallDataCenter.Group();
            // The group name is stored as group_no, and the description becomes the display name.
            item.group_no = group.name;
            item.name = group.description;
            item.avatar = group.icon;
            result.items.add(item);
        }
        return result;
    }

    /**
     * Holds one queue or report run: its chunks, the session captured at start, the collected
     * failures and the success count; finished ensures at most one terminal callback.
     */
    private final class BatchExecution {

        private final StatusUpdate request;

        private final List chunks;

        /**
         * Captured when the execution is created; isSessionValid compares these with the current
         * values before every step.
         */
        private final String accountId =
                AppConfig.getInstance().getUid();

        private final String sessionKey =
                AppConfig.getInstance().getToken();

        /**
         * Holds a TextTriple for each group that failed or whose outcome could not be confirmed;
         * successes are only counted.
         */
        private final List results =
                new ArrayList();

        private boolean finished;

        private int successCount;

        private BatchExecution(StatusUpdate input) {
            request = input;
            // Tags are split with a chunk size of 20, and chunks are sent strictly one after
            // another.
            chunks = QueueRequestPlanner.partition(
                    input.tags,
                    20);
        }

        private void runQueueChunks() {
            runQueueFrom(0);
        }

        /**
         * Each queue chunk first resolves its inputs through a ChunkRunner; sendQueueChunk then
         * calls back here with index + 1, so the chain advances only from callbacks.
         */
        private void runQueueFrom(int index) {
            if (!isSessionValid()) {
                return;
            }
            if (index >= chunks.size()) {
                finish();
                return;
            }
            new ChunkRunner(index, (List) chunks.get(index))
                    .launchWorkers();
        }

        private void runReportChunks() {
            sendReportChunk(0);
        }

        /**
         * Sends one resolved queue chunk and records its per-group outcome before moving to the
         * next chunk.
         */
        private void sendQueueChunk(
                int index,
                List inputs) {
            if (!isSessionValid()) {
                return;
            }
            // When every lookup in the chunk failed, there is nothing to send, and the run skips
            // to the next chunk.
            if (inputs.isEmpty()) {
                runQueueFrom(index + 1);
                return;
            }
            // A fresh request id per chunk is sent with the call and checked again by the response
            // validator.
            String requestId =
                    UUID.randomUUID().toString();
            // Makes sure only the first callback for this request is handled.
            AtomicBoolean completed =
                    new AtomicBoolean();
            batchClient.batchQueueEntries(
                    inputs,
                    requestId,
                    new HallDataModel.Callback() {
                        public void onSuccess(
                                HallRuntime.BatchQueueResponse response) {
                            // Only the first callback is processed, and nothing is recorded once
                            // the session has changed or the run has finished.
                            if (!completed.compareAndSet(
                                    false,
                                    true)
                                    || !isSessionValid()) {
                                return;
                            }
                            // A response the validator rejects marks every input of the chunk as
                            // unconfirmed, without trusting any of its items or changing the
                            // success count.
                            if (!BatchResponseValidator.isBatchQueueValid(
                                    inputs,
                                    response,
                                    requestId)) {
                                for (
                                        HallRuntime.BatchQueueInput item
                                                : (List<HallRuntime.BatchQueueInput>) inputs) {
                                    results.add(
                                            new Page.TextTriple(
                                                    item.group_no,
                                                    "HALL_RESPONSE_INCOMPLETE",
                                                    "排档结果未确认，请刷新群聊后核对"));
                                }
                            } else {
                                for (
                                        HallRuntime.BatchQueueItem item
                                                : response.items) {
                                    // Successful items only raise successCount; failed items keep
                                    // their code, and a blank message is replaced by the default
                                    // text.
                                    if (item.success) {
                                        successCount++;
                                    } else {
                                        results.add(
                                                new Page.TextTriple(
                                                        item.group_no,
                                                        item.code,
                                                        valueOrDefault(
                                                                item.message,
                                                                "排档失败")));
                                    }
                                }
                            }
                            runQueueFrom(index + 1);
                        }

                        @Override
                        public void onFailure(
                                ServiceError error) {
                            if (!completed.compareAndSet(
                                    false,
                                    true)
                                    || !isSessionValid()) {
                                return;
                            }
                            // A transport failure marks every group of the chunk as failed through
                            // buildFailure.
                            for (
                                    HallRuntime.BatchQueueInput item
                                            : (List<HallRuntime.BatchQueueInput>) inputs) {
                                results.add(
                                        buildFailure(
                                                item.group_no,
                                                error));
                            }
                            runQueueFrom(index + 1);
                        }

                        @Override
                        public void onSuccess(Object value) {
                            onSuccess((HallRuntime.BatchQueueResponse) value);
                        }
                    });
        }

        /**
         * Builds one report input per group in the chunk, all with the request's status as report
         * type, then sends it; the index past the last chunk finishes the run.
         */
        private void sendReportChunk(int index) {
            if (!isSessionValid()) {
                return;
            }
            if (index >= chunks.size()) {
                finish();
                return;
            }
            List inputs =
                    new ArrayList();
            for (
                    String groupNo : (List<String>) chunks.get(index)) {
                HallRuntime.BatchReportInput input =
                        new HallRuntime.BatchReportInput();
                input.group_no = groupNo;
                input.report_type = request.status;
                inputs.add(input);
            }
            String requestId =
                    UUID.randomUUID().toString();
            // Makes sure only the first callback for this request is handled.
            AtomicBoolean completed =
                    new AtomicBoolean();
            batchClient.batchReports(
                    inputs,
                    requestId,
                    new HallDataModel.Callback() {
                        public void onSuccess(
                                HallRuntime.BatchReportResponse response) {
                            // Same first-callback and session guard as the queue chunk.
                            if (!completed.compareAndSet(
                                    false,
                                    true)
                                    || !isSessionValid()) {
                                return;
                            }
                            // A rejected report response marks every input as unconfirmed rather
                            // than as succeeded or failed.
                            if (!BatchResponseValidator.isBatchReportValid(
                                    inputs,
                                    response,
                                    requestId)) {
                                for (
                                        HallRuntime.BatchReportInput item
                                                : (List<HallRuntime.BatchReportInput>) inputs) {
                                    results.add(
                                            new Page.TextTriple(
                                                    item.group_no,
                                                    "HALL_RESPONSE_INCOMPLETE",
                                                    "报备结果未确认，请刷新群聊后核对"));
                                }
                            } else {
                                for (HallRuntime.BatchReportItem item : response.items) {
                                    if (item.success) {
                                        successCount++;
                                    } else {
                                        results.add(
                                                new Page.TextTriple(
                                                        item.group_no,
                                                        item.code,
                                                        valueOrDefault(
                                                                item.message,
                                                                "报备失败")));
                                    }
                                }
                            }
                            sendReportChunk(index + 1);
                        }

                        @Override
                        public void onFailure(
                                ServiceError error) {
                            if (!completed.compareAndSet(
                                    false,
                                    true)
                                    || !isSessionValid()) {
                                return;
                            }
                            for (
                                    HallRuntime.BatchReportInput item
                                            : (List<HallRuntime.BatchReportInput>) inputs) {
                                results.add(
                                        buildFailure(
                                                item.group_no,
                                                error));
                            }
                            sendReportChunk(index + 1);
                        }

                        @Override
                        public void onSuccess(Object value) {
                            onSuccess((HallRuntime.BatchReportResponse) value);
                        }
                    });
        }

        /**
         * For a code that BatchResponseValidator.isRetryableCode accepts, the outcome is unknown,
         * so the user is asked to refresh and check instead of being shown the server message.
         */
        private Page.TextTriple buildFailure(
                String groupNo,
                ServiceError error) {
            String code =
                    BatchResponseValidator.resolveErrorCode(error);
            return new Page.TextTriple(
                    groupNo,
                    code,
                    BatchResponseValidator.isRetryableCode(code)
                            ? "操作结果未确认，请刷新群聊后核对"
                            : resolveMessage(error));
        }

        // Stops the batch once the logged-in account or token has changed.
        private synchronized boolean isSessionValid() {
            // Once finished, this returns false without another notice, so the account-change
            // notice is sent at most once and no step runs after the summary.
            if (finished) {
                return false;
            }
            if (isBlank(accountId)
                    || isBlank(sessionKey)
                    || !accountId.equals(
                            AppConfig.getInstance().getUid())
                    || !sessionKey.equals(
                            AppConfig.getInstance().getToken())) {
                // finished is set before the callback so that any step racing with this one stops
                // on its next check.
                finished = true;
                request.callback.onStatusChanged(
                        "HALL_ACCOUNT_CHANGED",
                        "登录状态已变化，已停止后续批量操作");
                return false;
            }
            return true;
        }

        /**
         * Sends the summary through onFailure as a Page with the request's tag count as total, the
         * success count, and the collected failures.
         */
        private synchronized void finish() {
            // Checking the session again means a login change at the very end reports the account
            // change instead of the summary.
            if (!isSessionValid()) {
                return;
            }
            finished = true;
            request.callback.onFailure(
                    new Page(
                            request.tags.size(),
                            successCount,
                            results));
        }

        // Resolves the queue input of every group in one chunk, at most 5 at a time,
        // then sends the chunk.
        private final class ChunkRunner {

            /**
             * Index of this chunk, passed to sendQueueChunk so the run continues with the
             * following chunk.
             */
            private final int index;

            private final List groupNos;

            /**
             * Resolved queue input per group number; groups whose lookup failed have no entry.
             */
            private final Map itemsByGroup =
                    new HashMap();

            /**
             * Next position in groupNos to hand to a worker, read and advanced only under this
             * runner's lock.
             */
            private int nextIndex;

            /**
             * Number of groups in the chunk whose lookup has finished, with or without an input.
             */
            private int completed;

            ChunkRunner(
                    int chunkIndex,
                    List inputs) {
                index = chunkIndex;
                groupNos = inputs;
            }

            /**
             * Example: for a chunk of 20 groups, five lookups start at once, and each completion
             * starts the next, so at most five run together; a chunk of 3 starts three.
             */
            private void launchWorkers() {
                int workerCount = Math.min(
                        5,
                        groupNos.size());
                for (int i = 0; i < workerCount; i++) {
                    processNext();
                }
            }

            private void processNext() {
                if (!isSessionValid()) {
                    return;
                }
                String groupNo;
                // The position is claimed under the lock so two workers never take the same group;
                // a worker finding none left simply stops.
                synchronized (this) {
                    if (nextIndex >= groupNos.size()) {
                        return;
                    }
                    groupNo = (String) groupNos.get(nextIndex++);
                }
                AtomicBoolean done =
                        new AtomicBoolean();
                batchClient.getRuntimeContext(
                        groupNo,
                        new HallDataModel.Callback() {
                            public void onSuccess(
                                    HallRuntime.RuntimeContext context) {
                                // Each lookup is handled once, and not after the session changes
                                // or the run finishes.
                                if (!done.compareAndSet(
                                        false,
                                        true)
                                        || !isSessionValid()) {
                                    return;
                                }
                                // The planner turns the runtime context into either a queue input
                                // or a failure entry for this group, using the captured account
                                // id.
                                QueueRequestPlanner.QueueResult result =
                                        QueueRequestPlanner.buildQueueRequest(
                                                groupNo,
                                                context,
                                                accountId);
                                onItemDone(
                                        groupNo,
                                        result.input,
                                        result.error);
                            }

                            @Override
                            public void onFailure(
                                    ServiceError error) {
                                if (!done.compareAndSet(
                                        false,
                                        true)
                                        || !isSessionValid()) {
                                    return;
                                }
                                // A lookup failure leaves no input for the group and records a
                                // failure with the resolved code and message.
                                onItemDone(
                                        groupNo,
                                        null,
                                        buildFailedItem(
                                                groupNo,
                                                error));
                            }

                            @Override
                            public void onSuccess(Object value) {
                                onSuccess((HallRuntime.RuntimeContext) value);
                            }
                        });
            }

            /**
             * Records one group's outcome; the completion that makes completed equal the chunk
             * size is the only one that sends the chunk.
             */
            private void onItemDone(
                    String groupNo,
                    HallRuntime.BatchQueueInput input,
                    Page.TextTriple failure) {
                boolean finishedChunk;
                synchronized (this) {
                    if (input != null) {
                        itemsByGroup.put(groupNo, input);
                    }
                    if (failure != null) {
                        results.add(failure);
                    }
                    completed++;
                    finishedChunk =
                            completed == groupNos.size();
                }
                // While groups remain, the finishing worker takes the next one, which keeps up to
                // five lookups in flight.
                if (!finishedChunk) {
                    processNext();
                    return;
                }
                // Keep the original group order of the chunk.
                List inputs =
                        new ArrayList();
                for (String chunkGroupNo : (List<String>) groupNos) {
                    // Groups without a resolved input are left out, so the sent list may be
                    // shorter than the chunk.
                    if (itemsByGroup.containsKey(chunkGroupNo)) {
                        inputs.add(itemsByGroup.get(chunkGroupNo));
                    }
                }
                sendQueueChunk(index, inputs);
            }
        }
    }

    /**
     * Builds a failure entry for one group from a lookup error, with the same fallbacks as the
     * metadata errors.
     */
    private static Page.TextTriple buildFailedItem(
            String groupNo,
            ServiceError error) {
        return new Page.TextTriple(
                groupNo,
                resolveCode(error),
                resolveMessage(error));
    }

    /**
     * Static entry that lets a sheet callback clear the controller's current sheet.
     */
    static void dismissSheet(HallBatchController owner, HallHomeBatchSheet dialog) {
        owner.clearSheet(dialog);
    }

    private void clearSheet(HallHomeBatchSheet dialog) {
        // Comparing by identity means a late dismissal from an older sheet does not clear a newer
        // one.
        if (sheet == dialog) {
            sheet = null;
        }
    }

    /**
     * A null, empty or whitespace-only value gives the default.
     */
    private static String valueOrDefault(
            String value,
            String defaultValue) {
        return isBlank(value) ? defaultValue : value;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String resolveCode(
            ServiceError error) {
        // Example: a null error or a code of "  " gives HALL_REQUEST_FAILED; any other code passes
        // through unchanged.
        if (error == null || isBlank(error.code)) {
            return "HALL_REQUEST_FAILED";
        }
        return error.code;
    }

    /**
     * A null error or a blank message gives the default request-failed text.
     */
    private static String resolveMessage(
            ServiceError error) {
        return error == null
                ? "Hall 请求失败"
                : valueOrDefault(error.message, "Hall 请求失败");
    }

}
