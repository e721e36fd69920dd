/*
 * Checks that a batch response from the hall service answers exactly the batch request it was sent
 * for, for queue, report and away batches. Each check first runs the shared header test, then
 * indexes the requests by group number, rejecting blank or repeated groups, then walks the
 * response items, requiring each group once, tied to a request with matching identifying fields,
 * and recounts successes against the header. Any broken rule returns false instead of throwing.
 * resolveErrorCode and isRetryableCode turn a ServiceError into a code and decide whether that
 * outcome may be retried.
 */
package com.chat.hall.service;

import com.chat.hall.data.HallRuntime;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BatchResponseValidator {
    /**
     * A null error and any 5xx status both collapse to HALL_RESPONSE_INCOMPLETE, which
     * isRetryableCode accepts; a 503 therefore becomes retryable whatever its code, while a 422
     * keeps its own code.
     */
    public static String resolveErrorCode(ServiceError error) {
        return error == null || error.httpStatus >= 500 ? "HALL_RESPONSE_INCOMPLETE" : error.code;
    }

    public static boolean isRetryableCode(String code) {
        return "HALL_RESPONSE_INCOMPLETE".equals(code)
                || "HALL_NETWORK_ERROR".equals(code)
                || "HALL_ACCOUNT_CHANGED".equals(code);
    }

    /**
     * Besides the header, each request needs a non-blank group_no and cycle_id, and each response
     * item must echo the cycle_id of the request with its group_no.
     */
    public static boolean isBatchQueueValid(List<HallRuntime.BatchQueueInput> requests, HallRuntime.BatchQueueResponse batchResponse, String requestId) {
        if (requests == null || batchResponse == null || batchResponse.items == null) return false;
        if (!isResponseHeaderValid(batchResponse.schema_version, batchResponse.request_id, requestId, batchResponse.total_count,
                batchResponse.success_count, batchResponse.failure_count, requests.size(), batchResponse.items.size())) return false;
        Map<String, HallRuntime.BatchQueueInput> requestsByGroup = new HashMap<>();
        for (HallRuntime.BatchQueueInput request : requests) {
            // Map.put returning a previous value means the group_no appeared twice, which rejects
            // the whole batch.
            if (request == null || isBlank(request.group_no) || isBlank(request.cycle_id)
                    || requestsByGroup.put(request.group_no, request) != null) return false;
        }
        Set<String> responseGroups = new HashSet<>();
        int successCount = 0;
        for (HallRuntime.BatchQueueItem response : batchResponse.items) {
            if (response == null || !responseGroups.add(response.group_no)) return false;
            HallRuntime.BatchQueueInput request = requestsByGroup.get(response.group_no);
            if (request == null || !Objects.equals(request.cycle_id, response.cycle_id)) return false;
            if (response.success) successCount++;
        }
        // The header already ties the item count to the request count, so unique, matched groups
        // mean each request is answered exactly once; the recount rejects a header whose
        // success_count disagrees with the items, for example two successful items against
        // success_count 3.
        return successCount == batchResponse.success_count && responseGroups.size() == requestsByGroup.size();
    }

    public static boolean isBatchReportValid(List<HallRuntime.BatchReportInput> requests, HallRuntime.BatchReportResponse batchResponse, String requestId) {
        if (requests == null || batchResponse == null || batchResponse.items == null) return false;
        if (!isResponseHeaderValid(batchResponse.schema_version, batchResponse.request_id, requestId, batchResponse.total_count,
                batchResponse.success_count, batchResponse.failure_count, requests.size(), batchResponse.items.size())) return false;
        Set<String> requestedGroups = new HashSet<>();
        for (HallRuntime.BatchReportInput request : requests) {
            if (request == null || isBlank(request.group_no) || !requestedGroups.add(request.group_no)) return false;
        }
        Set<String> responseGroups = new HashSet<>();
        int successCount = 0;
        for (HallRuntime.BatchReportItem response : batchResponse.items) {
            // Report items carry no cycle, so only the group_no is matched, and it must both have
            // been requested and appear once.
            if (response == null || !requestedGroups.contains(response.group_no)
                    || !responseGroups.add(response.group_no)) return false;
            if (response.success) successCount++;
        }
        return successCount == batchResponse.success_count && responseGroups.size() == requestedGroups.size();
    }

    /**
     * Away requests need four non-blank fields, and each response item must echo
     * expected_occurrence_id, cycle_id and membership_id unchanged for the same group.
     */
    public static boolean isBatchAwayValid(List<HallRuntime.BatchAwayInput> requests, HallRuntime.BatchAwayResponse batchResponse,
                                           String expectedRequestId) {
        if (requests == null || batchResponse == null || batchResponse.items == null) return false;
        if (!isResponseHeaderValid(batchResponse.schema_version, batchResponse.request_id, expectedRequestId,
                batchResponse.total_count, batchResponse.success_count, batchResponse.failure_count,
                requests.size(), batchResponse.items.size())) return false;
        Map<String, HallRuntime.BatchAwayInput> requestsByGroup = new HashMap<>();
        for (HallRuntime.BatchAwayInput request : requests) {
            if (request == null || isBlank(request.group_no) || isBlank(request.expected_occurrence_id)
                    || isBlank(request.cycle_id) || isBlank(request.membership_id)
                    || requestsByGroup.put(request.group_no, request) != null) return false;
        }
        Set<String> responseGroups = new HashSet<>();
        int successCount = 0;
        for (HallRuntime.BatchAwayItem response : batchResponse.items) {
            if (response == null || !responseGroups.add(response.group_no)) return false;
            HallRuntime.BatchAwayInput request = requestsByGroup.get(response.group_no);
            if (request == null
                    || !Objects.equals(request.expected_occurrence_id, response.expected_occurrence_id)
                    || !Objects.equals(request.cycle_id, response.cycle_id)
                    || !Objects.equals(request.membership_id, response.membership_id)) return false;
            if (response.success) successCount++;
        }
        return successCount == batchResponse.success_count && responseGroups.size() == requestsByGroup.size();
    }

    /**
     * Only schema version 1 passes, the expected request id must be non-blank and equal the
     * response's, and total_count and the returned item count must both equal the number of
     * requests.
     */
    private static boolean isResponseHeaderValid(int schemaVersion, String responseRequestId, String expectedRequestId,
                                                 int totalCount, int successCount, int failureCount,
                                                 int itemCount, int returnedItemCount) {
        // The sum is taken in long so two large counts cannot overflow int; total 3 passes with
        // success 2 and failure 1 but fails with success 2 and failure 2.
        return schemaVersion == 1
                && !isBlank(expectedRequestId)
                && expectedRequestId.equals(responseRequestId)
                && totalCount == itemCount
                && returnedItemCount == itemCount
                && successCount >= 0
                && failureCount >= 0
                && (long) successCount + failureCount == totalCount;
    }

    /**
     * Whitespace-only strings count as blank, so a group_no of spaces rejects the batch.
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
