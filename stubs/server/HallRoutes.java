package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the API server stand-in: the hall paths that compute rather than store. Everything else
 * of hall/... is the generic store.
 * - hall/favorite-groups: PUT/DELETE {g} keeps the caller's favourites (group_no, name and avatar
 *   from the group's stored profile); GET lists them as {schema_version, items}.
 * - GET hall/groups/{g}/runtime-context: the stored hall/groups/{g}/runtime (cycle_id,
 *   occurrence_id, coverage_start_at, coverage_end_at, memberships and any other cycle field
 *   stored with them) as the serving binding's cycle and occurrence, with the server time of now; the cycle is "collecting" before the coverage window, "serving"
 *   in it, "settled" after it.
 * - POST hall/batch/away-sessions: per item, succeeds when the group's stored cycle and occurrence
 *   match and the membership is the caller's, eligible or standby; that membership becomes "away".
 * - POST hall/batch/queue-entries: per item, the caller joins the group's stored cycle before it
 *   begins, at the expected queue_version (see queueBatch). runtime-context gives such a cycle also
 *   as the booking binding.
 * - POST hall/conversation-metadata/batch: per group, from its stored profile (platform_name,
 *   platform_room_id), guild-binding (+ hall/guilds/{id}: name, verified) and mode (enabled);
 *   hall_state from the mode and runtime (see hallState), empty for a disabled hall.
 * - POST hall/guild/assets (multipart: purpose, file): a guild asset of the caller (asset_id,
 *   purpose, content_type, size_bytes, status "temporary").
 * - GET hall/guild-certifications/mine: the caller's applications, newest first.
 * - PUT hall/guild-certifications/draft: without application_id a new UNSUBMITTED application;
 *   with it the caller's draft is changed when base_version is its version (409 otherwise, or
 *   when it is no longer a draft); the logo must be the caller's logo asset.
 * - POST hall/guild-certifications/{id}/submit: same version check; the company fields and the
 *   licence asset are set, the legal id kept masked, status PENDING.
 * The review (APPROVED/REJECTED) is the operators' side: reviewCertification; an approved
 *   application becomes an ACTIVE guild of the applicant at hall/guilds/{id}.
 * - GET hall/guilds/mine: the caller's guilds.
 * - hall/groups/{g}/guild-binding and guild-certification-link: GET answers the stored one (404
 *   before the first); PUT binds an ACTIVE guild of the caller (guild_id) or links an
 *   application of the caller (application_id), DELETE unbinds or unlinks, each when
 *   base_version is the stored version ("0" before the first; 409 otherwise). A link answers
 *   its application as it stands (certification: names, verification_state).
 * - PUT hall/groups/{g}/benefit-rules: when base_version is the stored set's version (409
 *   otherwise), its rules are replaced (group_no, permissions kept), the version goes up; answers
 *   the set.
 */
public class HallRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
        server.route("GET", "hall/favorite-groups", false, call ->
                ApiServer.Reply.json(200, favourites(server, call.uid)));
        server.route("PUT", "hall/favorite-groups/([^/]+)", false, call -> {
            JsonObject item = favourite(server, call.match.group(1));
            JsonObject list = favourites(server, call.uid);
            removeGroup(list.getAsJsonArray("items"), call.match.group(1));
            list.getAsJsonArray("items").add(item);
            store(server, "hall/favorite-groups/" + call.uid, list);
            JsonObject answer = new JsonObject();
            answer.addProperty("schema_version", 1);
            answer.add("item", item);
            return ApiServer.Reply.json(200, answer);
        });
        server.route("DELETE", "hall/favorite-groups/([^/]+)", false, call -> {
            JsonObject list = favourites(server, call.uid);
            removeGroup(list.getAsJsonArray("items"), call.match.group(1));
            store(server, "hall/favorite-groups/" + call.uid, list);
            return Store.ok();
        });
        server.route("GET", "hall/groups/([^/]+)/runtime-context", false, call ->
                ApiServer.Reply.json(200, runtimeContext(server, call.match.group(1))));
        server.route("POST", "hall/batch/away-sessions", false, call -> awayBatch(server, call));
        server.route("POST", "hall/batch/queue-entries", false, call -> queueBatch(server, call));
        server.route("POST", "hall/guild/assets", false, call -> guildAsset(server, call));
        server.route("GET", "hall/guild-certifications/mine", false, call ->
                ApiServer.Reply.json(200, items(certifications(server, call.uid))));
        server.route("PUT", "hall/guild-certifications/draft", false, call ->
                certification(server, call.uid, text(call.json().getAsJsonObject(), "application_id"), call.json().getAsJsonObject(), false));
        server.route("POST", "hall/guild-certifications/([^/]+)/submit", false, call ->
                certification(server, call.uid, call.match.group(1), call.json().getAsJsonObject(), true));
        server.route("GET", "hall/guilds/mine", false, call -> {
            JsonArray items = new JsonArray();
            for (JsonObject guild : server.store.children("hall/guilds").values()) {
                if (call.uid.equals(text(guild, "owner_uid"))) items.add(guild);
            }
            return ApiServer.Reply.json(200, items(items));
        });
        server.route("GET", "hall/groups/([^/]+)/(guild-binding|guild-certification-link)", false, call -> {
            JsonElement stored = read(server, call.path);
            return stored.isJsonObject() ? ApiServer.Reply.json(200, linkOf(server, stored.getAsJsonObject())) : ApiServer.Reply.error(404, "未关联公会");
        });
        server.route("PUT", "hall/groups/([^/]+)/guild-binding", false, call -> {
            JsonObject guild = objectOr(read(server, "hall/guilds/" + text(call.json().getAsJsonObject(), "guild_id"))).deepCopy();
            if (!call.uid.equals(text(guild, "owner_uid")) || !"ACTIVE".equals(text(guild, "status"))) return ApiServer.Reply.error(404, "公会不存在");
            guild.addProperty("bound", true);
            guild.addProperty("group_no", call.match.group(1));
            guild.addProperty("verification_state", "VERIFIED");
            JsonObject binding = new JsonObject();
            binding.addProperty("bound", true);
            binding.addProperty("guild_id", text(guild, "guild_id"));
            binding.add("guild", guild);
            return relink(server, call, binding);
        });
        server.route("PUT", "hall/groups/([^/]+)/guild-certification-link", false, call -> {
            String applicationId = text(call.json().getAsJsonObject(), "application_id");
            if (application(certifications(server, call.uid), applicationId) == null) return ApiServer.Reply.error(404, "认证申请不存在");
            JsonObject link = new JsonObject();
            link.addProperty("linked", true);
            link.addProperty("application_id", applicationId);
            link.addProperty("applicant_uid", call.uid);
            return relink(server, call, link);
        });
        server.route("DELETE", "hall/groups/([^/]+)/(guild-binding|guild-certification-link)", false, call -> relink(server, call, new JsonObject()));
        server.route("PUT", "hall/groups/([^/]+)/benefit-rules", false, call -> {
            JsonObject set = objectOr(read(server, call.path)).deepCopy();
            JsonObject body = call.json().getAsJsonObject();
            if (!text(set, "version").equals(text(body, "base_version"))) return ApiServer.Reply.error(409, "福利规则已被他人修改，请刷新后重试");
            set.add("rules", body.get("rules"));
            store(server, call.path, set);
            return ApiServer.Reply.json(200, read(server, call.path));
        });
        server.route("POST", "hall/conversation-metadata/batch", false, call -> {
            JsonArray items = new JsonArray();
            for (JsonElement groupNo : call.json().getAsJsonObject().getAsJsonArray("group_nos")) {
                items.add(metadata(server, groupNo.getAsString()));
            }
            return ApiServer.Reply.json(200, items(items));
        });
    }

    private static JsonObject favourites(ApiServer server, String uid) {
        JsonObject list = objectOr(read(server, "hall/favorite-groups/" + uid));
        return items(list.has("items") ? list.getAsJsonArray("items") : new JsonArray());
    }

    /** A list answer: {schema_version 1, items}. */
    static JsonObject items(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("schema_version", 1);
        answer.add("items", items);
        return answer;
    }

    private static void removeGroup(JsonArray items, String groupNo) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (text(items.get(i).getAsJsonObject(), "group_no").equals(groupNo)) items.remove(i);
        }
    }

    private static JsonObject favourite(ApiServer server, String groupNo) {
        JsonObject profile = changesOf(read(server, "hall/groups/" + groupNo + "/profile"));
        JsonObject item = new JsonObject();
        item.addProperty("group_no", groupNo);
        item.addProperty("name", text(profile, "name"));
        item.addProperty("avatar", text(profile, "avatar"));
        return item;
    }

    private static JsonObject runtimeContext(ApiServer server, String groupNo) {
        JsonObject runtime = objectOr(read(server, "hall/groups/" + groupNo + "/runtime"));
        long now = System.currentTimeMillis();
        JsonObject context = new JsonObject();
        context.addProperty("schema_version", 1);
        context.addProperty("group_no", groupNo);
        context.addProperty("server_time", iso(now));
        if (!runtime.has("cycle_id")) {
            return context;
        }
        JsonObject cycle = runtime.deepCopy();
        cycle.remove("occurrence_id");
        cycle.remove("version");
        if (!cycle.has("memberships")) cycle.add("memberships", new JsonArray());
        long start = parse(text(runtime, "coverage_start_at"));
        cycle.addProperty("state", now < start ? "collecting"
                : now < parse(text(runtime, "coverage_end_at")) ? "serving" : "settled");
        JsonObject occurrence = new JsonObject();
        occurrence.addProperty("occurrence_id", text(runtime, "occurrence_id"));
        // The host settings' 临时主持 takes a binding's occurrence only with its version and hosts.
        occurrence.addProperty("version", text(runtime, "version"));
        occurrence.add("hosts", runtime.has("hosts") ? runtime.get("hosts") : new JsonArray());
        occurrence.addProperty("planned_start_at", text(runtime, "coverage_start_at"));
        occurrence.addProperty("planned_end_at", text(runtime, "coverage_end_at"));
        JsonObject binding = new JsonObject();
        binding.add("cycle", cycle);
        binding.add("occurrence", occurrence);
        context.add("serving_binding", binding);
        // A cycle not yet begun is also the one queued into.
        if ("collecting".equals(text(cycle, "state"))) context.add("booking_binding", binding);
        return context;
    }

    /** One item of a batch: fills item (result, or code and message) from its group's stored runtime; true on success. */
    private interface BatchItem {
        boolean apply(JsonObject input, JsonObject runtime, JsonObject item);
    }

    /** Applies rule to each item against its group's stored runtime (stored again on success); the batch answer. */
    private static ApiServer.Reply batch(ApiServer server, ApiServer.Call call, BatchItem rule) {
        JsonObject body = call.json().getAsJsonObject();
        JsonArray items = new JsonArray();
        int successes = 0;
        for (JsonElement element : body.getAsJsonArray("items")) {
            JsonObject input = element.getAsJsonObject();
            String groupNo = text(input, "group_no");
            JsonObject runtime = objectOr(read(server, "hall/groups/" + groupNo + "/runtime"));
            JsonObject item = new JsonObject();
            item.addProperty("group_no", groupNo);
            item.addProperty("cycle_id", text(input, "cycle_id"));
            boolean ok = rule.apply(input, runtime, item);
            if (ok) {
                store(server, "hall/groups/" + groupNo + "/runtime", runtime);
                successes++;
            }
            item.addProperty("success", ok);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", text(body, "request_id"));
        answer.addProperty("schema_version", 1);
        answer.addProperty("total_count", items.size());
        answer.addProperty("success_count", successes);
        answer.addProperty("failure_count", items.size() - successes);
        answer.add("items", items);
        return ApiServer.Reply.json(200, answer);
    }

    private static ApiServer.Reply awayBatch(ApiServer server, ApiServer.Call call) {
        return batch(server, call, (input, runtime, item) -> {
            item.addProperty("membership_id", text(input, "membership_id"));
            item.addProperty("expected_occurrence_id", text(input, "expected_occurrence_id"));
            JsonObject membership = null;
            if (text(runtime, "cycle_id").equals(text(input, "cycle_id"))
                    && text(runtime, "occurrence_id").equals(text(input, "expected_occurrence_id"))
                    && runtime.has("memberships")) {
                for (JsonElement m : runtime.getAsJsonArray("memberships")) {
                    JsonObject candidate = m.getAsJsonObject();
                    if (text(candidate, "membership_id").equals(text(input, "membership_id"))
                            && text(candidate, "uid").equals(call.uid)) {
                        membership = candidate;
                    }
                }
            }
            String state = membership == null ? "" : text(membership, "state");
            boolean ok = "eligible".equals(state) || "standby".equals(state);
            if (ok) {
                membership.addProperty("state", "away");
            } else {
                item.addProperty("code", membership == null ? "HALL_NOT_MEMBER" : "HALL_RUNTIME_VERSION_CONFLICT");
                item.addProperty("message", membership == null ? "不在当前麦序中" : "麦序状态已变化");
            }
            return ok;
        });
    }

    /**
     * Per item, succeeds when the group's stored cycle is the item's, not yet begun, at the
     * expected queue_version, the caller not in it (eligible or standby) and max_member_count not
     * reached; the caller joins as "eligible" at the next position and queue_version goes up.
     */
    private static ApiServer.Reply queueBatch(ApiServer server, ApiServer.Call call) {
        return batch(server, call, (input, runtime, item) -> {
            if (!runtime.has("memberships")) runtime.add("memberships", new JsonArray());
            JsonArray memberships = runtime.getAsJsonArray("memberships");
            int eligible = 0;
            boolean queued = false;
            for (JsonElement m : memberships) {
                String state = text(m.getAsJsonObject(), "state");
                if ("eligible".equals(state)) eligible++;
                if (text(m.getAsJsonObject(), "uid").equals(call.uid) && ("eligible".equals(state) || "standby".equals(state))) queued = true;
            }
            int max = runtime.has("max_member_count") ? runtime.get("max_member_count").getAsInt() : 0;
            String code = !runtime.has("cycle_id") || !text(runtime, "cycle_id").equals(text(input, "cycle_id"))
                    || System.currentTimeMillis() >= parse(text(runtime, "coverage_start_at")) ? "HALL_NO_BOOKING_CYCLE"
                    : !text(runtime, "queue_version").equals(text(input, "expected_version")) ? "HALL_QUEUE_VERSION_CONFLICT"
                    : queued ? "HALL_ALREADY_QUEUED"
                    : max > 0 && eligible >= max ? "HALL_QUEUE_FULL" : "";
            if (code.isEmpty()) {
                JsonObject member = new JsonObject();
                member.addProperty("membership_id", "m" + (memberships.size() + 1));
                member.addProperty("cycle_id", text(runtime, "cycle_id"));
                member.addProperty("uid", call.uid);
                member.addProperty("state", "eligible");
                member.addProperty("position", eligible + 1);
                member.addProperty("entry_kind", text(input, "entry_kind"));
                member.addProperty("source_kind", "self");
                memberships.add(member);
                bump(runtime, "queue_version");
                item.add("result", member);
                item.addProperty("queue_version", text(runtime, "queue_version"));
            } else {
                item.addProperty("code", code);
                item.addProperty("message", "HALL_NO_BOOKING_CYCLE".equals(code) ? "当前没有可排档期"
                        : "HALL_QUEUE_VERSION_CONFLICT".equals(code) ? "麦序状态已变化"
                        : "HALL_ALREADY_QUEUED".equals(code) ? "已在该档期名单中" : "麦序已满");
            }
            return code.isEmpty();
        });
    }

    private static JsonObject metadata(ApiServer server, String groupNo) {
        JsonObject profile = changesOf(read(server, "hall/groups/" + groupNo + "/profile"));
        JsonObject binding = objectOr(read(server, "hall/groups/" + groupNo + "/guild-binding"));
        JsonObject mode = changesOf(read(server, "hall/groups/" + groupNo + "/mode"));
        JsonObject guild = binding.has("guild_id")
                ? objectOr(read(server, "hall/guilds/" + text(binding, "guild_id"))) : new JsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("group_no", groupNo);
        item.addProperty("platform_name", text(profile, "platform_name"));
        item.addProperty("platform_room_id", text(profile, "platform_room_id"));
        item.addProperty("guild_name", text(guild, "name"));
        boolean verified = guild.has("verified") && guild.get("verified").getAsBoolean();
        item.addProperty("guild_verified", verified);
        item.addProperty("verification_state", verified ? "approved" : binding.has("guild_id") ? "pending" : "none");
        item.addProperty("hall_state", mode.has("enabled") && mode.get("enabled").getAsBoolean() ? hallState(server, groupNo) : "");
        return item;
    }

    /**
     * The state of an enabled hall from its stored runtime: SCHEDULING while its cycle has not
     * begun (members queue into it), QUEUEING while it serves, RESTING without a cycle or after it.
     */
    private static String hallState(ApiServer server, String groupNo) {
        JsonObject runtime = objectOr(read(server, "hall/groups/" + groupNo + "/runtime"));
        long now = System.currentTimeMillis();
        if (!runtime.has("cycle_id") || now >= parse(text(runtime, "coverage_end_at"))) return "RESTING";
        return now < parse(text(runtime, "coverage_start_at")) ? "SCHEDULING" : "QUEUEING";
    }

    private static ApiServer.Reply guildAsset(ApiServer server, ApiServer.Call call) {
        JsonObject asset = new JsonObject();
        for (ApiServer.Part part : call.parts()) {
            if ("file".equals(part.name)) {
                asset.addProperty("content_type", part.contentType);
                asset.addProperty("size_bytes", part.value.length());
            } else {
                asset.addProperty(part.name, part.value.trim());
            }
        }
        if (!asset.has("size_bytes") || asset.get("size_bytes").getAsLong() == 0) return ApiServer.Reply.error(400, "缺少文件");
        asset.addProperty("schema_version", 1);
        asset.addProperty("status", "temporary");
        asset.addProperty("owner_uid", call.uid);
        JsonObject stored = server.store.create("hall/guild/assets", asset);
        stored.addProperty("asset_id", text(stored, "id"));
        return ApiServer.Reply.json(200, stored);
    }

    private static JsonArray certifications(ApiServer server, String uid) {
        JsonObject stored = objectOr(read(server, "hall/guild-certifications/user/" + uid));
        return stored.has("items") ? stored.getAsJsonArray("items") : new JsonArray();
    }

    private static JsonObject application(JsonArray items, String applicationId) {
        for (JsonElement element : items) {
            if (text(element.getAsJsonObject(), "application_id").equals(applicationId)) return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * Stores item (group_no added) as the binding or link at the call's path when base_version is
     * the stored version ("0" before the first; 409 otherwise); answers it as linkOf.
     */
    private static ApiServer.Reply relink(ApiServer server, ApiServer.Call call, JsonObject item) {
        JsonObject stored = objectOr(read(server, call.path));
        String version = stored.has("version") ? text(stored, "version") : "0";
        if (!version.equals(text(call.json().getAsJsonObject(), "base_version"))) return ApiServer.Reply.error(409, "公会关联已变化，请刷新后重试");
        item.addProperty("group_no", call.match.group(1));
        store(server, call.path, item);
        return ApiServer.Reply.json(200, linkOf(server, objectOr(read(server, call.path))));
    }

    /** A stored binding as it is; a stored link with its application as it stands (certification). */
    private static JsonObject linkOf(ApiServer server, JsonObject stored) {
        JsonObject answer = stored.deepCopy();
        JsonObject item = application(certifications(server, text(stored, "applicant_uid")), text(stored, "application_id"));
        if (item == null) return answer;
        JsonObject certification = new JsonObject();
        for (String field : new String[]{"guild_name", "company_name", "platform_guild_id", "logo_asset_id"}) certification.addProperty(field, text(item, field));
        certification.addProperty("group_no", text(stored, "group_no"));
        certification.addProperty("verification_state", "APPROVED".equals(text(item, "status")) ? "VERIFIED" : text(item, "status"));
        answer.add("certification", certification);
        return answer;
    }

    /** Saves a draft (submit false) or submits the application applicationId of uid. */
    private static ApiServer.Reply certification(ApiServer server, String uid, String applicationId, JsonObject body, boolean submit) {
        JsonArray items = certifications(server, uid);
        JsonObject item = application(items, applicationId);
        if (item == null && (submit || !applicationId.isEmpty())) return ApiServer.Reply.error(404, "认证申请不存在");
        if (item != null && (!"UNSUBMITTED".equals(text(item, "status")) || !text(item, "version").equals(text(body, "base_version")))) {
            return ApiServer.Reply.error(409, "认证申请已变化，请刷新后重试");
        }
        if (!ownAsset(server, uid, text(body, "logo_asset_id"), "logo")) return ApiServer.Reply.error(400, "请上传公会LOGO");
        if (submit && !ownAsset(server, uid, text(body, "license_asset_id"), "license")) return ApiServer.Reply.error(400, "请上传企业营业执照");
        if (item == null) {
            item = new JsonObject();
            item.addProperty("schema_version", 1);
            item.addProperty("application_id", "ga" + System.nanoTime());
            item.addProperty("applicant_uid", uid);
            item.addProperty("status", "UNSUBMITTED");
            item.addProperty("version", "0");
            JsonArray newestFirst = new JsonArray();
            newestFirst.add(item);
            newestFirst.addAll(items);
            items = newestFirst;
        }
        for (String field : new String[]{"guild_name", "platform_guild_id", "logo_asset_id"}) item.addProperty(field, text(body, field));
        if (submit) {
            item.addProperty("company_name", text(body, "company_name"));
            item.addProperty("license_asset_id", text(body, "license_asset_id"));
            item.addProperty("legal_representative_name", text(body, "legal_representative_name"));
            String id = text(body, "legal_representative_id");
            item.addProperty("legal_representative_id_masked", id.length() < 8 ? "****" : id.substring(0, 3) + "***********" + id.substring(id.length() - 4));
            item.addProperty("status", "PENDING");
            item.addProperty("submitted_at", iso(System.currentTimeMillis()));
        }
        item.addProperty("version", String.valueOf(Long.parseLong(text(item, "version")) + 1));
        saveCertifications(server, uid, items);
        return ApiServer.Reply.json(200, item);
    }

    private static boolean ownAsset(ApiServer server, String uid, String assetId, String purpose) {
        JsonObject asset = objectOr(read(server, "hall/guild/assets/" + assetId));
        return !assetId.isEmpty() && uid.equals(text(asset, "owner_uid")) && purpose.equals(text(asset, "purpose"));
    }

    private static void saveCertifications(ApiServer server, String uid, JsonArray items) {
        JsonObject list = new JsonObject();
        list.add("items", items);
        store(server, "hall/guild-certifications/user/" + uid, list);
    }

    /** The operators' review of a PENDING application: APPROVED or REJECTED with a reason. */
    public static void reviewCertification(ApiServer server, String uid, String applicationId, String status, String reason) {
        JsonArray items = certifications(server, uid);
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (!text(item, "application_id").equals(applicationId) || !"PENDING".equals(text(item, "status"))) continue;
            item.addProperty("status", status);
            item.addProperty("review_reason", reason);
            item.addProperty("reviewed_at", iso(System.currentTimeMillis()));
            item.addProperty("version", String.valueOf(Long.parseLong(text(item, "version")) + 1));
            if ("APPROVED".equals(status)) {
                JsonObject guild = new JsonObject();
                guild.addProperty("guild_id", "gd" + System.nanoTime());
                for (String field : new String[]{"guild_name", "company_name", "platform_guild_id"}) guild.addProperty(field, text(item, field));
                guild.addProperty("name", text(item, "guild_name"));
                guild.addProperty("verified", true);
                guild.addProperty("verified_at", text(item, "reviewed_at"));
                guild.addProperty("owner_uid", uid);
                guild.addProperty("status", "ACTIVE");
                store(server, "hall/guilds/" + text(guild, "guild_id"), guild);
            }
        }
        saveCertifications(server, uid, items);
    }

    /** What is stored at path (also used by tests to see what the hall server holds). */
    public static JsonElement read(ApiServer server, String path) {
        ApiServer.Reply reply = server.store.handle(new ApiServer.Call("GET", path, Collections.emptyMap(), new byte[0], null));
        return JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8));
    }

    /** Stores item at path as it is (also used by tests to set what the hall server holds). */
    public static void store(ApiServer server, String path, JsonObject item) {
        JsonObject body = item.deepCopy();
        body.remove("version");
        server.store.handle(new ApiServer.Call("PUT", path, Collections.emptyMap(),
                body.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
    }

    /** Stored mutations of the app carry their fields under "changes". */
    private static JsonObject changesOf(JsonElement stored) {
        JsonObject object = objectOr(stored);
        return object.has("changes") && object.get("changes").isJsonObject() ? object.getAsJsonObject("changes") : object;
    }

    static JsonObject objectOr(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** Counts the numeric string under key one up (a missing one counts as 0). */
    static void bump(JsonObject object, String key) {
        String value = text(object, key);
        object.addProperty(key, String.valueOf((value.isEmpty() ? 0 : Long.parseLong(value)) + 1));
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static long parse(String iso) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
            return format.parse(iso).getTime();
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
