/*
 * Builds the JSON request bodies for the hall service as insertion-ordered fastjson objects, so
 * keys serialize in the order they are put. Many builders start from one of three private seeds
 * and then append their own fields: basePayload (schema_version 1 plus request_id),
 * versionedPayload (adds expected_version) and emptyVersionPayload (expected_version fixed at
 * "0"). Shared helpers normalise input: trimOrEmpty maps null to an empty string, versionOrDefault
 * maps null or empty versions to "0", and the seeds replace a blank request id with a fresh random
 * one. The class keeps no state, so builders can be called in any order.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallBenefitRules;

import java.util.List;
import java.util.UUID;

/**
 * Abstract with only static members, so it cannot be instantiated directly and works as a
 * namespace of builders.
 */
public abstract class HallRequestPayloads {

    /**
     * Hyphens are stripped from the UUID, leaving "android-" followed by 32 hex characters. Each
     * call yields a different id, so a caller that must send the same id twice has to keep the
     * returned value and pass it back in.
     */
    private static String randomRequestId() {
        return "android-" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The seed supplies schema_version and request_id, and away_version is appended last. A null
     * or empty awayVersion is sent as "0".
     */
    public static JSONObject buildAwayRequest(String requestId, String awayVersion) {
        JSONObject object = basePayload(requestId);
        object.put("away_version", versionOrDefault(awayVersion));
        return object;
    }

    public static JSONObject buildProgressRequest(String requestId, String progressVersion) {
        JSONObject object = basePayload(requestId);
        object.put("progress_version", versionOrDefault(progressVersion));
        return object;
    }

    /**
     * The only seedless builder besides buildStatisticReportRequest to send schema_version 2. It
     * otherwise matches versionedPayload and appends a trimmed reason, which is an empty string
     * when reason is null.
     */
    public static JSONObject buildReasonedVersionRequest(String requestId, String generationVersion, String reason) {
        JSONObject object = new JSONObject(true);
        object.put("schema_version", 2);
        // The id is trimmed before the blank test, so "  abc " is sent as "abc", while null, "" or
        // "   " each get a new random id.
        object.put("request_id", trimOrEmpty(requestId).isEmpty() ? randomRequestId() : trimOrEmpty(requestId));
        object.put("expected_version", versionOrDefault(generationVersion));
        object.put("reason", trimOrEmpty(reason));
        return object;
    }

    /**
     * Seed for builders that carry no expected_version; callers add their own version keys after
     * these two.
     */
    private static JSONObject basePayload(String requestId) {
        JSONObject object = new JSONObject(true);
        object.put("schema_version", 1);
        object.put("request_id", trimOrEmpty(requestId).isEmpty() ? randomRequestId() : trimOrEmpty(requestId));
        return object;
    }

    /**
     * Passing null makes versionOrDefault yield "0", so every payload from this seed carries
     * expected_version "0" whatever the caller knows.
     */
    private static JSONObject emptyVersionPayload(String requestId) {
        return versionedPayload(requestId, null);
    }

    /**
     * Seed that adds expected_version after request_id; a null or empty version becomes "0".
     */
    private static JSONObject versionedPayload(String requestId, String version) {
        JSONObject object = new JSONObject(true);
        object.put("schema_version", 1);
        object.put("request_id", trimOrEmpty(requestId).isEmpty() ? randomRequestId() : trimOrEmpty(requestId));
        object.put("expected_version", versionOrDefault(version));
        return object;
    }

    /**
     * Callers can therefore treat the result as non-null and test emptiness after trimming.
     */
    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    // Missing or empty versions are sent as "0".
    static String versionOrDefault(String version) {
        // Only null and "" are replaced; a blank string such as " " is not empty and is sent
        // unchanged, because versions are not trimmed here.
        return version == null || version.isEmpty() ? "0" : version;
    }

    /**
     * Trims each entry, drops blanks and nulls, and keeps only the first occurrence of each value.
     * For example [" a", "a", "", null, "b"] becomes ["a", "b"]. The duplicate check scans the
     * array, so the cost grows with the square of the list size. A null list gives an empty array
     * rather than null.
     */
    private static JSONArray distinctNonEmptyArray(List<String> values) {
        JSONArray array = new JSONArray();
        if (values == null) {
            return array;
        }
        for (String value : values) {
            String trimmed = trimOrEmpty(value);
            if (!trimmed.isEmpty() && !array.contains(trimmed)) {
                array.add(trimmed);
            }
        }
        return array;
    }

    /**
     * Starts from expected_version "0" and puts the block version under source_membership_version.
     * away_no and away_version are added only when they are non-blank after trimming. Unlike the
     * other version fields, away_version here is trimmed but not defaulted to "0".
     */
    public static JSONObject buildMembershipTransferRequest(String requestId, String blockVersion, String targetUid, String taskValue, String targetBlockVersion) {
        JSONObject request = emptyVersionPayload(requestId);
        request.put("source_membership_version", versionOrDefault(blockVersion));
        request.put("target_uid", trimOrEmpty(targetUid));
        if (!trimOrEmpty(taskValue).isEmpty()) {
            request.put("away_no", trimOrEmpty(taskValue));
        }
        if (!trimOrEmpty(targetBlockVersion).isEmpty()) {
            request.put("away_version", trimOrEmpty(targetBlockVersion));
        }
        return request;
    }

    /**
     * No request id is accepted; each call gets a fresh random one. changes is placed as given,
     * without copying or validation.
     */
    public static JSONObject buildChangesRequest(String baseVersion, JSONObject changes) {
        JSONObject request = new JSONObject(true);
        request.put("schema_version", 1);
        request.put("base_version", versionOrDefault(baseVersion));
        request.put("request_id", randomRequestId());
        request.put("changes", changes);
        return request;
    }

    /**
     * Reuses the schedule builder, so gear_type, minutes, member cap and uid lists follow its
     * rules. base_version is then appended as the last key.
     */
    public static JSONObject buildGearWindowWithBaseRequest(String requestId, String sessionVersion, String gearType, int startMinutes, int endMinutes, int maxMembers, List<String> hostUids, List<String> bindUids) {
        JSONObject request = buildGearScheduleRequest(requestId, gearType, startMinutes, endMinutes, maxMembers, hostUids, bindUids);
        request.put("base_version", versionOrDefault(sessionVersion));
        return request;
    }

    /**
     * expected_version comes from generationVersion and membership_version from blockVersion, each
     * defaulted to "0"; task_key is trimmed.
     */
    public static JSONObject buildTaskMembershipRequest(String requestId, String generationVersion, String blockVersion, String taskValue) {
        JSONObject request = versionedPayload(requestId, generationVersion);
        request.put("membership_version", versionOrDefault(blockVersion));
        request.put("task_key", trimOrEmpty(taskValue));
        return request;
    }

    /**
     * Produces the same body as buildBaseOnlyRequest.
     */
    public static JSONObject buildBaseVersionRequest(String requestId, String baseVersion) {
        JSONObject request = basePayload(requestId);
        request.put("base_version", versionOrDefault(baseVersion));
        return request;
    }

    /**
     * expected_version is taken from optionsVersion; target_uid and reason are trimmed and become
     * empty strings when null.
     */
    public static JSONObject buildTargetReasonRequest(String requestId, String optionsVersion, String targetUid, String reason) {
        JSONObject request = versionedPayload(requestId, optionsVersion);
        request.put("target_uid", trimOrEmpty(targetUid));
        request.put("reason", trimOrEmpty(reason));
        return request;
    }

    /**
     * Carries two versions, options_version and base_version, each defaulted to "0", and mode is
     * fixed at "replace".
     */
    public static JSONObject buildReplaceSourceRequest(String requestId, String optionsVersion, String replacementVersion, HallBenefitRules.SourceRef source) {
        JSONObject request = basePayload(requestId);
        request.put("options_version", versionOrDefault(optionsVersion));
        request.put("base_version", versionOrDefault(replacementVersion));
        request.put("mode", "replace");
        JSONObject sourceJson = new JSONObject(true);
        // With a null source the request still carries "source" as an empty object, not null.
        // Otherwise type and id are trimmed and version defaults to "0".
        if (source != null) {
            sourceJson.put("type", trimOrEmpty(source.type));
            sourceJson.put("id", trimOrEmpty(source.id));
            sourceJson.put("version", versionOrDefault(source.version));
        }
        request.put("source", sourceJson);
        return request;
    }

    public static JSONObject buildItemsRequest(String requestId, List<Object> items) {
        JSONObject request = new JSONObject(true);
        request.put("schema_version", 1);
        // Applies the same blank-id rule as the seeds, inlined.
        request.put("request_id", requestId == null || requestId.trim().isEmpty() ? randomRequestId() : requestId.trim());
        JSONArray array = new JSONArray();
        if (items != null) {
            // Items are added as given, without trimming, filtering or de-duplication.
            array.addAll(items);
        }
        request.put("items", array);
        return request;
    }

    /**
     * Arguments map by position: the third is sent as slot, the fourth as task_key and the fifth
     * as target_uid, each trimmed. expected_version comes from assignmentVersion.
     */
    public static JSONObject buildSlotTaskRequest(String requestId, String assignmentVersion, String taskKey, String assignmentId, String slot) {
        JSONObject request = versionedPayload(requestId, assignmentVersion);
        request.put("slot", trimOrEmpty(taskKey));
        request.put("task_key", trimOrEmpty(assignmentId));
        request.put("target_uid", trimOrEmpty(slot));
        return request;
    }

    /**
     * Always generates its own request_id, which is appended after both version fields.
     */
    public static JSONObject buildItemVersionRequest(String assignmentVersion, String itemVersion) {
        JSONObject request = new JSONObject(true);
        request.put("schema_version", 1);
        request.put("base_version", versionOrDefault(assignmentVersion));
        request.put("item_version", versionOrDefault(itemVersion));
        request.put("request_id", randomRequestId());
        return request;
    }

    /**
     * Builds the changes body first, so item_version lands after changes in key order.
     */
    public static JSONObject buildChangesWithItemVersionRequest(String assignmentVersion, String itemVersion, JSONObject changes) {
        JSONObject request = buildChangesRequest(assignmentVersion, changes);
        request.put("item_version", versionOrDefault(itemVersion));
        return request;
    }

    public static JSONObject buildTaskVersionRequest(String requestId, String serverVersion) {
        JSONObject request = basePayload(requestId);
        request.put("task_version", versionOrDefault(serverVersion));
        return request;
    }

    /**
     * Carries no request_id. Group numbers are added raw, so nulls, blanks and duplicates pass
     * through.
     */
    public static JSONObject buildGroupNosRequest(List<String> groupNos) {
        JSONObject request = new JSONObject(true);
        request.put("schema_version", 1);
        JSONArray array = new JSONArray();
        if (groupNos != null) {
            array.addAll(groupNos);
        }
        request.put("group_nos", array);
        return request;
    }

    /**
     * The requestId argument is sent unchanged, neither trimmed nor defaulted, as source_group_no,
     * while request_id is always freshly generated. Rule groups are added as given.
     */
    public static JSONObject buildRuleGroupsRequest(String requestId, String generation, String authoritativeTaskProgressVersion, List<?> ruleGroups) {
        JSONObject request = new JSONObject(true);
        request.put("schema_version", 1);
        request.put("request_id", randomRequestId());
        request.put("source_group_no", requestId);
        request.put("source_version", versionOrDefault(generation));
        request.put("target_base_version", versionOrDefault(authoritativeTaskProgressVersion));
        JSONArray array = new JSONArray();
        if (ruleGroups != null) {
            array.addAll(ruleGroups);
        }
        request.put("rule_groups", array);
        return request;
    }

    public static JSONObject buildBasicRequest(String requestId) {
        return basePayload(requestId);
    }

    /**
     * Starts from expected_version "0". Arguments map by position: the second is sent as
     * entry_kind, the third as task_value and the fourth as target_uid, each trimmed.
     */
    public static JSONObject buildEntryRequest(String requestId, String optionsVersion, String entryKind, String taskValue) {
        JSONObject request = emptyVersionPayload(requestId);
        request.put("entry_kind", trimOrEmpty(optionsVersion));
        request.put("task_value", trimOrEmpty(entryKind));
        request.put("target_uid", trimOrEmpty(taskValue));
        return request;
    }

    /**
     * Start and end minutes are sent as given, with no range or ordering check. The member cap is
     * clamped at zero, so -3 is sent as 0.
     */
    public static JSONObject buildGearScheduleRequest(String requestId, String gearType, int startMinutes, int endMinutes, int maxMembers, List<String> hostUids, List<String> bindUids) {
        JSONObject request = basePayload(requestId);
        request.put("gear_type", gearTypeOf(gearType));
        request.put("start_minute", startMinutes);
        request.put("end_minute", endMinutes);
        request.put("max_member_count", Math.max(0, maxMembers));
        request.put("host_uids", distinctNonEmptyArray(hostUids));
        // Both uid lists are trimmed and de-duplicated; bindUids goes out under fixed_member_uids.
        request.put("fixed_member_uids", distinctNonEmptyArray(bindUids));
        return request;
    }

    /**
     * Uses schema_version 2 and nests a runtime_context object that also carries schema_version 2,
     * holding the trimmed taskValue as report_runtime_token.
     */
    public static JSONObject buildStatisticReportRequest(String requestId, String typeId, String typeVersion, String value, List<String> binderUids, List<String> imageIds, String taskValue) {
        JSONObject request = new JSONObject(true);
        request.put("schema_version", 2);
        request.put("request_id", trimOrEmpty(requestId).isEmpty() ? randomRequestId() : trimOrEmpty(requestId));
        request.put("statistic_type_id", trimOrEmpty(typeId));
        request.put("statistic_type_version", versionOrDefault(typeVersion));
        // value is kept exactly as given, including surrounding spaces; only null becomes "".
        request.put("value", value == null ? "" : value);
        request.put("member_uids", distinctNonEmptyArray(binderUids));
        // Image ids are trimmed and blanks dropped, but duplicates are kept, so [" x", "x"]
        // becomes ["x", "x"]. Member uids are de-duplicated instead.
        request.put("image_asset_ids", nonEmptyStringArray(imageIds));
        JSONObject runtimeContext = new JSONObject(true);
        runtimeContext.put("schema_version", 2);
        runtimeContext.put("report_runtime_token", trimOrEmpty(taskValue));
        request.put("runtime_context", runtimeContext);
        return request;
    }

    public static JSONObject buildVersionlessRequest(String requestId) {
        return emptyVersionPayload(requestId);
    }

    /**
     * expected_version is always "0", and the block version travels separately as
     * membership_version.
     */
    public static JSONObject buildMembershipRequest(String requestId, String blockVersion) {
        JSONObject request = emptyVersionPayload(requestId);
        request.put("membership_version", versionOrDefault(blockVersion));
        return request;
    }

    public static JSONObject buildBaseOnlyRequest(String requestId, String baseVersion) {
        JSONObject request = basePayload(requestId);
        request.put("base_version", versionOrDefault(baseVersion));
        return request;
    }

    /**
     * Like buildMembershipRequest but under target_membership_version, plus a trimmed task_key.
     */
    public static JSONObject buildTargetMembershipTaskRequest(String requestId, String targetBlockVersion, String taskValue) {
        JSONObject request = emptyVersionPayload(requestId);
        request.put("target_membership_version", versionOrDefault(targetBlockVersion));
        request.put("task_key", trimOrEmpty(taskValue));
        return request;
    }

    public static JSONObject buildTaskValueRequest(String requestId, String taskProgressVersion, String taskValue) {
        JSONObject request = basePayload(requestId);
        request.put("task_version", versionOrDefault(taskProgressVersion));
        request.put("task_value", trimOrEmpty(taskValue));
        return request;
    }

    /**
     * targetMembershipId is sent as task_key, and a non-blank targetMembershipVersion is sent as
     * target_uid. taskValue and operationId are added only as a pair, when both are non-blank:
     * taskValue as target_membership_id and operationId as target_membership_version.
     */
    public static JSONObject buildTaskTargetMembershipRequest(String requestId, String version, String targetMembershipId, String targetMembershipVersion, String taskValue, String operationId) {
        JSONObject request = versionedPayload(requestId, version);
        request.put("task_key", trimOrEmpty(targetMembershipId));
        if (!trimOrEmpty(targetMembershipVersion).isEmpty()) {
            request.put("target_uid", trimOrEmpty(targetMembershipVersion));
        }
        if (!trimOrEmpty(taskValue).isEmpty() && !trimOrEmpty(operationId).isEmpty()) {
            request.put("target_membership_id", trimOrEmpty(taskValue));
            request.put("target_membership_version", versionOrDefault(operationId));
        }
        return request;
    }

    /**
     * Public access to the random id format, so a caller can generate an id once and reuse it
     * across attempts.
     */
    public static String newRequestId() {
        return randomRequestId();
    }

    // Anything other than "overnight" is sent as "normal".
    private static String gearTypeOf(String gearType) {
        // The match is trimmed but case-sensitive: " overnight " gives "overnight", while
        // "Overnight" or null gives "normal".
        return !"overnight".equals(trimOrEmpty(gearType)) ? "normal" : "overnight";
    }

    private static JSONArray nonEmptyStringArray(List<String> values) {
        JSONArray array = new JSONArray();
        if (values == null) {
            return array;
        }
        for (String value : values) {
            String trimmed = trimOrEmpty(value);
            if (!trimmed.isEmpty()) {
                array.add(trimmed);
            }
        }
        return array;
    }

    /**
     * taskVersion is sent trimmed as task_value, and taskKey is sent defaulted as tasks_version.
     */
    public static JSONObject buildTasksVersionRequest(String requestId, String taskVersion, String taskKey) {
        JSONObject request = basePayload(requestId);
        request.put("task_value", trimOrEmpty(taskVersion));
        request.put("tasks_version", versionOrDefault(taskKey));
        return request;
    }

    /**
     * Membership ids are added raw, and the includeAll flag is always sent as a boolean under
     * "all", alongside the id list.
     */
    public static JSONObject buildMembershipIdsRequest(String requestId, String assignmentVersion, List<String> bindingIds, boolean includeAll) {
        JSONObject request = versionedPayload(requestId, assignmentVersion);
        JSONArray array = new JSONArray();
        if (bindingIds != null) {
            array.addAll(bindingIds);
        }
        request.put("membership_ids", array);
        request.put("all", includeAll);
        return request;
    }

    public static JSONObject buildRulesRequest(String requestId, String taskProgressVersion, List<JSONObject> rules) {
        JSONObject request = basePayload(requestId);
        request.put("base_version", versionOrDefault(taskProgressVersion));
        JSONArray array = new JSONArray();
        if (rules != null) {
            array.addAll(rules);
        }
        request.put("rules", array);
        return request;
    }

    /**
     * Host uids are trimmed and de-duplicated; occurrenceId is trimmed and sent as
     * expected_occurrence_id.
     */
    public static JSONObject buildOccurrenceRequest(String requestId, String blockVersion, String occurrenceId, List<String> hostUids) {
        JSONObject request = basePayload(requestId);
        request.put("base_version", versionOrDefault(blockVersion));
        request.put("expected_occurrence_id", trimOrEmpty(occurrenceId));
        request.put("host_uids", distinctNonEmptyArray(hostUids));
        return request;
    }

    /**
     * amount stays a trimmed string and is not parsed or range-checked here.
     */
    public static JSONObject buildHelpTaskRequest(String requestId, String targetUid, String amount) {
        JSONObject request = basePayload(requestId);
        request.put("target_uid", trimOrEmpty(targetUid));
        request.put("amount", trimOrEmpty(amount));
        return request;
    }

    public static JSONObject buildAwaySessionRequest(String requestId) {
        return basePayload(requestId);
    }

    /**
     * Produces the same body as buildAwayRequest.
     */
    public static JSONObject buildAwayReturnRequest(String requestId, String awayVersion) {
        return buildAwayRequest(requestId, awayVersion);
    }

    /**
     * Both task_id and progress are trimmed strings, and either is empty when null.
     */
    public static JSONObject buildTaskProgressRequest(String requestId, String taskId, String progress) {
        JSONObject request = basePayload(requestId);
        request.put("task_id", trimOrEmpty(taskId));
        request.put("progress", trimOrEmpty(progress));
        return request;
    }
}
