package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import imserver.ImServer;

/**
 * Part of the API server stand-in: the in-chat hall actions and the queue rules, worked on the
 * stored hall/groups/{g}/runtime (see HallRoutes) and hall/groups/{g}/settings.
 * - GET hall/groups/{g}/overview: the stored overview with active_away = the caller's away
 *   session while it is "active".
 * - POST hall/groups/{g}/queue-cycles/{c}/memberships: the caller (or target_uid) joins the
 *   stored cycle as "eligible" at the next position; 409 when already in it or when
 *   max_member_count eligible members are in; queue_version goes up.
 * - POST hall/groups/{g}/away-sessions: the caller's membership becomes "away" and an active
 *   session is kept at hall/groups/{g}/away/{uid}; 409 without an eligible membership.
 * - POST hall/groups/{g}/away-sessions/{id}/actions/return: away_version must be the session's
 *   (409 otherwise); the session is "returned" and the membership "eligible" again.
 * - PUT hall/groups/{g}/settings/queue: base_version must be the stored queue.version (409
 *   otherwise); changes ({group: {field: value}}) are merged into queue; queue.version and
 *   config_version go up; answers {queue, config_version}.
 * - POST hall/groups/{g}/report-assets (multipart, part "file"): keeps the bytes as a temporary
 *   asset; GET .../report-assets/{id}/content serves them; DELETE forgets them.
 * - POST hall/groups/{g}/report-submissions: the report of the stored statistic type
 *   (settings.report.statistic_types; 409 on a stale statistic_type_version) with its value,
 *   members and the caller's assets, which become bound; GET lists them newest first as a feed.
 * - POST/PUT/DELETE hall/groups/{g}/report/statistic-types[/{id}]: base_version must be the stored
 *   report.version and item_version the type's version (409 otherwise); the type is added (new
 *   type_id, version "1"), its changes merged (version up) or removed; report.version and
 *   config_version go up; answers {group_no, report, config_version}.
 * - POST hall/groups/{g}/thanks: base_version must be the stored card's version (409 otherwise);
 *   the caller's card (request_id, target_uid, title, waves, barrage) is stored with its version
 *   up; answers the list response {card, can_configure, can_submit_barrage, ...}, which GET
 *   hall/groups/{g}/thanks also serves. POST .../thanks/{id}/activate: the caller's barrage is
 *   kept and barrage_generation goes up (409 on a stale barrage_generation). Each, when im is set,
 *   posts a hall event (type 10200, hall.thanks.sent, action saved/barrage, the flowers effect
 *   owned by the caller) into the group as the caller.
 * Tasks, top cards and queue moves are HallInChatRoutes.
 * Left out: the real server's time windows for joining, task and top-card ordering, reminders,
 * image sizes, report revocation rules, feed paging.
 */
public class HallRuntimeRoutes implements ApiServer.RouteSet {
    public static volatile ImServer im;

    @Override
    public void register(ApiServer server) {
        registerReports(server);
        new HallInChatRoutes().register(server);
        server.route("POST", "hall/groups/([^/]+)/thanks", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject list = HallRoutes.objectOr(HallRoutes.read(server, thanksPath(groupNo)));
            JsonObject card = list.has("card") ? list.getAsJsonObject("card") : new JsonObject();
            String version = card.has("version") ? HallRoutes.text(card, "version") : "0";
            if (!version.equals(HallRoutes.text(body, "base_version"))) return ApiServer.Reply.error(409, "感谢卡已被修改");
            long now = System.currentTimeMillis();
            if (!card.has("id")) {
                card.addProperty("id", sha256(groupNo + ":" + now + ":" + call.uid));
                card.addProperty("group_no", groupNo);
                card.addProperty("barrage_generation", "1");
                card.addProperty("created_at", HallRoutes.iso(now));
            }
            card.addProperty("creator_uid", call.uid);
            card.addProperty("target_uid", HallRoutes.text(body, "target_uid"));
            card.addProperty("target_name", nameOf(server, HallRoutes.text(body, "target_uid")));
            for (String key : new String[]{"title", "today_waves", "week_waves", "barrage"}) {
                card.addProperty(key, HallRoutes.text(body, key));
            }
            card.addProperty("version", String.valueOf(Long.parseLong(version) + 1));
            card.addProperty("updated_at", HallRoutes.iso(now));
            return thanksSent(server, call, groupNo, card, "saved");
        });
        server.route("POST", "hall/groups/([^/]+)/thanks/([^/]+)/activate", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject list = HallRoutes.objectOr(HallRoutes.read(server, thanksPath(groupNo)));
            JsonObject card = list.has("card") ? list.getAsJsonObject("card") : new JsonObject();
            if (!HallRoutes.text(card, "id").equals(call.match.group(2))) return ApiServer.Reply.error(404, "感谢卡不存在");
            String generation = HallRoutes.text(card, "barrage_generation");
            if (!generation.equals(HallRoutes.text(body, "barrage_generation"))) return ApiServer.Reply.error(409, "感谢卡已被修改");
            JsonObject barrages = list.has("barrages") ? list.getAsJsonObject("barrages") : new JsonObject();
            barrages.addProperty(call.uid, HallRoutes.text(body, "barrage"));
            list.add("barrages", barrages);
            card.addProperty("barrage_generation", String.valueOf(Long.parseLong(generation) + 1));
            HallRoutes.store(server, thanksPath(groupNo), list);
            return thanksSent(server, call, groupNo, card, "barrage");
        });
        server.route("GET", "hall/groups/([^/]+)/overview", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject overview = HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/overview")).deepCopy();
            JsonObject away = HallRoutes.objectOr(HallRoutes.read(server, awayPath(groupNo, call.uid)));
            if ("active".equals(HallRoutes.text(away, "status"))) overview.add("active_away", away);
            else overview.remove("active_away");
            return ApiServer.Reply.json(200, overview);
        });
        server.route("POST", "hall/groups/([^/]+)/queue-cycles/([^/]+)/memberships", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject runtime = runtime(server, groupNo);
            if (!HallRoutes.text(runtime, "cycle_id").equals(call.match.group(2))) {
                return ApiServer.Reply.error(404, "麦序不存在");
            }
            String uid = HallRoutes.text(body, "target_uid").isEmpty() ? call.uid : HallRoutes.text(body, "target_uid");
            JsonArray memberships = memberships(runtime);
            int eligible = 0;
            for (JsonElement m : memberships) {
                JsonObject member = m.getAsJsonObject();
                if (HallRoutes.text(member, "uid").equals(uid) && !"left".equals(HallRoutes.text(member, "state"))) {
                    return ApiServer.Reply.error(409, "已在麦序中");
                }
                if ("eligible".equals(HallRoutes.text(member, "state"))) eligible++;
            }
            int max = runtime.has("max_member_count") ? runtime.get("max_member_count").getAsInt() : 0;
            if (max > 0 && eligible >= max) return ApiServer.Reply.error(409, "麦序已满");
            JsonObject member = new JsonObject();
            member.addProperty("membership_id", "m" + (memberships.size() + 1));
            member.addProperty("cycle_id", HallRoutes.text(runtime, "cycle_id"));
            member.addProperty("uid", uid);
            member.addProperty("display_name", nameOf(server, uid));
            member.addProperty("state", "eligible");
            member.addProperty("position", eligible + 1);
            member.addProperty("entry_kind", HallRoutes.text(body, "entry_kind"));
            member.addProperty("source_kind", uid.equals(call.uid) ? "self" : "proxy");
            memberships.add(member);
            HallRoutes.bump(runtime, "queue_version");
            HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
            JsonObject answer = new JsonObject();
            answer.add("membership", member);
            answer.addProperty("queue_version", HallRoutes.text(runtime, "queue_version"));
            return ApiServer.Reply.json(200, answer);
        });
        server.route("POST", "hall/groups/([^/]+)/away-sessions", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject runtime = runtime(server, groupNo);
            JsonObject member = membershipOf(runtime, call.uid);
            if (member == null || !"eligible".equals(HallRoutes.text(member, "state"))) {
                return ApiServer.Reply.error(409, "当前不在麦序中，无需离开");
            }
            member.addProperty("state", "away");
            HallRoutes.bump(runtime, "queue_version");
            HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
            JsonObject away = new JsonObject();
            away.addProperty("away_id", groupNo + "-" + call.uid + "-" + System.currentTimeMillis());
            away.addProperty("uid", call.uid);
            away.addProperty("status", "active");
            away.addProperty("started_at", HallRoutes.iso(System.currentTimeMillis()));
            away.addProperty("version", "1");
            HallRoutes.store(server, awayPath(groupNo, call.uid), away);
            return ApiServer.Reply.json(200, away);
        });
        server.route("POST", "hall/groups/([^/]+)/away-sessions/([^/]+)/actions/return", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject away = HallRoutes.objectOr(HallRoutes.read(server, awayPath(groupNo, call.uid))).deepCopy();
            if (!HallRoutes.text(away, "away_id").equals(call.match.group(2)) || !"active".equals(HallRoutes.text(away, "status"))) {
                return ApiServer.Reply.error(404, "离开记录不存在");
            }
            if (!HallRoutes.text(away, "version").equals(HallRoutes.text(call.json().getAsJsonObject(), "away_version"))) {
                return ApiServer.Reply.error(409, "离开状态已变化，请刷新后重试");
            }
            away.addProperty("status", "returned");
            away.addProperty("returned_at", HallRoutes.iso(System.currentTimeMillis()));
            away.addProperty("version", String.valueOf(Long.parseLong(HallRoutes.text(away, "version")) + 1));
            HallRoutes.store(server, awayPath(groupNo, call.uid), away);
            JsonObject runtime = runtime(server, groupNo);
            JsonObject member = membershipOf(runtime, call.uid);
            if (member != null && "away".equals(HallRoutes.text(member, "state"))) {
                member.addProperty("state", "eligible");
                HallRoutes.bump(runtime, "queue_version");
                HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
            }
            return ApiServer.Reply.json(200, away);
        });
        server.route("POST", "hall/groups/([^/]+)/report/statistic-types", false, call ->
                statisticType(server, call.match.group(1), null, call.json().getAsJsonObject()));
        server.route("PUT", "hall/groups/([^/]+)/report/statistic-types/([^/]+)", false, call ->
                statisticType(server, call.match.group(1), call.match.group(2), call.json().getAsJsonObject()));
        server.route("DELETE", "hall/groups/([^/]+)/report/statistic-types/([^/]+)", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            body.remove("changes");
            return statisticType(server, call.match.group(1), call.match.group(2), body);
        });
        server.route("PUT", "hall/groups/([^/]+)/settings/queue", false, call -> {
            String path = "hall/groups/" + call.match.group(1) + "/settings";
            JsonObject settings = HallRoutes.objectOr(HallRoutes.read(server, path)).deepCopy();
            JsonObject queue = settings.has("queue") ? settings.getAsJsonObject("queue") : new JsonObject();
            JsonObject body = call.json().getAsJsonObject();
            String stored = HallRoutes.text(queue, "version").isEmpty() ? "0" : HallRoutes.text(queue, "version");
            if (!stored.equals(HallRoutes.text(body, "base_version"))) {
                return ApiServer.Reply.error(409, "规则已被他人修改，请刷新后重试");
            }
            JsonObject changes = body.has("changes") ? body.getAsJsonObject("changes") : new JsonObject();
            for (Map.Entry<String, JsonElement> group : changes.entrySet()) {
                JsonObject target = queue.has(group.getKey()) ? queue.getAsJsonObject(group.getKey()) : new JsonObject();
                for (Map.Entry<String, JsonElement> field : group.getValue().getAsJsonObject().entrySet()) {
                    target.add(field.getKey(), field.getValue());
                }
                queue.add(group.getKey(), target);
            }
            return ApiServer.Reply.json(200, saveSection(server, path, settings, "queue", queue));
        });
    }

    /** Creates (typeId null), changes (body with changes) or removes a statistic type. */
    private static ApiServer.Reply statisticType(ApiServer server, String groupNo, String typeId, JsonObject body) {
        String path = "hall/groups/" + groupNo + "/settings";
        JsonObject settings = HallRoutes.objectOr(HallRoutes.read(server, path)).deepCopy();
        JsonObject report = settings.has("report") ? settings.getAsJsonObject("report") : new JsonObject();
        JsonArray types = report.has("statistic_types") ? report.getAsJsonArray("statistic_types") : new JsonArray();
        String stored = HallRoutes.text(report, "version").isEmpty() ? "0" : HallRoutes.text(report, "version");
        if (!stored.equals(HallRoutes.text(body, "base_version"))) {
            return ApiServer.Reply.error(409, "报备统计已被他人修改，请刷新后重试");
        }
        if (typeId == null) {
            JsonObject type = body.getAsJsonObject("changes").deepCopy();
            type.addProperty("type_id", "st" + System.nanoTime());
            type.addProperty("version", "1");
            type.addProperty("sort_order", types.size());
            types.add(type);
        } else {
            int index = -1;
            for (int i = 0; i < types.size(); i++) {
                if (HallRoutes.text(types.get(i).getAsJsonObject(), "type_id").equals(typeId)) index = i;
            }
            if (index < 0) return ApiServer.Reply.error(404, "报备统计项不存在");
            JsonObject type = types.get(index).getAsJsonObject();
            if (!HallRoutes.text(type, "version").equals(HallRoutes.text(body, "item_version"))) {
                return ApiServer.Reply.error(409, "报备统计项已变化，请刷新后重试");
            }
            if (!body.has("changes")) {
                types.remove(index);
            } else {
                for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("changes").entrySet()) {
                    type.add(field.getKey(), field.getValue());
                }
                HallRoutes.bump(type, "version");
            }
        }
        report.add("statistic_types", types);
        JsonObject answer = saveSection(server, path, settings, "report", report);
        answer.addProperty("group_no", groupNo);
        return ApiServer.Reply.json(200, answer);
    }

    /**
     * Stores section under name in the group's settings at path, one version up and with the
     * settings' config_version one up: the answer holds both.
     */
    private static JsonObject saveSection(ApiServer server, String path, JsonObject settings, String name, JsonObject section) {
        HallRoutes.bump(section, "version");
        settings.add(name, section);
        HallRoutes.bump(settings, "config_version");
        HallRoutes.store(server, path, settings);
        JsonObject answer = new JsonObject();
        answer.add(name, section);
        answer.add("config_version", settings.get("config_version"));
        return answer;
    }

    private final java.util.Map<String, byte[]> assetBytes = new java.util.HashMap<>();

    private void registerReports(ApiServer server) {
        server.route("POST", "hall/groups/([^/]+)/report-assets", false, call -> {
            JsonObject asset = new JsonObject();
            for (ApiServer.Part part : call.parts()) {
                if ("file".equals(part.name)) {
                    asset.addProperty("mime_type", part.contentType);
                    asset.addProperty("byte_size", part.value.length());
                    asset.addProperty("bytes", part.value);
                } else {
                    asset.addProperty(part.name, new String(part.value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            if (!asset.has("bytes")) return ApiServer.Reply.error(400, "缺少文件");
            byte[] bytes = HallRoutes.text(asset, "bytes").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            asset.remove("bytes");
            asset.addProperty("status", "temporary");
            asset.addProperty("owner_uid", call.uid);
            JsonObject stored = server.store.create("hall/groups/" + call.match.group(1) + "/report-assets", asset);
            stored.addProperty("asset_id", HallRoutes.text(stored, "id"));
            synchronized (assetBytes) {
                assetBytes.put(call.match.group(1) + "/" + HallRoutes.text(stored, "id"), bytes);
            }
            return ApiServer.Reply.json(200, stored);
        });
        server.route("GET", "hall/groups/([^/]+)/report-assets/([^/]+)/content", false, call -> {
            JsonObject asset = HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + call.match.group(1) + "/report-assets/" + call.match.group(2)));
            synchronized (assetBytes) {
                byte[] bytes = assetBytes.get(call.match.group(1) + "/" + call.match.group(2));
                return bytes == null ? ApiServer.Reply.error(404, "截图不存在") : new ApiServer.Reply(200, bytes, HallRoutes.text(asset, "mime_type"));
            }
        });
        server.route("POST", "hall/groups/([^/]+)/report-submissions", false, call -> {
            String groupNo = call.match.group(1);
            JsonObject body = call.json().getAsJsonObject();
            JsonObject type = null;
            JsonObject settings = HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/settings"));
            JsonObject report = settings.has("report") ? settings.getAsJsonObject("report") : new JsonObject();
            for (JsonElement t : report.has("statistic_types") ? report.getAsJsonArray("statistic_types") : new JsonArray()) {
                if (HallRoutes.text(t.getAsJsonObject(), "type_id").equals(HallRoutes.text(body, "statistic_type_id"))) type = t.getAsJsonObject();
            }
            if (type == null) return ApiServer.Reply.error(404, "报备统计项不存在");
            if (!HallRoutes.text(type, "version").equals(HallRoutes.text(body, "statistic_type_version"))) {
                return ApiServer.Reply.error(409, "报备统计项已变化，请刷新后重试");
            }
            JsonArray images = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("image_asset_ids")) {
                String path = "hall/groups/" + groupNo + "/report-assets/" + id.getAsString();
                JsonObject asset = HallRoutes.objectOr(HallRoutes.read(server, path)).deepCopy();
                if (!call.uid.equals(HallRoutes.text(asset, "owner_uid"))) return ApiServer.Reply.error(404, "截图不存在");
                asset.addProperty("status", "bound");
                HallRoutes.store(server, path, asset);
                images.add(asset);
            }
            JsonObject submission = new JsonObject();
            submission.addProperty("schema_version", 2);
            submission.addProperty("group_no", groupNo);
            submission.addProperty("request_id", HallRoutes.text(body, "request_id"));
            submission.addProperty("creator_uid", call.uid);
            submission.addProperty("statistic_type_id", HallRoutes.text(type, "type_id"));
            submission.addProperty("statistic_type_version", HallRoutes.text(type, "version"));
            submission.addProperty("statistic_name", HallRoutes.text(type, "name"));
            submission.addProperty("statistic_method", HallRoutes.text(type, "method"));
            submission.addProperty("value", HallRoutes.text(body, "value"));
            submission.addProperty("raw_value", HallRoutes.text(body, "value"));
            submission.addProperty("status", "submitted");
            submission.addProperty("created_at", HallRoutes.iso(System.currentTimeMillis()));
            submission.add("member_uids", body.get("member_uids"));
            submission.add("images", images);
            JsonObject stored = server.store.create("hall/groups/" + groupNo + "/report-submissions", submission);
            stored.addProperty("report_id", HallRoutes.text(stored, "id"));
            return ApiServer.Reply.json(200, stored);
        });
        server.route("GET", "hall/groups/([^/]+)/report-submissions", false, call -> {
            String groupNo = call.match.group(1);
            JsonArray items = new JsonArray();
            for (JsonObject stored : server.store.list("hall/groups/" + groupNo + "/report-submissions", new java.util.HashMap<>())) {
                JsonObject submission = stored.deepCopy();
                submission.addProperty("report_id", HallRoutes.text(submission, "id"));
                JsonObject item = new JsonObject();
                item.addProperty("source", "submission");
                item.addProperty("record_id", HallRoutes.text(submission, "id"));
                item.addProperty("sort_at", HallRoutes.text(submission, "created_at"));
                item.add("submission", submission);
                items.add(item);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = items.size() - 1; i >= 0; i--) newestFirst.add(items.get(i));
            JsonObject feed = new JsonObject();
            feed.addProperty("schema_version", 2);
            feed.addProperty("group_no", groupNo);
            feed.add("items", newestFirst);
            feed.addProperty("has_more", false);
            return ApiServer.Reply.json(200, feed);
        });
    }

    private static String thanksPath(String groupNo) {
        return "hall/groups/" + groupNo + "/thanks";
    }

    /** Stores card in the group's thanks list, posts the thanks event and answers the list. */
    private static ApiServer.Reply thanksSent(ApiServer server, ApiServer.Call call, String groupNo, JsonObject card, String action) {
        JsonObject list = HallRoutes.objectOr(HallRoutes.read(server, thanksPath(groupNo)));
        list.add("card", card);
        list.addProperty("can_configure", true);
        list.addProperty("can_submit_barrage", true);
        String requestId = HallRoutes.text(call.json().getAsJsonObject(), "request_id");
        String eventId = "hall-api:" + sha256(HallRoutes.text(card, "id") + ":" + action + ":" + requestId + ":" + System.nanoTime());
        list.addProperty("request_id", requestId);
        list.addProperty("event_id", eventId);
        long now = System.currentTimeMillis();
        list.addProperty("server_time", HallRoutes.iso(now));
        HallRoutes.store(server, thanksPath(groupNo), list);
        ImServer server2 = im;
        if (server2 != null) {
            JsonObject payload = new JsonObject();
            payload.addProperty("schema_version", 2);
            payload.addProperty("thanks_id", HallRoutes.text(card, "id"));
            for (String key : new String[]{"group_no", "target_uid", "target_name", "title", "today_waves", "week_waves", "barrage", "barrage_generation"}) {
                payload.addProperty(key, HallRoutes.text(card, key));
            }
            payload.addProperty("actor_uid", call.uid);
            payload.addProperty("actor_name", nameOf(server, call.uid));
            payload.addProperty("action", action);
            payload.addProperty("occurred_at", HallRoutes.iso(now));
            payload.addProperty("play_until", HallRoutes.iso(now + 8000));
            JsonObject effect = new JsonObject();
            effect.addProperty("key", "flowers");
            effect.addProperty("name", "鲜花");
            effect.addProperty("owner_uid", call.uid);
            payload.add("effect", effect);
            JsonArray barrages = new JsonArray();
            JsonObject kept = list.has("barrages") ? list.getAsJsonObject("barrages") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : kept.entrySet()) {
                JsonObject barrage = new JsonObject();
                barrage.addProperty("uid", entry.getKey());
                barrage.addProperty("name", nameOf(server, entry.getKey()));
                barrage.addProperty("text", entry.getValue().getAsString());
                barrages.add(barrage);
            }
            payload.add("barrages", barrages);
            JsonObject event = new JsonObject();
            event.addProperty("type", 10200);
            event.addProperty("event_id", eventId);
            event.addProperty("event_type", "hall.thanks.sent");
            event.addProperty("aggregate_type", "thanks");
            event.addProperty("aggregate_id", HallRoutes.text(card, "id"));
            event.addProperty("summary", "感谢卡");
            event.add("payload", payload);
            server2.sendMessage(call.uid, groupNo, 2, event);
        }
        return ApiServer.Reply.json(200, list);
    }

    static String nameOf(ApiServer server, String uid) {
        String name = HallRoutes.text(HallRoutes.objectOr(HallRoutes.read(server, "users/" + uid)), "name");
        return name.trim().isEmpty() ? uid : name;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String awayPath(String groupNo, String uid) {
        return "hall/groups/" + groupNo + "/away/" + uid;
    }

    static JsonObject runtime(ApiServer server, String groupNo) {
        return HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/runtime")).deepCopy();
    }

    static JsonArray memberships(JsonObject runtime) {
        if (!runtime.has("memberships")) runtime.add("memberships", new JsonArray());
        return runtime.getAsJsonArray("memberships");
    }

    static JsonObject membershipOf(JsonObject runtime, String uid) {
        for (JsonElement m : memberships(runtime)) {
            if (HallRoutes.text(m.getAsJsonObject(), "uid").equals(uid)) return m.getAsJsonObject();
        }
        return null;
    }
}
