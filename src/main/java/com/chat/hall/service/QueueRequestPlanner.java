/*
 * Builds a batch queue request that signs one user up for the booking cycle of a runtime snapshot.
 * buildQueueRequest runs its checks in a fixed order: a booking cycle is present, its ids are
 * present, then the collection window, cycle state, permission, and finally whether the user is
 * already listed. The first check that fails becomes the error triple, and if none fails the
 * result is a normal-entry input. partition and isSpecialQueueMode are standalone helpers.
 */
package com.chat.hall.service;

import com.chat.base.endpoint.entity.Page;
import com.chat.hall.data.HallRuntime.BatchQueueInput;
import com.chat.hall.data.HallRuntime.Cycle;
import com.chat.hall.data.HallRuntime.Membership;
import com.chat.hall.data.HallRuntime.RuntimeContext;

import java.util.ArrayList;
import java.util.List;

public abstract class QueueRequestPlanner {

    /**
     * There is no empty case: each result is either a success or a failure, and isSuccess looks
     * only at input.
     */
    public static final class QueueResult {
        public final BatchQueueInput input;
        public final Page.TextTriple error;

        static QueueResult success(BatchQueueInput input) {
            return new QueueResult(input, null);
        }

        static QueueResult failure(String groupNo, String code, String message) {
            return new QueueResult(null, new Page.TextTriple(groupNo, code, message));
        }

        public boolean isSuccess() {
            return input != null;
        }

        private QueueResult(BatchQueueInput input, Page.TextTriple error) {
            this.input = input;
            this.error = error;
        }
    }

    /**
     * Only these three modes count; null or any other string returns false.
     */
    public static boolean isSpecialQueueMode(String stageMode) {
        return "all_mic".equals(stageMode)
            || "lights_out".equals(stageMode)
            || "black_mic".equals(stageMode);
    }

    /**
     * Splits values into consecutive chunks of at most size, each copied into its own list; 5
     * items with size 2 give chunks of 2, 2 and 1. A null list gives no chunks, and a size below 1
     * throws before values is read.
     */
    public static <T> List<List<T>> partition(List<T> values, int size) {
        if (size < 1) {
            throw new IllegalArgumentException("maximumSize must be positive");
        }
        List<List<T>> chunks = new ArrayList<>();
        if (values == null) {
            return chunks;
        }
        for (int start = 0; start < values.size(); start += size) {
            chunks.add(new ArrayList<>(values.subList(start, Math.min(values.size(), start + size))));
        }
        return chunks;
    }

    public static QueueResult buildQueueRequest(
        String groupNo,
        RuntimeContext context,
        String ownerUid
    ) {
        if (context == null
            || context.booking_binding == null
            || context.booking_binding.cycle == null) {
            return QueueResult.failure(groupNo, "HALL_NO_BOOKING_CYCLE", "当前没有可排档期");
        }
        Cycle cycle = context.booking_binding.cycle;
        // Whitespace-only values count as blank, just like null.
        if (isBlank(cycle.cycle_id) || isBlank(cycle.queue_version)) {
            return QueueResult.failure(groupNo, "HALL_INVALID_RUNTIME_CONTEXT", "档期版本信息缺失");
        }
        // A null return means either that the time is inside the window or that the times could
        // not be used; in both cases the checks go on.
        Page.TextTriple window = checkQueueWindow(groupNo, context.server_time, cycle);
        if (window != null) {
            return new QueueResult(null, window);
        }
        // State is checked after the window, so a cycle that has passed its close time reports the
        // window error first, even when it is also locked.
        if ("locked".equals(cycle.state)
            || "settled".equals(cycle.state)
            || "cancelled".equals(cycle.state)) {
            return QueueResult.failure(groupNo, "HALL_QUEUE_WINDOW_CLOSED", "普通排档已截止");
        }
        // A missing permissions object is treated as denied.
        if (cycle.permissions == null || !cycle.permissions.can_queue_self) {
            return QueueResult.failure(groupNo, "HALL_PERMISSION_DENIED", "当前不可加入该档期");
        }
        // An entry in either list with state eligible or standby blocks a second sign-up; entries
        // in other states do not.
        if (containsActiveMember(cycle.memberships, ownerUid)
            || containsActiveMember(cycle.standby_memberships, ownerUid)) {
            return QueueResult.failure(groupNo, "HALL_ALREADY_QUEUED", "已在该档期名单中");
        }

        BatchQueueInput input = new BatchQueueInput();
        // The request's group_no is trimmed and null becomes empty, while error triples carry
        // groupNo unchanged.
        input.group_no = normalizeGroupNo(groupNo);
        input.cycle_id = cycle.cycle_id;
        input.expected_version = cycle.queue_version;
        // 普通排档固定发送 normal，任务值为空。
        input.entry_kind = "normal";
        input.task_value = "";
        return QueueResult.success(input);
    }

    private static String normalizeGroupNo(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Page.TextTriple checkQueueWindow(
        String groupNo,
        String serverTimeText,
        Cycle cycle
    ) {
        TimeParser.ParsedTime serverTime = TimeParser.parseTimestamp(serverTimeText);
        TimeParser.ParsedTime opensAt = TimeParser.parseTimestamp(cycle.collection_open_at);
        TimeParser.ParsedTime closesAt = TimeParser.parseTimestamp(cycle.collection_close_at);
        // Missing or inverted times return null, so the window is not enforced.
        if (serverTime == null
            || opensAt == null
            || closesAt == null
            || opensAt.compareTo(closesAt) >= 0) {
            return null;
        }
        if (serverTime.compareTo(opensAt) < 0) {
            return new Page.TextTriple(groupNo, "HALL_QUEUE_WINDOW_NOT_OPEN", "普通排档尚未开放");
        }
        // Half-open as well: with opens 09:00 and closes 12:00, 09:00 counts as open and 12:00 as
        // closed.
        if (serverTime.compareTo(closesAt) >= 0) {
            return new Page.TextTriple(groupNo, "HALL_QUEUE_WINDOW_CLOSED", "普通排档已截止");
        }
        return null;
    }

    /**
     * Matches the same way as AwayRequestPlanner's membership search, except that a
     * whitespace-only uid is also rejected up front.
     */
    private static boolean containsActiveMember(List<Membership> memberships, String ownerUid) {
        if (memberships == null || isBlank(ownerUid)) {
            return false;
        }
        for (Membership membership : memberships) {
            if (membership != null
                && ownerUid.equals(membership.uid)
                && ("eligible".equals(membership.state) || "standby".equals(membership.state))) {
                return true;
            }
        }
        return false;
    }
}
