/*
 * Declares the client side of a REST API through Retrofit annotations, covering hall mode and
 * runtime state, data-center statistics and export, guild binding and certification, finance,
 * queue cycles, reports, schedules, top cards, tasks, benefit rules, settings and room profiles.
 * Most endpoints sit under a group path segment filled from a groupNo argument, and most write
 * calls take a fastjson JSONObject that the caller builds. Callers subscribe to the returned
 * RxJava Observable to send the request. Related calls share result types, so one result can be
 * handled the same way whichever call returned it.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.hall.data.HallBenefitRules;
import com.chat.hall.data.HallConversationMetadataBatch;
import com.chat.hall.data.HallDataCenter;
import com.chat.hall.data.HallFinance;
import com.chat.hall.data.HallGuild;
import com.chat.hall.data.HallOptions;
import com.chat.hall.data.HallPublicSetting;
import com.chat.hall.data.HallReportSubmission;
import com.chat.hall.data.HallResponses;
import com.chat.hall.data.HallRoomProfile;
import com.chat.hall.data.HallRoomProfileOptions;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.data.HallSettings;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Retrofit builds the implementation at runtime from these annotations. No path starts with a
 * slash, so each one resolves relative to the base URL, including any path the base URL has. Each
 * returned Observable is cold: nothing is sent until subscription, and every new subscription
 * sends a fresh request. Methods typed Observable<Response<T>> deliver non-2xx replies as a
 * Response rather than an error, so callers must check isSuccessful() and the status. Only
 * transport or body-conversion failures reach onError.
 */
public interface HallService {

    @PUT("hall/groups/{groupNo}/mode")
    Observable<Response<HallResponses.ModeUpdate>> updateMode(@Path("groupNo") String groupNo, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/runtime-context")
    Observable<Response<HallRuntime.RuntimeContext>> getRuntimeContext(@Path("groupNo") String groupNo);

    @GET("hall/data-center/groups")
    Observable<Response<HallDataCenter.Groups>> getDataCenterGroups(
            @Query("scope") String scope,
            @Query("keyword") String keyword,
            @Query("hall_enabled") boolean hallEnabled,
            @Query("cursor") String cursor,
            @Query("limit") int limit
    );

    /**
     * Summaries, daily details, records and export take the same filter set, so one filter state
     * can drive all four calls. host_uids and metric_keys are single strings, so the caller must
     * join any list into one value before calling. Null filters are left out of the URL, while
     * page and limit are always present.
     */
    @GET("hall/data-center/groups/{groupNo}/summaries")
    Observable<Response<HallDataCenter.Summaries>> getDataCenterSummaries(
            @Path("groupNo") String groupNo,
            @Query("scope") String scope,
            @Query("target_uid") String targetUid,
            @Query("host_uids") String hostUids,
            @Query("gear_id") String gearId,
            @Query("slot_id") String slotId,
            @Query("keyword") String keyword,
            @Query("metric_keys") String metricKeys,
            @Query("start_at") String startAt,
            @Query("end_at") String endAt,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Identical filters and page/limit paging to getDataCenterSummaries; only the path segment and
     * result type differ.
     */
    @GET("hall/data-center/groups/{groupNo}/daily-details")
    Observable<Response<HallDataCenter.DailyDetails>> getDataCenterDailyDetails(
            @Path("groupNo") String groupNo,
            @Query("scope") String scope,
            @Query("target_uid") String targetUid,
            @Query("host_uids") String hostUids,
            @Query("gear_id") String gearId,
            @Query("slot_id") String slotId,
            @Query("keyword") String keyword,
            @Query("metric_keys") String metricKeys,
            @Query("start_at") String startAt,
            @Query("end_at") String endAt,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Pages by an opaque cursor string instead of a page number. Passing null omits the cursor
     * parameter entirely, while limit is still sent.
     */
    @GET("hall/data-center/groups/{groupNo}/records")
    Observable<Response<HallDataCenter.Records>> getDataCenterRecords(
            @Path("groupNo") String groupNo,
            @Query("scope") String scope,
            @Query("target_uid") String targetUid,
            @Query("host_uids") String hostUids,
            @Query("gear_id") String gearId,
            @Query("slot_id") String slotId,
            @Query("keyword") String keyword,
            @Query("metric_keys") String metricKeys,
            @Query("start_at") String startAt,
            @Query("end_at") String endAt,
            @Query("cursor") String cursor,
            @Query("limit") int limit
    );

    @GET("hall/data-center/groups/{groupNo}/metric-definitions")
    Observable<Response<HallDataCenter.MetricDefinitions>> getDataCenterMetricDefinitions(@Path("groupNo") String groupNo);

    /**
     * Filter options are narrowed only by the start_at/end_at window and page by cursor, with a
     * null cursor or window value left out of the query.
     */
    @GET("hall/data-center/groups/{groupNo}/filter-options")
    Observable<Response<HallDataCenter.FilterOptions>> getDataCenterFilterOptions(
            @Path("groupNo") String groupNo,
            @Query("start_at") String startAt,
            @Query("end_at") String endAt,
            @Query("cursor") String cursor,
            @Query("limit") int limit
    );

    @GET("hall/data-center/groups/{groupNo}/export")
    @Streaming
    Observable<Response<ResponseBody>> exportDataCenter(
            @Path("groupNo") String groupNo,
            @Query("view") String view,
            @Query("scope") String scope,
            @Query("target_uid") String targetUid,
            @Query("host_uids") String hostUids,
            @Query("gear_id") String gearId,
            @Query("slot_id") String slotId,
            @Query("keyword") String keyword,
            @Query("metric_keys") String metricKeys,
            @Query("start_at") String startAt,
            @Query("end_at") String endAt
    );

    /**
     * Takes no arguments and carries no groupNo, unlike most calls here.
     */
    @GET("hall/guilds/mine")
    Observable<Response<HallGuild.OwnedGuilds>> getMyGuilds();

    @GET("hall/groups/{groupNo}/guild-binding")
    Observable<Response<HallGuild.Binding>> getGuildBinding(@Path("groupNo") String groupNo);

    /**
     * Get, set and remove of the guild binding share one path and differ only by HTTP method. All
     * three return the same Binding type.
     */
    @PUT("hall/groups/{groupNo}/guild-binding")
    Observable<Response<HallGuild.Binding>> setGuildBinding(@Path("groupNo") String groupNo, @Body JSONObject body);

    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/guild-binding", hasBody = true)
    Observable<Response<HallGuild.Binding>> removeGuildBinding(@Path("groupNo") String groupNo, @Body JSONObject body);

    @GET("hall/guild-certifications/mine")
    Observable<Response<HallGuild.Certifications>> getMyGuildCertifications();

    @GET("hall/guild/platforms")
    Observable<Response<HallGuild.Platforms>> getGuildPlatforms();

    /**
     * Two submit routes appear here. One is this direct POST. The other saves through the draft
     * PUT and later posts to the submit action under an application id. All three return the same
     * Certification type.
     */
    @POST("hall/guild-certifications")
    Observable<Response<HallGuild.Certification>> submitGuildCertification(@Body JSONObject body);

    @PUT("hall/guild-certifications/draft")
    Observable<Response<HallGuild.Certification>> saveGuildCertificationDraft(@Body JSONObject body);

    /**
     * The applicationId becomes a path segment, and the JSON body is sent alongside it for the
     * submit action.
     */
    @POST("hall/guild-certifications/{applicationId}/submit")
    Observable<Response<HallGuild.Certification>> submitGuildCertificationDraft(@Path("applicationId") String applicationId, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/guild-certification-link")
    Observable<Response<HallGuild.CertificationLink>> getGuildCertificationLink(@Path("groupNo") String groupNo);

    /**
     * Mirrors the guild-binding trio: GET, PUT and a bodied DELETE on one group path, all
     * returning CertificationLink.
     */
    @PUT("hall/groups/{groupNo}/guild-certification-link")
    Observable<Response<HallGuild.CertificationLink>> setGuildCertificationLink(@Path("groupNo") String groupNo, @Body JSONObject body);

    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/guild-certification-link", hasBody = true)
    Observable<Response<HallGuild.CertificationLink>> removeGuildCertificationLink(@Path("groupNo") String groupNo, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/guild")
    Observable<Response<HallGuild.Summary>> getGuildSummary(@Path("groupNo") String groupNo);

    /**
     * The "purpose" text must be wrapped in a RequestBody and becomes a form part of that name.
     * The file part has no name in its annotation because a MultipartBody.Part built with
     * createFormData carries its own field name and filename.
     */
    @Multipart
    @POST("hall/guild/assets")
    Observable<Response<HallGuild.Asset>> uploadGuildAsset(@Part("purpose") RequestBody purpose, @Part MultipartBody.Part file);

    /**
     * Unlike the other paged calls, page and limit are boxed Integer, so null drops them and
     * leaves paging to the server. group_no is a query parameter here, not a path segment, so a
     * null groupNo sends no group filter at all.
     */
    @GET("hall/finance/overview")
    Observable<Response<HallFinance.Overview>> getFinanceOverview(
            @Query("scope") String scope,
            @Query("group_no") String groupNo,
            @Query("target_uid") String targetUid,
            @Query("start_at") String startAt,
            @Query("end_at") String endAt,
            @Query("granularity") String granularity,
            @Query("sort") String sort,
            @Query("page") Integer page,
            @Query("limit") Integer limit
    );

    /**
     * A read that goes through POST, so its lookup input travels in the JSON body rather than the
     * query string.
     */
    @POST("hall/conversation-metadata/batch")
    Observable<Response<HallConversationMetadataBatch>> getConversationMetadata(@Body JSONObject body);

    /**
     * The three batch endpoints carry no group segment, so anything that selects groups or items
     * must be in the body.
     */
    @POST("hall/batch/queue-entries")
    Observable<Response<HallRuntime.BatchQueueResponse>> batchQueueEntries(@Body JSONObject body);

    @POST("hall/batch/away-sessions")
    Observable<Response<HallRuntime.BatchAwayResponse>> batchAwaySessions(@Body JSONObject body);

    @POST("hall/batch/reports")
    Observable<Response<HallRuntime.BatchReportResponse>> batchReports(@Body JSONObject body);

    /**
     * Read-only. No body is sent, so resubscribing only repeats the GET.
     */
    @GET("hall/groups/{groupNo}/overview")
    Observable<Response<HallRuntime.Overview>> getRuntimeOverview(@Path("groupNo") String groupNo);

    /**
     * Returns the same Gear type as replaceCurrentHosts and replaceOccurrenceHosts, so one
     * renderer can handle all three results.
     */
    @GET("hall/groups/{groupNo}/queue/current")
    Observable<Response<HallRuntime.Gear>> getCurrentQueue(@Path("groupNo") String groupNo);

    @POST("hall/groups/{groupNo}/queue/current/entries")
    Observable<Response<HallRuntime.QueueEntry>> createQueueEntry(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * The entryId path value identifies which entry of the current queue the PUT body applies to.
     */
    @PUT("hall/groups/{groupNo}/queue/current/entries/{entryId}")
    Observable<Response<HallRuntime.QueueEntry>> updateQueueEntry(@Path("groupNo") String groupNo, @Path("entryId") String entryId, @Body JSONObject body);

    @PUT("hall/groups/{groupNo}/queue/current/hosts")
    Observable<Response<HallRuntime.Gear>> replaceCurrentHosts(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * createReport works on the reports resource and returns HallRuntime.Report.
     * createReportSubmission works on report-submissions and returns
     * HallReportSubmission.Submission. Ids from one must go to the matching revoke call:
     * revokeReport or revokeReportSubmission.
     */
    @POST("hall/groups/{groupNo}/reports")
    Observable<Response<HallRuntime.Report>> createReport(@Path("groupNo") String groupNo, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/report-submissions")
    Observable<Response<HallReportSubmission.Submission>> createReportSubmission(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * Cursor-paged feed. A null cursor is omitted, and limit is always sent.
     */
    @GET("hall/groups/{groupNo}/report-submissions")
    Observable<Response<HallReportSubmission.Feed>> getReportSubmissionFeed(@Path("groupNo") String groupNo, @Query("cursor") String cursor, @Query("limit") int limit);

    /**
     * Three parts are sent: two text parts that the caller wraps in RequestBody, plus the
     * self-named file part. The asset id from the result is the one deleteReportAsset and
     * getReportAssetContent take in their paths.
     */
    @Multipart
    @POST("hall/groups/{groupNo}/report-assets")
    Observable<Response<HallReportSubmission.Asset>> uploadReportAsset(@Path("groupNo") String groupNo, @Part("schema_version") RequestBody schemaVersion, @Part("upload_request_id") RequestBody uploadRequestId, @Part MultipartBody.Part file);

    @DELETE("hall/groups/{groupNo}/report-assets/{assetId}")
    Observable<Response<HallReportSubmission.AssetDeleteResult>> deleteReportAsset(@Path("groupNo") String groupNo, @Path("assetId") String assetId);

    @Streaming
    @Headers("Cache-Control: no-store")
    @GET("hall/groups/{groupNo}/report-assets/{assetId}/content")
    Observable<Response<ResponseBody>> getReportAssetContent(@Path("groupNo") String groupNo, @Path("assetId") String assetId);

    @POST("hall/groups/{groupNo}/report-submissions/{reportId}/actions/revoke")
    Observable<Response<HallReportSubmission.Submission>> revokeReportSubmission(@Path("groupNo") String groupNo, @Path("reportId") String reportId, @Body JSONObject body);

    /**
     * correctReport, returnReport and revokeReport all return HallRuntime.Report, so the caller
     * can replace its local copy with the result of any of them.
     */
    @PUT("hall/groups/{groupNo}/reports/{reportId}")
    Observable<Response<HallRuntime.Report>> correctReport(@Path("groupNo") String groupNo, @Path("reportId") String reportId, @Body JSONObject body);

    /**
     * Every String filter may be null and is then left out of the URL. limit is a primitive and is
     * always sent, for example ?status=…&limit=20 when all other filters are null.
     */
    @GET("hall/groups/{groupNo}/reports")
    Observable<Response<HallRuntime.ReportList>> getReports(@Path("groupNo") String groupNo, @Query("scope") String scope, @Query("target_uid") String targetUid, @Query("status") String status, @Query("report_type") String reportType, @Query("gear_id") String gearId, @Query("start_at") String startAt, @Query("end_at") String endAt, @Query("cursor") String cursor, @Query("limit") int limit);

    @POST("hall/groups/{groupNo}/reports/{reportId}/actions/return")
    Observable<Response<HallRuntime.Report>> returnReport(@Path("groupNo") String groupNo, @Path("reportId") String reportId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/reports/{reportId}/actions/revoke")
    Observable<Response<HallRuntime.Report>> revokeReport(@Path("groupNo") String groupNo, @Path("reportId") String reportId, @Body JSONObject body);

    /**
     * Each queue-cycle action needs the cycleId, and membership actions also need the
     * membershipId. Each action has its own mutation result type, so results are not
     * interchangeable.
     */
    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/memberships/{membershipId}/actions/fight")
    Observable<Response<HallRuntime.FightMutation>> fightCycleMembership(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Path("membershipId") String membershipId, @Body JSONObject body);

    /**
     * Three distinct add routes exist. This memberships POST and addCycleMember both return
     * MembershipMutation, while insertCycleMembership returns InsertMutation.
     */
    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/memberships")
    Observable<Response<HallRuntime.MembershipMutation>> createCycleMembership(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/actions/insert")
    Observable<Response<HallRuntime.InsertMutation>> insertCycleMembership(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/actions/add-member")
    Observable<Response<HallRuntime.MembershipMutation>> addCycleMember(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    /**
     * The clear, remind and buy-slot actions post to the cycle itself rather than to a membership,
     * each with its own result type.
     */
    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/actions/clear")
    Observable<Response<HallRuntime.ClearCycleMutation>> clearCycle(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/actions/remind")
    Observable<Response<HallRuntime.CycleReminder>> remindCycle(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/actions/buy-slot")
    Observable<Response<HallRuntime.BoughtSlotMutation>> buyCycleSlot(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    /**
     * upgrade-task and transfer act on a single membership inside the cycle, so both path ids must
     * match an existing membership of that cycle.
     */
    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/memberships/{membershipId}/actions/upgrade-task")
    Observable<Response<HallRuntime.UpgradeTaskMutation>> upgradeCycleMembershipTask(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Path("membershipId") String membershipId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/memberships/{membershipId}/actions/transfer")
    Observable<Response<HallRuntime.TransferMutation>> transferCycleMembership(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Path("membershipId") String membershipId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/queue-cycles/{cycleId}/actions/requeue")
    Observable<Response<HallRuntime.RequeueCycleMutation>> requeueCycle(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Body JSONObject body);

    /**
     * Sends a body with the delete, as the other bodied deletes do. It returns the same
     * MembershipMutation type as the create and add-member routes.
     */
    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/queue-cycles/{cycleId}/memberships/{membershipId}", hasBody = true)
    Observable<Response<HallRuntime.MembershipMutation>> deleteCycleMembership(@Path("groupNo") String groupNo, @Path("cycleId") String cycleId, @Path("membershipId") String membershipId, @Body JSONObject body);

    /**
     * Creation posts to "gears" and returns a GearSchedule. Listing, updating and deleting use the
     * "gear-schedules" path with a scheduleId instead.
     */
    @POST("hall/groups/{groupNo}/gears")
    Observable<Response<HallRuntime.GearSchedule>> createGear(@Path("groupNo") String groupNo, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/gear-schedules")
    Observable<Response<HallRuntime.GearScheduleList>> getGearSchedules(@Path("groupNo") String groupNo);

    @PUT("hall/groups/{groupNo}/gear-schedules/{scheduleId}")
    Observable<Response<HallRuntime.GearSchedule>> updateGearSchedule(@Path("groupNo") String groupNo, @Path("scheduleId") String scheduleId, @Body JSONObject body);

    /**
     * Returns the DeleteResponse type shared with the top-card deletes, not a GearSchedule.
     */
    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/gear-schedules/{scheduleId}", hasBody = true)
    Observable<Response<HallRuntime.DeleteResponse>> deleteGearSchedule(@Path("groupNo") String groupNo, @Path("scheduleId") String scheduleId, @Body JSONObject body);

    /**
     * An away session is created here, and its id is later passed as awayId to returnAwaySession.
     */
    @POST("hall/groups/{groupNo}/away-sessions")
    Observable<Response<HallRuntime.AwaySession>> createAwaySession(@Path("groupNo") String groupNo, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/away-sessions/{awayId}/actions/return")
    Observable<Response<HallRuntime.AwaySession>> returnAwaySession(@Path("groupNo") String groupNo, @Path("awayId") String awayId, @Body JSONObject body);

    /**
     * Same body style and Gear result as replaceCurrentHosts, but it targets a specific occurrence
     * by id rather than the current queue.
     */
    @PUT("hall/groups/{groupNo}/occurrences/{occurrenceId}/hosts")
    Observable<Response<HallRuntime.Gear>> replaceOccurrenceHosts(@Path("groupNo") String groupNo, @Path("occurrenceId") String occurrenceId, @Body JSONObject body);

    /**
     * Reminds on the current queue and returns Reminder. remindCycle instead targets a cycle by id
     * and returns CycleReminder.
     */
    @POST("hall/groups/{groupNo}/queue/current/actions/remind")
    Observable<Response<HallRuntime.Reminder>> remindCurrentQueue(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * The "mine" and managed listings share cursor/limit paging and the TopCardList result, and
     * differ only by path.
     */
    @GET("hall/groups/{groupNo}/top-cards/mine")
    Observable<Response<HallRuntime.TopCardList>> getMyTopCards(@Path("groupNo") String groupNo, @Query("cursor") String cursor, @Query("limit") int limit);

    @GET("hall/groups/{groupNo}/top-cards")
    Observable<Response<HallRuntime.TopCardList>> getManagedTopCards(@Path("groupNo") String groupNo, @Query("cursor") String cursor, @Query("limit") int limit);

    /**
     * Granting returns the whole TopCardList rather than only the new cards.
     */
    @POST("hall/groups/{groupNo}/top-cards/grants")
    Observable<Response<HallRuntime.TopCardList>> grantTopCards(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * The only method whose body is a typed object instead of a JSONObject. It is serialized by
     * whichever Retrofit converter handles that class.
     */
    @PUT("hall/groups/{groupNo}/top-cards")
    Observable<Response<HallRuntime.TopCardList>> updateTopCards(@Path("groupNo") String groupNo, @Body HallRuntime.EditTopCardsRequest body);

    /**
     * Clears through the collection path, while deleteTopCard removes one card by cardId. Both
     * send a body and return DeleteResponse.
     */
    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/top-cards", hasBody = true)
    Observable<Response<HallRuntime.DeleteResponse>> clearTopCards(@Path("groupNo") String groupNo, @Body JSONObject body);

    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/top-cards/{cardId}", hasBody = true)
    Observable<Response<HallRuntime.DeleteResponse>> deleteTopCard(@Path("groupNo") String groupNo, @Path("cardId") String cardId, @Body JSONObject body);

    /**
     * Using a card returns a single TopCard rather than the list.
     */
    @POST("hall/groups/{groupNo}/top-cards/{cardId}/actions/use")
    Observable<Response<HallRuntime.TopCard>> useTopCard(@Path("groupNo") String groupNo, @Path("cardId") String cardId, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/tasks/mine")
    Observable<Response<HallRuntime.TaskList>> getMyTasks(@Path("groupNo") String groupNo);

    /**
     * Progress, revoke-progress and complete all return TaskMutation, while helpTask returns a
     * plain Task.
     */
    @POST("hall/groups/{groupNo}/tasks/mine/actions/progress")
    Observable<Response<HallRuntime.TaskMutation>> progressMyTasks(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * Cursor-paged. The progressId for revokeMyTaskProgress is passed as a path segment.
     */
    @GET("hall/groups/{groupNo}/tasks/mine/progress-records")
    Observable<Response<HallRuntime.TaskProgressPage>> getMyTaskProgressRecords(@Path("groupNo") String groupNo, @Query("cursor") String cursor, @Query("limit") int limit);

    @POST("hall/groups/{groupNo}/tasks/mine/progress-records/{progressId}/actions/revoke")
    Observable<Response<HallRuntime.TaskMutation>> revokeMyTaskProgress(@Path("groupNo") String groupNo, @Path("progressId") String progressId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/tasks/{taskId}/actions/complete")
    Observable<Response<HallRuntime.TaskMutation>> completeMyTask(@Path("groupNo") String groupNo, @Path("taskId") String taskId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/tasks/{taskId}/actions/help")
    Observable<Response<HallRuntime.Task>> helpTask(@Path("groupNo") String groupNo, @Path("taskId") String taskId, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/benefit-rules")
    Observable<Response<HallBenefitRules.RuleSet>> getBenefitRules(@Path("groupNo") String groupNo);

    @GET("hall/groups/{groupNo}/benefit-rule-options")
    Observable<Response<HallBenefitRules.Options>> getBenefitRuleOptions(@Path("groupNo") String groupNo);

    @GET("hall/groups/{groupNo}/benefit-rule-source-library")
    Observable<Response<HallBenefitRules.SourceLibrary>> getBenefitRuleSourceLibrary(@Path("groupNo") String groupNo);

    /**
     * sourceType and sourceId are two encoded path segments. A null version drops the version
     * parameter from the query.
     */
    @GET("hall/groups/{groupNo}/benefit-rule-source-library/{sourceType}/{sourceId}")
    Observable<Response<HallBenefitRules.SourceDetail>> getBenefitRuleSource(
            @Path("groupNo") String groupNo,
            @Path("sourceType") String sourceType,
            @Path("sourceId") String sourceId,
            @Query("version") String version
    );

    /**
     * Replacing the rules and applying a source both return the full RuleSet, the same type
     * getBenefitRules reads.
     */
    @PUT("hall/groups/{groupNo}/benefit-rules")
    Observable<Response<HallBenefitRules.RuleSet>> replaceBenefitRules(@Path("groupNo") String groupNo, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/benefit-rules/actions/apply-source")
    Observable<Response<HallBenefitRules.RuleSet>> applyBenefitRuleSource(@Path("groupNo") String groupNo, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/settings")
    Observable<Response<HallSettings>> getSettings(@Path("groupNo") String groupNo);

    @GET("hall/groups/{groupNo}/settings/options")
    Observable<Response<HallOptions>> getOptions(@Path("groupNo") String groupNo);

    /**
     * updateQueue and copyQueue return the same QueueUpdate type, though copying uses POST on a
     * nested path.
     */
    @PUT("hall/groups/{groupNo}/settings/queue")
    Observable<Response<HallResponses.QueueUpdate>> updateQueue(@Path("groupNo") String groupNo, @Body JSONObject body);

    @PUT("hall/groups/{groupNo}/settings/top-card")
    Observable<Response<HallResponses.TopUpdate>> updateTopCard(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * The public setting is read and written on one path, and both directions use
     * HallPublicSetting.
     */
    @GET("hall/groups/{groupNo}/settings/public")
    Observable<Response<HallPublicSetting>> getPublicSetting(@Path("groupNo") String groupNo);

    @PUT("hall/groups/{groupNo}/settings/public")
    Observable<Response<HallPublicSetting>> updatePublicSetting(@Path("groupNo") String groupNo, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/settings/queue/copy")
    Observable<Response<HallResponses.QueueUpdate>> copyQueue(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * Statistic types are created by POST on the collection and are updated or deleted by typeId.
     * All three return ReportUpdate.
     */
    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/report/statistic-types/{typeId}", hasBody = true)
    Observable<Response<HallResponses.ReportUpdate>> deleteStatistic(@Path("groupNo") String groupNo, @Path("typeId") String typeId, @Body JSONObject body);

    @PUT("hall/groups/{groupNo}/report/statistic-types/{typeId}")
    Observable<Response<HallResponses.ReportUpdate>> updateStatistic(@Path("groupNo") String groupNo, @Path("typeId") String typeId, @Body JSONObject body);

    @POST("hall/groups/{groupNo}/report/statistic-types")
    Observable<Response<HallResponses.ReportUpdate>> createStatistic(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * Top-card types follow the same create, update and delete layout, and all three return
     * TopUpdate, as updateTopCard does.
     */
    @POST("hall/groups/{groupNo}/top-card/types")
    Observable<Response<HallResponses.TopUpdate>> createTopType(@Path("groupNo") String groupNo, @Body JSONObject body);

    @PUT("hall/groups/{groupNo}/top-card/types/{typeId}")
    Observable<Response<HallResponses.TopUpdate>> updateTopType(@Path("groupNo") String groupNo, @Path("typeId") String typeId, @Body JSONObject body);

    @HTTP(method = "DELETE", path = "hall/groups/{groupNo}/top-card/types/{typeId}", hasBody = true)
    Observable<Response<HallResponses.TopUpdate>> deleteTopType(@Path("groupNo") String groupNo, @Path("typeId") String typeId, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/profile")
    Observable<Response<HallRoomProfile>> getRoomProfile(@Path("groupNo") String groupNo);

    @GET("hall/groups/{groupNo}/profile/options")
    Observable<Response<HallRoomProfileOptions>> getRoomProfileOptions(@Path("groupNo") String groupNo);

    /**
     * Returns the full HallRoomProfile, the same type getRoomProfile reads.
     */
    @PUT("hall/groups/{groupNo}/profile")
    Observable<Response<HallRoomProfile>> updateRoomProfile(@Path("groupNo") String groupNo, @Body JSONObject body);

    @GET("hall/groups/{groupNo}/tasks/member-summaries")
    Observable<Response<HallRuntime.TaskMemberSummaries>> getTaskMemberSummaries(@Path("groupNo") String groupNo);

    /**
     * Sits outside the hall/ prefix. It is the only method returning Observable<CommonResponse>
     * rather than a Response wrapper, so the RxJava adapter emits the decoded body directly and
     * signals a non-2xx status as an HttpException through onError.
     */
    @PUT("groups/{groupNo}")
    Observable<CommonResponse> updateGroupInfo(@Path("groupNo") String groupNo, @Body JSONObject body);

    /**
     * queue_mode_enabled, page and limit are primitives and are always sent, while a null keyword
     * is dropped. For example, false, 1, 20 and null give
     * ?scope=…&queue_mode_enabled=false&page=1&limit=20.
     */
    @GET("hall/groups")
    Observable<Response<HallResponses.ManagedGroups>> getManagedGroups(
            @Query("scope") String scope,
            @Query("queue_mode_enabled") boolean queueModeEnabled,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("keyword") String keyword
    );
}
