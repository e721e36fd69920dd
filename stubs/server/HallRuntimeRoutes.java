package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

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
 * Left out: the real server's time windows for joining, task and top-card ordering, reminders.
 */
public class HallRuntimeRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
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
            member.addProperty("state", "eligible");
            member.addProperty("position", eligible + 1);
            member.addProperty("entry_kind", HallRoutes.text(body, "entry_kind"));
            member.addProperty("source_kind", uid.equals(call.uid) ? "self" : "proxy");
            memberships.add(member);
            bumpQueueVersion(runtime);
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
            bumpQueueVersion(runtime);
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
                bumpQueueVersion(runtime);
                HallRoutes.store(server, "hall/groups/" + groupNo + "/runtime", runtime);
            }
            return ApiServer.Reply.json(200, away);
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
            queue.addProperty("version", String.valueOf(Long.parseLong(stored) + 1));
            settings.add("queue", queue);
            String config = HallRoutes.text(settings, "config_version");
            settings.addProperty("config_version", String.valueOf((config.isEmpty() ? 0 : Long.parseLong(config)) + 1));
            HallRoutes.store(server, path, settings);
            JsonObject answer = new JsonObject();
            answer.add("queue", queue);
            answer.add("config_version", settings.get("config_version"));
            return ApiServer.Reply.json(200, answer);
        });
    }

    private static String awayPath(String groupNo, String uid) {
        return "hall/groups/" + groupNo + "/away/" + uid;
    }

    private static JsonObject runtime(ApiServer server, String groupNo) {
        return HallRoutes.objectOr(HallRoutes.read(server, "hall/groups/" + groupNo + "/runtime")).deepCopy();
    }

    private static JsonArray memberships(JsonObject runtime) {
        if (!runtime.has("memberships")) runtime.add("memberships", new JsonArray());
        return runtime.getAsJsonArray("memberships");
    }

    private static JsonObject membershipOf(JsonObject runtime, String uid) {
        for (JsonElement m : memberships(runtime)) {
            if (HallRoutes.text(m.getAsJsonObject(), "uid").equals(uid)) return m.getAsJsonObject();
        }
        return null;
    }

    private static void bumpQueueVersion(JsonObject runtime) {
        String version = HallRoutes.text(runtime, "queue_version");
        runtime.addProperty("queue_version", String.valueOf((version.isEmpty() ? 0 : Long.parseLong(version)) + 1));
    }
}
