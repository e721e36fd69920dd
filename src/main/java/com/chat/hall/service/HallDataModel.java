/*
 * Client-side data access for the hall features. Each public method turns its arguments into a
 * JSON, query or multipart request on the HallService interface and reports back through the
 * Callback interface declared below. Most calls go through requestWithCallback. On success it
 * hands over the retrofit Response body; on an HTTP error it builds a ServiceError from the status
 * and error body; on a transport failure it uses ServiceError.networkError. Top-card grants and
 * edits keep a fingerprint and token in shared fields, so an identical retry reuses one request_id
 * until a success or a qualifying failure clears it. Top-card lists are fetched page by page and
 * merged before the callback fires, while CSV exports and report screenshots are written to disk
 * inside the response mapping and returned as a File.
 */
package com.chat.hall.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AppConfig;
import com.chat.base.net.entity.CommonResponse;
import com.chat.hall.data.HallBenefitRules;
import com.chat.hall.data.HallRuntime;

import network.HttpClientFactory;
import network.RequestCallback;
import network.RequestInterceptor;
import app.net.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * createService, request and requestCancellable are called unqualified throughout, so they come
 * from WKBaseModel; every network path below ends in one of them.
 */
public class HallDataModel extends WKBaseModel {
    /**
     * Outcome sink for every public method here; the methods use it as a raw type, so the success
     * value is whatever the chosen service call returns (usually the response body) and callers
     * must cast it themselves.
     */
    public interface Callback<T> {
        void onSuccess(T result);
        void onFailure(ServiceError error);
    }

    /**
     * Built once per model instance and shared by all ordinary calls; only the screenshot download
     * uses a different service object.
     */
    private final HallService service = createService(HallService.class);
    /**
     * Left null until the first downloadReportAsset call builds it on its own OkHttp client; later
     * downloads reuse that instance.
     */
    private HallService assetService;
    /**
     * Carries either a saved file or an error out of an RxJava map step. Disk and HTTP failures
     * inside the mapping become a value instead of a stream error, so the success branch of the
     * RequestCallback must inspect which half is set.
     */
    private final static class ExportResult {
        final File file;
        final ServiceError error;

        /**
         * The two factories are the only way to build one, so exactly one of file and error is
         * non-null (unless the saver itself returns null).
         */
        static ExportResult success(File file) { return new ExportResult(file, null); }
        static ExportResult failure(ServiceError error) { return new ExportResult(null, error); }

        private ExportResult(File file, ServiceError error) {
            this.file = file;
            this.error = error;
        }
    }
    /**
     * Fingerprint of the last top-card grant and the UUID sent as its request_id. Both are empty
     * when nothing is pending, and they are read and written only in the synchronized helpers
     * below.
     */
    private String requestKey = "";      //  发放置顶卡的请求去重
    private String requestToken = "";
    /**
     * Same pairing for updateTopCards. It is guarded by the synchronized(this) block there and by
     * clearTopCardsRequest, which share the instance monitor with the grant helpers.
     */
    private String topCardsKey = "";     //  编辑置顶卡的请求去重
    private String topCardsToken = "";

    //  信息管理

    public void updateRoomProfile(String groupNo, String requestId, JSONObject changes, Callback callback) {
        // The payload builder wraps changes together with the caller's requestId; this method adds
        // nothing else to the body.
        requestWithCallback(service.updateRoomProfile(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void updatePublicSetting(String groupNo, String requestId, JSONObject changes, Callback callback) {
        requestWithCallback(service.updatePublicSetting(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void updateGuildInfo(String groupNo, String guildName, Callback callback) {
        // fastjson's JSONObject(true) keeps keys in insertion order, so the serialized body lists
        // fields in the order they are put.
        JSONObject params = new JSONObject(true);
        params.put("name", guildName);
        // Uses plain request instead of requestWithCallback, so the result is cast straight to
        // CommonResponse with no Response unwrapping or HTTP status check here; transport failures
        // still become networkError.
        request(service.updateGroupInfo(groupNo, params), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess((CommonResponse) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(ServiceError.networkError(code, msg));
            }
        });
    }

    public void getMyGuilds(Callback callback) {
        requestWithCallback(service.getMyGuilds(), callback);
    }

    //  排队设置

    public void getSettings(String groupNo, Callback callback) {
        requestWithCallback(service.getSettings(groupNo), callback);
    }

    public void updateMode(String groupNo, String requestId, boolean enabled, Callback callback) {
        // Only the enabled flag is sent as the change set, wrapped with the request id like the
        // other change requests.
        JSONObject changes = new JSONObject(true);
        changes.put("enabled", enabled);
        requestWithCallback(service.updateMode(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void updateQueue(String groupNo, String requestId, JSONObject changes, Callback callback) {
        requestWithCallback(service.updateQueue(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void updateStatistic(String groupNo, String statisticId, String requestId, String baseVersion, JSONObject changes, Callback callback) {
        // The baseVersion argument goes into the body built by buildChangesWithItemVersionRequest,
        // alongside the change set and request id, while statisticId selects the item in the path.
        requestWithCallback(service.updateStatistic(groupNo, statisticId, HallRequestPayloads.buildChangesWithItemVersionRequest(requestId, baseVersion, changes)), callback);
    }

    public void deleteStatistic(String groupNo, String statisticId, String requestId, String baseVersion, Callback callback) {
        // Delete sends no change set, only the request id and item version, through
        // buildItemVersionRequest.
        requestWithCallback(service.deleteStatistic(groupNo, statisticId, HallRequestPayloads.buildItemVersionRequest(requestId, baseVersion)), callback);
    }

    public void createStatistic(String groupNo, String requestId, JSONObject changes, Callback callback) {
        requestWithCallback(service.createStatistic(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void updateTopType(String groupNo, String topTypeId, String requestId, String baseVersion, JSONObject changes, Callback callback) {
        requestWithCallback(service.updateTopType(groupNo, topTypeId, HallRequestPayloads.buildChangesWithItemVersionRequest(requestId, baseVersion, changes)), callback);
    }

    public void deleteTopType(String groupNo, String topTypeId, String requestId, String baseVersion, Callback callback) {
        requestWithCallback(service.deleteTopType(groupNo, topTypeId, HallRequestPayloads.buildItemVersionRequest(requestId, baseVersion)), callback);
    }

    public void createTopType(String groupNo, String requestId, JSONObject changes, Callback callback) {
        requestWithCallback(service.createTopType(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void clearCycle(String groupNo, String cycleId, String requestId, Callback callback) {
        // Clear and requeue carry only a request id; buildVersionlessRequest adds no version to
        // the body.
        requestWithCallback(service.clearCycle(groupNo, cycleId, HallRequestPayloads.buildVersionlessRequest(requestId)), callback);
    }

    public void requeueCycle(String groupNo, String cycleId, String requestId, Callback callback) {
        requestWithCallback(service.requeueCycle(groupNo, cycleId, HallRequestPayloads.buildVersionlessRequest(requestId)), callback);
    }

    public void updateGearSchedule(String groupNo, String gearId, String requestId, String baseVersion,
                                   String name, int startH, int startM, int durationMin, List weekdays, List slots, Callback callback) {
        // Schedule fields are passed as separate values (start hour, minute, duration in minutes,
        // weekday and slot lists) and assembled by the payload builder together with baseVersion.
        requestWithCallback(service.updateGearSchedule(groupNo, gearId, HallRequestPayloads.buildGearWindowWithBaseRequest(requestId, baseVersion,
                name, startH, startM, durationMin, weekdays, slots)), callback);
    }

    public void deleteGearSchedule(String groupNo, String gearId, String requestId, String baseVersion, Callback callback) {
        requestWithCallback(service.deleteGearSchedule(groupNo, gearId, HallRequestPayloads.buildBaseOnlyRequest(requestId, baseVersion)), callback);
    }

    public void createGear(String groupNo, String requestId, String name, int startH, int startM, int durationMin,
                           List weekdays, List slots, Callback callback) {
        // Same schedule fields as updateGearSchedule but with no base version, since the gear does
        // not exist yet.
        requestWithCallback(service.createGear(groupNo, HallRequestPayloads.buildGearScheduleRequest(requestId, name, startH, startM, durationMin,
                weekdays, slots)), callback);
    }

    public void getGearSchedules(String groupNo, Callback callback) {
        requestWithCallback(service.getGearSchedules(groupNo), callback);
    }

    public void insertCycleMember(String groupNo, String cycleId, String identity, String targetUid, String slotId,
                                  String userName, String avatarUrl, Callback callback) {
        // Convenience overload: HallRequestPayloads.newRequestId() supplies the id on every call,
        // so a caller that retries and wants the server to see the same id must use the overload
        // that takes requestId.
        insertCycleMember(groupNo, cycleId, identity, targetUid, slotId, userName, avatarUrl,
                HallRequestPayloads.newRequestId(), callback);
    }

    public void insertCycleMember(String groupNo, String cycleId, String identity, String targetUid, String slotId,
                                  String userName, String avatarUrl, String requestId, Callback callback) {
        requestWithCallback(service.insertCycleMembership(groupNo, cycleId, HallRequestPayloads.buildTaskTargetMembershipRequest(requestId,
                identity, targetUid, slotId, userName, avatarUrl)), callback);
    }

    public void createCycleMember(String groupNo, String cycleId, String requestId,
                                  String employeeUid, String slotId, String baseVersion, Callback callback) {
        requestWithCallback(service.createCycleMembership(groupNo, cycleId, HallRequestPayloads.buildEntryRequest(requestId, employeeUid, slotId, baseVersion)), callback);
    }

    public Disposable addCycleMember(String groupNo, String cycleId, String targetUid,
                                     String baseVersion, String reason, String requestId, Callback callback) {
        // Returns the Disposable from requestCancellable, so the caller can cancel this request;
        // most other methods drop it.
        return requestWithCallback(service.addCycleMember(groupNo, cycleId, HallRequestPayloads.buildTargetReasonRequest(requestId, targetUid, baseVersion, reason)), callback);
    }

    public void deleteCycleMember(String groupNo, String cycleId, String targetUid, String requestId, String baseVersion, Callback callback) {
        requestWithCallback(service.deleteCycleMembership(groupNo, cycleId, targetUid, HallRequestPayloads.buildMembershipRequest(requestId, baseVersion)), callback);
    }

    public void transferCycleMember(String groupNo, String cycleId, String targetUid, String requestId, String baseVersion,
                                    String toCycleId, String toSlotId, String reason, Callback callback) {
        // Source cycle and member go in the path; the target cycle, target slot, reason and base
        // version go in the body.
        requestWithCallback(service.transferCycleMembership(groupNo, cycleId, targetUid, HallRequestPayloads.buildMembershipTransferRequest(
                requestId, baseVersion, toCycleId, toSlotId, reason)), callback);
    }

    public void upgradeCycleMembershipTask(String groupNo, String cycleId, String employeeUid, String baseVersion,
                                           String slotId, String taskType, Callback callback) {
        // Generates a fresh request id per call and forwards everything else unchanged to the full
        // overload below.
        upgradeCycleMembershipTask(groupNo, cycleId, employeeUid, baseVersion, slotId, taskType,
                HallRequestPayloads.newRequestId(), callback);
    }

    public void upgradeCycleMembershipTask(String groupNo, String cycleId, String employeeUid, String baseVersion,
                                           String slotId, String taskType, String requestId, Callback callback) {
        requestWithCallback(service.upgradeCycleMembershipTask(groupNo, cycleId, employeeUid, HallRequestPayloads.buildTaskMembershipRequest(requestId,
                baseVersion, slotId, taskType)), callback);
    }

    public void fightCycleMember(String groupNo, String cycleId, String employeeUid,
                                 String requestId, String baseVersion, String challengerUid, Callback callback) {
        requestWithCallback(service.fightCycleMembership(groupNo, cycleId, employeeUid, HallRequestPayloads.buildTargetMembershipTaskRequest(requestId,
                baseVersion, challengerUid)), callback);
    }

    public void remindCycle(String groupNo, String cycleId, String baseVersion, List employeeUids, boolean dryRun, String requestId, Callback callback) {
        // dryRun and the uid list are passed to the payload builder alongside the base version and
        // request id.
        requestWithCallback(service.remindCycle(groupNo, cycleId, HallRequestPayloads.buildMembershipIdsRequest(requestId, baseVersion, employeeUids, dryRun)), callback);
    }

    public void buyCycleSlot(String groupNo, String cycleId, String assigneeUid,
                             String slotId, String taskId, String taskType, String requestId, Callback callback) {
        requestWithCallback(service.buyCycleSlot(groupNo, cycleId, HallRequestPayloads.buildSlotTaskRequest(requestId, assigneeUid,
                slotId, taskId, taskType)), callback);
    }

    public void helpTask(String groupNo, String taskId, String targetUid, String amount, Callback callback) {
        // Each call through this overload gets its own request id; pass one explicitly to make a
        // retry repeat it.
        helpTask(groupNo, taskId, targetUid, amount, HallRequestPayloads.newRequestId(), callback);
    }

    public void helpTask(String groupNo, String taskId, String targetUid, String amount, String requestId, Callback callback) {
        requestWithCallback(service.helpTask(groupNo, taskId, HallRequestPayloads.buildHelpTaskRequest(requestId, targetUid, amount)), callback);
    }

    public void getPublicSetting(String groupNo, Callback callback) {
        requestWithCallback(service.getPublicSetting(groupNo), callback);
    }

    public void updateTopCard(String groupNo, String requestId, JSONObject changes, Callback callback) {
        requestWithCallback(service.updateTopCard(groupNo, HallRequestPayloads.buildChangesRequest(requestId, changes)), callback);
    }

    public void useTopCard(String groupNo, String cardId, String cardVersion, Callback callback) {
        // newRequestBody() with no argument always produces a fresh UUID, so each use is sent with
        // a new request_id even when repeated for the same card.
        JSONObject params = newRequestBody();
        // A null or blank card version is sent as "0"; otherwise the trimmed value is sent.
        params.put("card_version", normalizeVersion(cardVersion));
        requestWithCallback(service.useTopCard(groupNo, cardId, params), callback);
    }

    public void deleteTopCard(String groupNo, String cardId, String cardVersion, Callback callback) {
        JSONObject params = newRequestBody();
        params.put("card_version", normalizeVersion(cardVersion));
        requestWithCallback(service.deleteTopCard(groupNo, cardId, params), callback);
    }

    /**
     * Turns a non-successful Response into a ServiceError. The error body is read once into a
     * string; if reading throws IOException, the string stays empty and the status code and
     * message still go to ServiceError.fromResponse.
     */
    private ServiceError toFailure(Response<?> response) {
        String errorBody = "";
        ResponseBody body = response.errorBody();
        if (body != null) {
            try {
                errorBody = body.string();
            } catch (IOException ignored) {
            }
        }
        return ServiceError.fromResponse(response.code(), errorBody, response.message());
    }

    /**
     * Central adapter from the inherited RequestCallback to Callback. Success needs both a
     * successful status and a non-null body. For example, a 200 with a body calls onSuccess(body),
     * while a 409 or a bodiless success goes through toFailure. The returned Disposable is what
     * the cancellable public methods hand back.
     */
    private Disposable requestWithCallback(Observable observable, Callback callback) {
        return requestCancellable(observable, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                Response response = (Response) result;
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(toFailure(response));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(ServiceError.networkError(code, msg));
            }
        });
    }

    /**
     * Base body for requests built here rather than by HallRequestPayloads: schema_version 1
     * first, then request_id. A null or blank id gets a random UUID; " abc " is sent as "abc".
     */
    private JSONObject newRequestBody(String requestId) {
        JSONObject params = new JSONObject(true);
        params.put("schema_version", 1);
        params.put("request_id", trimOrEmpty(requestId).isEmpty() ? UUID.randomUUID().toString() : trimOrEmpty(requestId));
        return params;
    }

    private JSONObject newRequestBody() {
        return newRequestBody("");
    }

    /**
     * Shared version normalizer: null, "" and "   " all become "0", and " 7 " becomes "7".
     */
    private String normalizeVersion(String baseVersion) {
        return baseVersion == null || baseVersion.trim().isEmpty() ? "0" : baseVersion.trim();
    }

    private String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Does not trim, so " " stays " "; only null and "" become null, as getFinanceOverview needs
     * for absent filters.
     */
    private String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Returns the token for a grant fingerprint. A new UUID is made only when the key differs from
     * the stored one or no token is stored. Example: grant A yields T1; a retry of A after a
     * timeout yields T1 again; grant B then replaces A with T2.
     */
    private synchronized String ensureRequestToken(String key) {
        if (!key.equals(requestKey) || requestToken.isEmpty()) {
            requestKey = key;
            requestToken = UUID.randomUUID().toString();
        }
        return requestToken;
    }

    /**
     * Clears only when both key and token still match. A late completion of an older grant
     * therefore cannot wipe the token of a newer pending one.
     */
    private synchronized void clearGrantRequest(String key, String token) {
        if (key.equals(requestKey) && token.equals(requestToken)) {
            requestKey = "";
            requestToken = "";
        }
    }

    /**
     * Same match-then-clear rule for the top-card edit pair.
     */
    private synchronized void clearTopCardsRequest(String key, String token) {
        if (key.equals(topCardsKey) && token.equals(topCardsToken)) {
            topCardsKey = "";
            topCardsToken = "";
        }
    }

    /**
     * Plain holder for submitGuildCertification. Fields start as "", and each is trimmed on use,
     * so a field set to null is sent as "".
     */
    public static final class GuildCertificationForm {
        public String companyName = "";
        public String guildName = "";
        public String platformGuildId = "";
        public String logoAssetId = "";
        public String licenseAssetId = "";
        public String legalRepresentativeName = "";
        public String legalRepresentativeId = "";
    }
    /**
     * Returns the Disposable so the caller can cancel the runtime fetch, as getRuntimeOverview
     * does too.
     */
    public Disposable getRuntimeContext(String groupNo, Callback callback) {
        return requestWithCallback(service.getRuntimeContext(groupNo), callback);
    }

    public Disposable getRuntimeOverview(String groupNo, Callback callback) {
        return requestWithCallback(service.getRuntimeOverview(groupNo), callback);
    }

    public void getRoomProfile(String groupNo, Callback callback) {
        requestWithCallback(service.getRoomProfile(groupNo), callback);
    }

    public void getRoomProfileOptions(String groupNo, Callback callback) {
        requestWithCallback(service.getRoomProfileOptions(groupNo), callback);
    }

    public void getGuildBinding(String groupNo, Callback callback) {
        requestWithCallback(service.getGuildBinding(groupNo), callback);
    }

    public void setGuildBinding(String groupNo, String guildId, String baseVersion, Callback callback) {
        // Generated-id overload; the explicit-id variant below is the one to use for repeatable
        // retries.
        setGuildBinding(groupNo, guildId, baseVersion, HallRequestPayloads.newRequestId(), callback);
    }

    public void setGuildBinding(String groupNo, String guildId, String baseVersion, String requestId, Callback callback) {
        // The base version request from HallRequestPayloads is extended with guild_id, trimmed, so
        // null becomes "".
        JSONObject params = HallRequestPayloads.buildBaseVersionRequest(requestId, baseVersion);
        params.put("guild_id", trimOrEmpty(guildId));
        requestWithCallback(service.setGuildBinding(groupNo, params), callback);
    }

    public void removeGuildBinding(String groupNo, String baseVersion, Callback callback) {
        removeGuildBinding(groupNo, baseVersion, HallRequestPayloads.newRequestId(), callback);
    }

    public void removeGuildBinding(String groupNo, String baseVersion, String requestId, Callback callback) {
        requestWithCallback(service.removeGuildBinding(groupNo, HallRequestPayloads.buildBaseVersionRequest(requestId, baseVersion)), callback);
    }

    public void getGuildCertificationLink(String groupNo, Callback callback) {
        requestWithCallback(service.getGuildCertificationLink(groupNo), callback);
    }

    public void setGuildCertificationLink(String groupNo, String applicationId, String baseVersion, Callback callback) {
        setGuildCertificationLink(groupNo, applicationId, baseVersion, HallRequestPayloads.newRequestId(), callback);
    }

    public void setGuildCertificationLink(String groupNo, String applicationId, String baseVersion, String requestId, Callback callback) {
        JSONObject params = HallRequestPayloads.buildBaseVersionRequest(requestId, baseVersion);
        // application_id is added to the version request the same way guild_id is for bindings.
        params.put("application_id", trimOrEmpty(applicationId));
        requestWithCallback(service.setGuildCertificationLink(groupNo, params), callback);
    }

    public void removeGuildCertificationLink(String groupNo, String baseVersion, Callback callback) {
        removeGuildCertificationLink(groupNo, baseVersion, HallRequestPayloads.newRequestId(), callback);
    }

    public void removeGuildCertificationLink(String groupNo, String baseVersion, String requestId, Callback callback) {
        requestWithCallback(service.removeGuildCertificationLink(groupNo, HallRequestPayloads.buildBaseVersionRequest(requestId, baseVersion)), callback);
    }

    public void uploadGuildAsset(String groupNo, File file, String mimeType, Callback callback) {
        // Sends the trimmed group number as a text/plain part and the file as a part named "file"
        // carrying its own file name and the caller's trimmed MIME type.
        RequestBody groupBody = RequestBody.create(trimOrEmpty(groupNo), MediaType.parse("text/plain"));
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(trimOrEmpty(mimeType)));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        requestWithCallback(service.uploadGuildAsset(groupBody, filePart), callback);
    }

    public void getGuildCertifications(Callback callback) {
        requestWithCallback(service.getMyGuildCertifications(), callback);
    }

    public void saveGuildDraft(String applicationId, String previousApplicationId, String baseVersion,
                               String guildName, String platformGuildId, String logoAssetId,
                               String requestId, Callback callback) {
        // An empty or null requestId leads newRequestBody to generate a UUID, so a retry sends the
        // same id only when the caller passes one.
        JSONObject params = newRequestBody(requestId);
        // The two application ids are included only when non-blank, so a first draft omits them
        // entirely. base_version is always sent, defaulting to "0".
        if (!trimOrEmpty(applicationId).isEmpty()) {
            params.put("application_id", trimOrEmpty(applicationId));
        }
        if (!trimOrEmpty(previousApplicationId).isEmpty()) {
            params.put("previous_application_id", trimOrEmpty(previousApplicationId));
        }
        params.put("base_version", normalizeVersion(baseVersion));
        params.put("guild_name", trimOrEmpty(guildName));
        params.put("platform_guild_id", trimOrEmpty(platformGuildId));
        params.put("logo_asset_id", trimOrEmpty(logoAssetId));
        requestWithCallback(service.saveGuildCertificationDraft(params), callback);
    }

    public void submitGuildCertification(String applicationId, String baseVersion, String targetGuildId,
                                         GuildCertificationForm form, String requestId, Callback callback) {
        // form is dereferenced without a check, so it must not be null.
        JSONObject params = newRequestBody(requestId);
        // target_guild_id is sent only when non-blank; every form field is always sent, trimmed.
        if (!trimOrEmpty(targetGuildId).isEmpty()) {
            params.put("target_guild_id", trimOrEmpty(targetGuildId));
        }
        params.put("company_name", trimOrEmpty(form.companyName));
        params.put("guild_name", trimOrEmpty(form.guildName));
        params.put("platform_guild_id", trimOrEmpty(form.platformGuildId));
        params.put("logo_asset_id", trimOrEmpty(form.logoAssetId));
        params.put("license_asset_id", trimOrEmpty(form.licenseAssetId));
        params.put("legal_representative_name", trimOrEmpty(form.legalRepresentativeName));
        params.put("legal_representative_id", trimOrEmpty(form.legalRepresentativeId));
        // With no application id the form goes to the plain submit endpoint without base_version.
        // Otherwise it goes to the draft endpoint with the trimmed id in the path and a normalized
        // base_version added.
        if (trimOrEmpty(applicationId).isEmpty()) {
            requestWithCallback(service.submitGuildCertification(params), callback);
        } else {
            params.put("base_version", normalizeVersion(baseVersion));
            requestWithCallback(service.submitGuildCertificationDraft(trimOrEmpty(applicationId), params), callback);
        }
    }

    public void getManagedScopeBindings(String keyword, Callback callback) {
        // Sends fixed arguments ("managed", true, 1, 100) for the listing; only the keyword
        // varies, with null sent as "".
        requestWithCallback(service.getManagedGroups(
                "managed", true, 1, 100, keyword == null ? "" : keyword), callback);
    }

    public void getManagedTopCards(String groupNo, Callback callback) {
        // Starts a managed listing with an empty cursor, a fresh cursor set, a fresh ordered map
        // and no aggregate; the callback fires once, after the last page or on the first failure.
        fetchTopCardsPage(groupNo, true, "", new LinkedHashSet<>(), new LinkedHashMap<>(), null, callback);
    }

    // 逐页拉取置顶卡并按 card_id 合并，直到没有更多页
    private void fetchTopCardsPage(String groupNo, boolean managed, String cursor, Set seenCursors,
                                   Map itemMap, HallRuntime.TopCardList aggregate, Callback callback) {
        // Each recursion level issues one request of up to 100 cards. The managed flag picks
        // between the managed and the caller's own listing.
        String normalizedCursor = trimOrEmpty(cursor);
        Observable request = managed
                ? service.getManagedTopCards(groupNo, normalizedCursor, 100)
                : service.getMyTopCards(groupNo, normalizedCursor, 100);
        requestWithCallback(request, new Callback() {
            @Override
            public void onSuccess(Object result) {
                HallRuntime.TopCardList page = (HallRuntime.TopCardList) result;
                // The aggregate is created on the first page only, so schema_version and group_no
                // come from that page; if it had no body, the trimmed groupNo is used instead.
                HallRuntime.TopCardList combined = aggregate;
                if (combined == null) {
                    combined = new HallRuntime.TopCardList();
                    if (page != null) {
                        combined.schema_version = page.schema_version;
                        combined.group_no = page.group_no;
                    } else {
                        combined.group_no = trimOrEmpty(groupNo);
                    }
                }
                if (page != null && page.items != null) {
                    for (HallRuntime.TopCard item : page.items) {
                        if (item == null) {
                            continue;
                        }
                        String id = trimOrEmpty(item.card_id);
                        // A card without card_id is keyed "anonymous-N", where N is the map size
                        // at that point; with three entries stored, it becomes "anonymous-3". A
                        // repeated real card_id replaces the earlier item but keeps its first
                        // position, as LinkedHashMap does.
                        if (id.isEmpty()) {
                            id = "anonymous-" + itemMap.size();
                        }
                        itemMap.put(id, item);
                    }
                }
                String next = page == null ? "" : trimOrEmpty(page.next_cursor);
                if (page != null && page.has_more) {
                    // Stops a paging loop: has_more with a blank next cursor, or one already seen,
                    // fails the whole fetch. Example: page 1 returns "a", and page 2 returns "a"
                    // again, so the second add returns false and the error is reported. The empty
                    // starting cursor is never put in the set.
                    if (next.isEmpty() || !seenCursors.add(next)) {
                        callback.onFailure(new ServiceError(
                                500, 500, "HALL_TOP_CARD_PAGINATION_INVALID",
                                "置顶卡分页游标无效，请稍后重试", "", null));
                        return;
                    }
                    // Every further page is a separate request; a failure on any page discards the
                    // merged items and only the error reaches the caller.
                    fetchTopCardsPage(groupNo, managed, next, seenCursors, itemMap, combined, callback);
                    return;
                }
                // Items are rebuilt from the map in first-seen order, and the cursor fields are
                // reset, so the caller sees one complete list with has_more false.
                combined.items.clear();
                combined.items.addAll(itemMap.values());
                combined.next_cursor = "";
                combined.has_more = false;
                callback.onSuccess(combined);
            }

            @Override
            public void onFailure(ServiceError error) {
                callback.onFailure(error);
            }
        });
    }

    public void getMyTopCards(String groupNo, Callback callback) {
        fetchTopCardsPage(groupNo, false, "", new LinkedHashSet<>(), new LinkedHashMap<>(), null, callback);
    }

    public void grantTopCards(String groupNo, String targetUid, String cardTypeId, int quantity,
                              String expiresAt, boolean forever, Callback callback) {
        // Joins the trimmed fields with NUL separators so that different splits stay distinct:
        // targetUid "a" with cardTypeId "bc" does not match "ab" with "c". quantity and forever
        // are included in their plain string forms.
        String fingerprintKey = (trimOrEmpty(groupNo) + "\0" + trimOrEmpty(targetUid) + "\0"
                + trimOrEmpty(cardTypeId) + "\0" + quantity + "\0"
                + trimOrEmpty(expiresAt) + "\0" + forever);
        // An identical grant repeated before the pair is cleared gets the same token, so the
        // server receives the same request_id.
        String token = ensureRequestToken(fingerprintKey);
        grantTopCardsRequest(groupNo, targetUid, cardTypeId, quantity, expiresAt, forever, token,
                new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Success always releases the token, so the next identical grant is
                        // treated as a new request.
                        clearGrantRequest(fingerprintKey, token);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        // Only a 409 releases the token on failure. Other errors, such as a
                        // timeout reported through networkError, keep it, so retrying the same
                        // grant reuses the request_id.
                        if (error != null && error.httpStatus == 409) {
                            clearGrantRequest(fingerprintKey, token);
                        }
                        callback.onFailure(error);
                    }
                });
    }

    public void grantTopCardsRequest(String groupNo, String targetUid, String cardTypeId, int quantity,
                                     String expiresAt, boolean forever, String token, Callback callback) {
        // The token becomes the request_id; a blank token would make newRequestBody generate a
        // fresh UUID instead.
        JSONObject params = newRequestBody(token);
        params.put("owner_uid", trimOrEmpty(targetUid));
        params.put("top_type_id", trimOrEmpty(cardTypeId));
        params.put("count", quantity);
        params.put("expires_at", trimOrEmpty(expiresAt));
        params.put("permanent", forever);
        requestWithCallback(service.grantTopCards(groupNo, params), callback);
    }

    public void updateTopCards(String groupNo, HallRuntime.EditTopCardsRequest request,
                               Callback callback) {
        // The id is nulled first so that the previous token does not enter the serialized
        // fingerprint, since fastjson omits null fields by default. This mutates the caller's
        // object, which holds the current token in request_id after the call.
        request.request_id = null;
        String fingerprintKey = trimOrEmpty(groupNo) + "\0" + JSON.toJSONString(request);
        final String fingerprint;
        final String requestToken;
        // Locks the same monitor as the synchronized helpers, so checking or replacing the pair
        // and copying the token happen as one step relative to them.
        synchronized (this) {
            if (!fingerprintKey.equals(topCardsKey) || topCardsToken.isEmpty()) {
                topCardsKey = fingerprintKey;
                topCardsToken = UUID.randomUUID().toString();
            }
            fingerprint = fingerprintKey;
            requestToken = topCardsToken;
            // The token is written into the request before sending, so an identical edit retried
            // while the pair is kept carries the same request_id.
            request.request_id = requestToken;
        }
        requestWithCallback(service.updateTopCards(groupNo, request), new Callback() {
            @Override
            public void onSuccess(Object result) {
                clearTopCardsRequest(fingerprint, requestToken);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ServiceError error) {
                // Any 4xx releases the edit token, whereas grants release only on 409. Other
                // failures keep it for a same-id retry.
                if (error != null && error.httpStatus >= 400 && error.httpStatus < 500) {
                    clearTopCardsRequest(fingerprint, requestToken);
                }
                callback.onFailure(error);
            }
        });
    }

    public void clearTopCards(String groupNo, Callback callback) {
        // Uses a fresh UUID on every call, so a repeated clear is sent as a new request.
        requestWithCallback(service.clearTopCards(groupNo, newRequestBody()), callback);
    }

    public void getDataCenterGroups(String scope, String keyword, String cursor,
                                    Callback callback) {
        // Scope, keyword and cursor are trimmed, with a fixed page size of 50; filter options
        // below use 100.
        requestWithCallback(service.getDataCenterGroups(
                trimOrEmpty(scope), trimOrEmpty(keyword), true,
                trimOrEmpty(cursor), 50), callback);
    }

    public void getDataCenterFilterOptions(String groupNo, String startAt, String endAt,
                                           String cursor, Callback callback) {
        requestWithCallback(service.getDataCenterFilterOptions(
                groupNo, trimOrEmpty(startAt), trimOrEmpty(endAt),
                trimOrEmpty(cursor), 100), callback);
    }
    public void getOptions(String groupNo, Callback callback) {
        requestWithCallback(service.getOptions(groupNo), callback);
    }

    public void getConversationMetadata(List groupNos, Callback callback) {
        requestWithCallback(service.getConversationMetadata(HallRequestPayloads.buildGroupNosRequest(groupNos)), callback);
    }

    public void createAwaySession(String groupNo, String requestId, Callback callback) {
        requestWithCallback(service.createAwaySession(groupNo, HallRequestPayloads.buildAwaySessionRequest(requestId)), callback);
    }

    public void returnAwaySession(String groupNo, String sessionId, String baseVersion, String requestId, Callback callback) {
        requestWithCallback(service.returnAwaySession(groupNo, trimOrEmpty(sessionId),
                HallRequestPayloads.buildAwayReturnRequest(requestId, baseVersion)), callback);
    }

    public void batchAwaySessions(List sessionIds, String requestId, Callback callback) {
        requestWithCallback(service.batchAwaySessions(HallRequestPayloads.buildItemsRequest(requestId, sessionIds)), callback);
    }

    public void batchQueueEntries(List entryIds, String requestId, Callback callback) {
        requestWithCallback(service.batchQueueEntries(HallRequestPayloads.buildItemsRequest(requestId, entryIds)), callback);
    }

    public void getReportSubmissionFeed(String groupNo, String cursor, int limit, Callback callback) {
        // Clamps the page size to 1..100: 0 becomes 1, 250 becomes 100, and 20 stays 20.
        int boundedLimit = Math.max(1, Math.min(100, limit));
        requestWithCallback(service.getReportSubmissionFeed(
                groupNo, trimOrEmpty(cursor), boundedLimit), callback);
    }
    public void createReportDefault(String groupNo, String reportType, Callback callback) {
        // Creates a single report through createReport.
        createReport(groupNo, reportType, 1, callback);
    }

    public void createReport(String groupNo, String reportType, int reportCount, Callback callback) {
        JSONObject body = newRequestBody();
        body.put("report_type", trimOrEmpty(reportType));
        // Same 1..100 clamp: a request for 0 reports sends 1, and 500 sends 100.
        body.put("report_count", Math.max(1, Math.min(100, reportCount)));
        requestWithCallback(service.createReport(groupNo, body), callback);
    }

    public void returnReport(String groupNo, String reportId, String baseVersion, Callback callback) {
        JSONObject body = newRequestBody();
        // This endpoint takes the version under report_version rather than base_version,
        // normalized to "0" when blank.
        body.put("report_version", normalizeVersion(baseVersion));
        requestWithCallback(service.returnReport(groupNo, reportId, body), callback);
    }

    public void completeMyTask(String groupNo, String taskId, String baseVersion, String requestId,
                               Callback callback) {
        requestWithCallback(service.completeMyTask(groupNo, taskId,
                HallRequestPayloads.buildTaskVersionRequest(requestId, baseVersion)), callback);
    }

    public void cancelMyTaskCompletion(String groupNo, String taskId, String baseVersion, String requestId,
                                       Callback callback) {
        requestWithCallback(service.revokeMyTaskProgress(groupNo, taskId,
                HallRequestPayloads.buildProgressRequest(requestId, baseVersion)), callback);
    }

    public void getMyTasks(String groupNo, Callback callback) {
        requestWithCallback(service.getMyTasks(groupNo), callback);
    }

    public void progressMyTasks(String groupNo, String taskId, String progress, String requestId, Callback callback) {
        requestWithCallback(service.progressMyTasks(groupNo,
                HallRequestPayloads.buildTaskProgressRequest(requestId, taskId, progress)), callback);
    }

    public void getMyTaskProgressRecords(String groupNo, String taskId, Callback callback) {
        // The task id is trimmed and the record count is fixed at 20.
        requestWithCallback(service.getMyTaskProgressRecords(
                groupNo, trimOrEmpty(taskId), 20), callback);
    }

    public void submitReport(String groupNo, String requestId, String reportType, String scope,
                             String targetUid, List screenshotIds, List adjustments, String remark, Callback callback) {
        requestWithCallback(service.createReportSubmission(groupNo,
                HallRequestPayloads.buildStatisticReportRequest(requestId, reportType, scope, targetUid, screenshotIds, adjustments, remark)), callback);
    }

    public void revokeReportSubmission(String groupNo, String submissionId, String baseVersion, String revokeReason, Callback callback) {
        requestWithCallback(service.revokeReportSubmission(groupNo, trimOrEmpty(submissionId),
                HallRequestPayloads.buildReasonedVersionRequest(null, baseVersion, revokeReason)), callback);
    }

    public void getReports(String groupNo, HallRuntime.ReportQuery query, Callback callback) {
        // A null query is replaced by a default ReportQuery. Every string filter is trimmed, so
        // null becomes "", and the limit is clamped to 1..100 as in the feed call.
        if (query == null) {
            query = new HallRuntime.ReportQuery();
        }
        int boundedLimit = Math.max(1, Math.min(100, query.limit));
        requestWithCallback(service.getReports(groupNo,
                trimOrEmpty(query.scope), trimOrEmpty(query.target_uid),
                trimOrEmpty(query.status), trimOrEmpty(query.report_type),
                trimOrEmpty(query.gear_id), trimOrEmpty(query.start_at),
                trimOrEmpty(query.end_at), trimOrEmpty(query.cursor),
                boundedLimit), callback);
    }

    public void batchReports(List submissionIds, String requestId, Callback callback) {
        requestWithCallback(service.batchReports(
                HallRequestPayloads.buildItemsRequest(requestId, submissionIds)), callback);
    }

    public void uploadReportAsset(String groupNo, File file, String mimeType, String purpose, Callback callback) {
        // The schema version goes as a text part "1", beside the trimmed purpose and the file part
        // named "file".
        RequestBody schemaBody = RequestBody.create(String.valueOf(1), MediaType.parse("text/plain"));
        RequestBody purposeBody = RequestBody.create(trimOrEmpty(purpose), MediaType.parse("text/plain"));
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(trimOrEmpty(mimeType)));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        requestWithCallback(service.uploadReportAsset(groupNo, schemaBody, purposeBody, filePart), callback);
    }

    public void deleteReportAsset(String groupNo, String assetId, Callback callback) {
        requestWithCallback(service.deleteReportAsset(groupNo,
                trimOrEmpty(assetId)), callback);
    }

    /**
     * Snapshots uid and token before sending. If either is blank it fails at once with 401
     * HALL_ACCOUNT_CHANGED and makes no request; the snapshot is compared again when the result
     * arrives.
     */
    public void downloadReportAsset(String groupNo, String assetId, File destination, Callback callback) {
        String ownerUid = trimOrEmpty(AppConfig.getInstance().getUid());
        String accessToken = trimOrEmpty(AppConfig.getInstance().getToken());
        if (ownerUid.isEmpty() || accessToken.isEmpty()) {
            callback.onFailure(new ServiceError(
                    401, 401, "HALL_ACCOUNT_CHANGED",
                    "请登录后重新打开报备记录", "", null));
            return;
        }
        if (assetService == null) {
            // Derived from the shared Retrofit's builder but given a new OkHttp client from
            // HttpClientFactory with RequestInterceptor added.
            assetService = (HallService) RetrofitClient.getInstance().getRetrofit().newBuilder()
                    .client(HttpClientFactory.newClientBuilder().addInterceptor(new RequestInterceptor()).build())
                    .build()
                    .create(HallService.class);
        }
        // The map step writes the image to disk before the callback runs, so a download may leave
        // a file that the account check below deletes.
        request(
                assetService.getReportAssetContent(groupNo, trimOrEmpty(assetId))
                        .map(response -> readScreenshotResponse(
                                destination,
                                ownerUid,
                                groupNo,
                                assetId,
                                response)),
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        // The account check runs before the result's error, so any outcome, even a
                        // successful save, is replaced by the account-changed failure once uid or
                        // token differ from the snapshot.
                        ExportResult result = (ExportResult) value;
                        // 请求期间登录账号变化时丢弃已下载的文件
                        if (!ownerUid.equals(trimOrEmpty(AppConfig.getInstance().getUid()))
                                || !accessToken.equals(trimOrEmpty(AppConfig.getInstance().getToken()))) {
                            if (result.file != null) {
                                result.file.delete();
                            }
                            callback.onFailure(new ServiceError(
                                    401, 401, "HALL_ACCOUNT_CHANGED",
                                    "登录账号已变更，请重新打开报备记录", "", null));
                        } else if (result.error != null) {
                            callback.onFailure(result.error);
                        } else {
                            callback.onSuccess(result.file);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(ServiceError.networkError(code, msg));
                    }
                });
    }

    /**
     * A failed status or missing body goes through toFailure. Otherwise ReportImageSaver writes
     * the body, and any IOException or RuntimeException it throws becomes a generic networkError
     * with code 0, so the map step itself does not throw for those.
     */
    private ExportResult readScreenshotResponse(File destination, String requestUid,
                                                String requestGroupNo, String requestAssetId,
                                                Response response) {
        if (!response.isSuccessful() || response.body() == null) {
            return ExportResult.failure(toFailure(response));
        }
        try {
            return ExportResult.success(ReportImageSaver.saveReportImage(
                    (ResponseBody) response.body(), destination, requestUid,
                    requestGroupNo, requestAssetId));
        } catch (IOException | RuntimeException error) {
            return ExportResult.failure(
                    ServiceError.networkError(0, "截图读取失败，请重试"));
        }
    }

    public void exportDataCenter(String groupNo, String viewType, String scope, String targetUid, String hostUids,
                                 String gearId, String slotId, String keyword, String metricKeys,
                                 String startAt, String endAt, File destination, Callback callback) {
        // Filter strings are trimmed, while startAt and endAt are passed as given; the CSV is
        // saved inside the map step, with the untrimmed scope and viewType used for the file name.
        request(service.exportDataCenter(groupNo, trimOrEmpty(viewType), trimOrEmpty(scope),
                trimOrEmpty(targetUid), trimOrEmpty(hostUids), trimOrEmpty(gearId),
                trimOrEmpty(slotId), trimOrEmpty(keyword), trimOrEmpty(metricKeys), startAt, endAt)
                .map(response -> handleExportResponse(destination, scope, viewType, response)),
                new RequestCallback() {
            @Override
            public void onSuccess(Object value) {
                ExportResult result = (ExportResult) value;
                // An ExportResult error covers both HTTP failures and disk write failures;
                // transport errors arrive in onFailure instead.
                if (result.error != null) {
                    callback.onFailure(result.error);
                } else {
                    callback.onSuccess(result.file);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(ServiceError.networkError(code, msg));
            }
        });
    }

    private ExportResult handleExportResponse(File destination, String scope, String viewType,
                                              Response response) {
        return saveResponseToFile(response, destination, scope, viewType);
    }

    public void getDataCenterSummaries(String groupNo, String scope, String targetUid, String hostUids,
                                       String gearId, String slotId, String keyword,
                                       String metricKeys, String startAt, String endAt, int page,
                                       Callback callback) {
        // Fixed page size of 20, with the page number passed as given; startAt and endAt are not
        // trimmed, unlike the other filters.
        requestWithCallback(service.getDataCenterSummaries(groupNo, trimOrEmpty(scope),
                trimOrEmpty(targetUid), trimOrEmpty(hostUids), trimOrEmpty(gearId),
                trimOrEmpty(slotId), trimOrEmpty(keyword), trimOrEmpty(metricKeys),
                startAt, endAt, page, 20), callback);
    }

    public void getDataCenterDailyDetails(String groupNo, String scope, String targetUid, String hostUids,
                                       String gearId, String slotId, String keyword,
                                       String metricKeys, String startAt, String endAt, int page,
                                       Callback callback) {
        requestWithCallback(service.getDataCenterDailyDetails(groupNo, trimOrEmpty(scope),
                trimOrEmpty(targetUid), trimOrEmpty(hostUids), trimOrEmpty(gearId),
                trimOrEmpty(slotId), trimOrEmpty(keyword), trimOrEmpty(metricKeys),
                startAt, endAt, page, 20), callback);
    }
    public void getDataCenterRecords(String groupNo, String scope, String targetUid, String hostUids,
                                     String gearId, String slotId, String keyword,
                                     String metricKeys, String startAt, String endAt, String cursor,
                                     Callback callback) {
        // Cursor-based listing with a fixed page size of 30, where the summary views use page
        // numbers.
        requestWithCallback(service.getDataCenterRecords(groupNo, trimOrEmpty(scope),
                trimOrEmpty(targetUid), trimOrEmpty(hostUids), trimOrEmpty(gearId),
                trimOrEmpty(slotId), trimOrEmpty(keyword), trimOrEmpty(metricKeys),
                startAt, endAt, trimOrEmpty(cursor), 30), callback);
    }

    public void getDataCenterMetricDefinitions(String groupNo, Callback callback) {
        requestWithCallback(service.getDataCenterMetricDefinitions(groupNo), callback);
    }

    public void getFinanceOverview(String scope, String groupNo, String targetUid, String startAt,
                                   String endAt, String granularity, String sort, int page, int pageSize,
                                   Callback callback) {
        // Empty strings become null, and non-positive page numbers become null: page 0 is sent as
        // null, and page 3 is sent as 3.
        requestWithCallback(service.getFinanceOverview(emptyToNull(scope), emptyToNull(groupNo),
                emptyToNull(targetUid), emptyToNull(startAt), emptyToNull(endAt), emptyToNull(granularity),
                emptyToNull(sort), page > 0 ? Integer.valueOf(page) : null,
                pageSize > 0 ? Integer.valueOf(pageSize) : null), callback);
    }

    //  复制设置

    public void copyQueue(String sourceScopeId, JSONObject requestBody, Callback callback) {
        // The request body is forwarded exactly as the caller built it, with no request id or
        // schema fields added.
        requestWithCallback(service.copyQueue(sourceScopeId, requestBody), callback);
    }

    public void getTaskMemberSummaries(String groupNo, Callback callback) {
        requestWithCallback(service.getTaskMemberSummaries(groupNo), callback);
    }

    /**
     * destination is used as a directory: the CSV is created inside it under buildExportFileName.
     * The body is copied in 8192-byte chunks until read returns -1. Both streams close through
     * try-with-resources, and an IOException becomes a failure with code 0.
     */
    private ExportResult saveResponseToFile(Response response, File destination, String scope, String viewType) {
        if (!response.isSuccessful() || response.body() == null) {
            return ExportResult.failure(toFailure(response));
        }

        File outputFile = new File(destination, buildExportFileName(scope, viewType));
        try (InputStream inputStream = ((ResponseBody) response.body()).byteStream();
             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return ExportResult.success(outputFile);
        } catch (IOException e) {
            return ExportResult.failure(ServiceError.networkError(0, "导出文件写入失败"));
        }
    }

    /**
     * Builds a name such as "hall-data-team-daily-<yyyyMMdd-HHmmss>.csv" for scope "team" with
     * viewType "daily_detail". Any other viewType, including null, gives "summary". The time stamp
     * uses the device's default time zone, and Locale.US keeps its digits ASCII.
     */
    private String buildExportFileName(String scope, String viewType) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String prefix = "daily_detail".equals(viewType) ? "daily" : "summary";
        return ("hall-data-" + trimOrEmpty(scope) + "-" + prefix + "-"
                + format.format(new Date())) + ".csv";
    }

    public void getBenefitRuleOptions(String groupNo, Callback callback) {
        requestWithCallback(service.getBenefitRuleOptions(groupNo), callback);
    }

    public void getBenefitRules(String groupNo, Callback callback) {
        requestWithCallback(service.getBenefitRules(groupNo), callback);
    }

    public void replaceBenefitRules(String groupNo, String baseVersion, List rules, Callback callback) {
        // Generated-id overload of the full replace below.
        replaceBenefitRules(groupNo, baseVersion, rules, HallRequestPayloads.newRequestId(), callback);
    }

    public void replaceBenefitRules(String groupNo, String baseVersion, List rules, String requestId, Callback callback) {
        requestWithCallback(service.replaceBenefitRules(groupNo,
                HallRequestPayloads.buildRulesRequest(requestId, baseVersion, rules)), callback);
    }

    public void getBenefitRuleSourceLibrary(String groupNo, Callback callback) {
        requestWithCallback(service.getBenefitRuleSourceLibrary(groupNo), callback);
    }

    public void getBenefitRuleSource(String groupNo, String sourceType, String sourceId, String baseVersion, Callback callback) {
        // Type and id are trimmed, and the version is normalized to "0" when blank before being
        // sent with the lookup.
        requestWithCallback(service.getBenefitRuleSource(groupNo, trimOrEmpty(sourceType),
                trimOrEmpty(sourceId), normalizeVersion(baseVersion)), callback);
    }

    public void applyBenefitRuleSource(String groupNo, String baseVersion, String mode,
                                       HallBenefitRules.SourceRef source,
                                       Callback callback) {
        applyBenefitRuleSource(groupNo, baseVersion, mode, source, HallRequestPayloads.newRequestId(), callback);
    }

    public void applyBenefitRuleSource(String groupNo, String baseVersion, String mode,
                                       HallBenefitRules.SourceRef source, String requestId,
                                       Callback callback) {
        requestWithCallback(service.applyBenefitRuleSource(groupNo,
                HallRequestPayloads.buildReplaceSourceRequest(requestId, baseVersion, mode, source)), callback);
    }

    public void replaceOccurrenceHosts(String groupNo, String occurrenceId, String requestId,
                                       String baseVersion, List hostParticipants,
                                       Callback callback) {
        // occurrenceId goes both in the path and into the body through buildOccurrenceRequest.
        requestWithCallback(service.replaceOccurrenceHosts(groupNo, occurrenceId,
                HallRequestPayloads.buildOccurrenceRequest(requestId, baseVersion, occurrenceId, hostParticipants)), callback);
    }

    public void replaceCurrentHosts(String groupNo, String occurrenceId,
                                    String baseVersion,
                                    List hostParticipants,
                                    String requestId,
                                    Callback callback) {
        // Same body as replaceOccurrenceHosts, but the endpoint has no occurrence in its path, so
        // the occurrence is identified only by the body.
        requestWithCallback(service.replaceCurrentHosts(groupNo,
                HallRequestPayloads.buildOccurrenceRequest(requestId, baseVersion, occurrenceId, hostParticipants)), callback);
    }

    //  调用方使用的名称

    public void getMyGuildCertifications(Callback callback) {
        // Alias kept for callers; it behaves exactly like getGuildCertifications.
        getGuildCertifications(callback);
    }

    public void saveGuildCertificationDraft(String applicationId, String previousApplicationId, String baseVersion,
                                            String guildName, String platformGuildId, String logoAssetId,
                                            String requestId, Callback callback) {
        saveGuildDraft(applicationId, previousApplicationId, baseVersion, guildName, platformGuildId, logoAssetId,
                requestId, callback);
    }

    public void setGuildBindingDefault(String groupNo, String guildId, String baseVersion, Callback callback) {
        // Goes through the generated-id overload, so each call carries a new request id.
        setGuildBinding(groupNo, guildId, baseVersion, callback);
    }

    public void setGuildCertificationLinkDefault(String groupNo, String applicationId, String baseVersion, Callback callback) {
        // Also uses the generated-id overload of setGuildCertificationLink.
        setGuildCertificationLink(groupNo, applicationId, baseVersion, callback);
    }

    public void applyBenefitRuleSourceDefault(String groupNo, String optionsVersion, String baseVersion,
                                              HallBenefitRules.SourceRef source, Callback callback) {
        applyBenefitRuleSource(groupNo, optionsVersion, baseVersion, source, callback);
    }

    public void createReportType(String groupNo, String baseVersion, JSONObject changes, Callback callback) {
        createStatistic(groupNo, baseVersion, changes, callback);
    }

    public void updateReportType(String groupNo, String typeId, String baseVersion, String itemVersion,
                                 JSONObject changes, Callback callback) {
        updateStatistic(groupNo, typeId, baseVersion, itemVersion, changes, callback);
    }

    public void deleteReportType(String groupNo, String typeId, String baseVersion, String itemVersion, Callback callback) {
        deleteStatistic(groupNo, typeId, baseVersion, itemVersion, callback);
    }

    public void getManagedGroups(String keyword, Callback callback) {
        // Alias for getManagedScopeBindings, with the same fixed paging arguments.
        getManagedScopeBindings(keyword, callback);
    }

    public void updateGroupInfo(String groupNo, String name, Callback callback) {
        // Alias for updateGuildInfo, which sends only the name and is handled by plain request
        // rather than requestWithCallback.
        updateGuildInfo(groupNo, name, callback);
    }

    public void updateOccurrenceHosts(String groupNo, String occurrenceId, String requestId, String baseVersion,
                                      List hostParticipants, Callback callback) {
        replaceOccurrenceHosts(groupNo, occurrenceId, requestId, baseVersion, hostParticipants, callback);
    }

    public void updateFixedSlotHosts(String groupNo, String occurrenceId, String baseVersion, List hostParticipants,
                                     String requestId, Callback callback) {
        // Argument order matches replaceCurrentHosts, with baseVersion before the host list and
        // requestId last, unlike updateOccurrenceHosts.
        replaceCurrentHosts(groupNo, occurrenceId, baseVersion, hostParticipants, requestId, callback);
    }
}
