package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: a hall group's room profile, its name, its fixed gears and the
 * paths a group without hall settings answers.
 * - PUT groups/{g} ({name}): keeps the group's name at groups/{g}; answers {status 200, msg}.
 * - GET hall/groups/{g}/profile: the stored profile, group_name from groups/{g} when renamed.
 * - PUT hall/groups/{g}/profile ({base_version, changes}): base_version must be the stored
 *   version, "0" before the first change (409 otherwise); changes are merged (platform_code and room_type_code become the
 *   platform / room type of that code from the stored profile/options); the version goes up;
 *   answers the profile.
 * - GET hall/groups/{g}/settings, settings/public, settings/options, profile/options: the stored
 *   item; a group with none of it answers 404 GROUP_NOT_FOUND, as for an unknown group.
 * - GET hall/data-center/groups: the stored list, else no groups ({items: []}).
 * - GET hall/groups/{g}/reports: the stored reports (collection hall/groups/{g}/reports) as a
 *   report list {group_no, items, has_more, next_cursor}; scope "mine" keeps the caller's.
 * - POST hall/groups/{g}/gears: a fixed gear kept in hall/groups/{g}/gear-schedules (enabled);
 *   GET gear-schedules lists them; PUT/DELETE gear-schedules/{id} change or remove one when
 *   base_version is its version (409 otherwise).
 * Left out: permissions by role, gear overlaps, report filters and paging.
 */
public class HallProfileRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
        server.route("PUT", "groups/([^/]+)", false, call -> {
            JsonObject group = new JsonObject();
            group.addProperty("group_no", call.match.group(1));
            group.addProperty("name", HallRoutes.text(call.json().getAsJsonObject(), "name"));
            HallRoutes.store(server, "groups/" + call.match.group(1), group);
            return Store.ok();
        });
        server.route("GET", "hall/groups/([^/]+)/profile", false, call -> {
            JsonElement profile = HallRoutes.read(server, "hall/groups/" + call.match.group(1) + "/profile");
            return profile.isJsonObject() ? ApiServer.Reply.json(200, named(server, call.match.group(1), profile.getAsJsonObject()))
                    : notFound();
        });
        server.route("PUT", "hall/groups/([^/]+)/profile", false, call -> updateProfile(server, call.match.group(1), call.json().getAsJsonObject()));
        server.route("GET", "hall/groups/([^/]+)/(settings|settings/public|settings/options|profile/options)", false, call -> {
            JsonElement stored = HallRoutes.read(server, call.path);
            return stored.isJsonObject() ? ApiServer.Reply.json(200, stored) : notFound();
        });
        server.route("GET", "hall/data-center/groups", false, call -> {
            JsonElement stored = HallRoutes.read(server, call.path);
            if (stored.isJsonObject()) return ApiServer.Reply.json(200, stored);
            JsonObject none = new JsonObject();
            none.addProperty("schema_version", 1);
            none.add("items", new JsonArray());
            none.addProperty("next_cursor", "");
            return ApiServer.Reply.json(200, none);
        });
        server.route("GET", "hall/groups/([^/]+)/reports", false, call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("schema_version", 1);
            answer.addProperty("group_no", call.match.group(1));
            JsonArray items = new JsonArray();
            boolean mine = "mine".equals(call.query.get("scope"));
            for (JsonObject report : server.store.list(call.path, new HashMap<>())) {
                if (mine && !HallRoutes.text(report, "uid").equals(call.uid)) continue;
                JsonObject item = report.deepCopy();
                if (!item.has("report_id")) item.addProperty("report_id", HallRoutes.text(report, "id"));
                items.add(item);
            }
            answer.add("items", items);
            answer.addProperty("has_more", false);
            answer.addProperty("next_cursor", "");
            return ApiServer.Reply.json(200, answer);
        });
        server.route("POST", "hall/groups/([^/]+)/gears", false, call -> {
            JsonObject gear = scheduleFields(call.json().getAsJsonObject());
            gear.addProperty("enabled", true);
            JsonObject stored = server.store.create("hall/groups/" + call.match.group(1) + "/gear-schedules", gear);
            JsonObject answer = schedule(stored);
            answer.addProperty("gear_id", HallRoutes.text(answer, "schedule_id"));
            return ApiServer.Reply.json(200, answer);
        });
        server.route("GET", "hall/groups/([^/]+)/gear-schedules", false, call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("schema_version", 1);
            answer.addProperty("group_no", call.match.group(1));
            JsonArray items = new JsonArray();
            for (JsonObject stored : server.store.list(call.path, new HashMap<>())) items.add(schedule(stored));
            answer.add("items", items);
            return ApiServer.Reply.json(200, answer);
        });
        server.route("PUT", "hall/groups/([^/]+)/gear-schedules/([^/]+)", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject update = scheduleFields(body);
            update.add("base_version", body.get("base_version"));
            ApiServer.Call patch = new ApiServer.Call("PATCH", call.path, new HashMap<>(),
                    update.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
            ApiServer.Reply reply = server.store.handle(patch);
            if (reply.status != 200) return reply;
            return ApiServer.Reply.json(200, schedule(HallRoutes.read(server, call.path).getAsJsonObject()));
        });
        server.route("DELETE", "hall/groups/([^/]+)/gear-schedules/([^/]+)", false, call -> {
            JsonElement stored = HallRoutes.read(server, call.path);
            if (!stored.isJsonObject()) return ApiServer.Reply.error(404, "档位不存在");
            if (!HallRoutes.text(stored.getAsJsonObject(), "version").equals(HallRoutes.text(call.json().getAsJsonObject(), "base_version"))) {
                return ApiServer.Reply.error(409, "档位已被他人修改，请刷新后重试");
            }
            server.store.handle(new ApiServer.Call("DELETE", call.path, new HashMap<>(), new byte[0], null));
            JsonObject answer = new JsonObject();
            answer.addProperty("schema_version", 1);
            answer.addProperty("group_no", call.match.group(1));
            answer.addProperty("deleted_count", 1);
            return ApiServer.Reply.json(200, answer);
        });
    }

    /** Keeps a leave record of the group as the report route would (also used by tests). */
    public static JsonObject addReport(ApiServer server, String groupNo, JsonObject report) {
        return server.store.create("hall/groups/" + groupNo + "/reports", report);
    }

    private static ApiServer.Reply updateProfile(ApiServer server, String groupNo, JsonObject body) {
        String path = "hall/groups/" + groupNo + "/profile";
        JsonElement stored = HallRoutes.read(server, path);
        JsonObject profile = stored.isJsonObject() ? stored.getAsJsonObject().deepCopy() : new JsonObject();
        if (!profile.has("version")) profile.addProperty("group_no", groupNo);
        String version = profile.has("version") ? HallRoutes.text(profile, "version") : "0";
        if (!version.equals(HallRoutes.text(body, "base_version"))) {
            JsonObject conflict = new JsonObject();
            conflict.addProperty("status", 409);
            conflict.addProperty("code", "HALL_PROFILE_VERSION_CONFLICT");
            conflict.addProperty("msg", "厅资料已被他人修改，请刷新后重试");
            return ApiServer.Reply.json(409, conflict);
        }
        JsonObject options = HallRoutes.objectOr(HallRoutes.read(server, path + "/options"));
        JsonObject changes = body.has("changes") ? body.getAsJsonObject("changes") : new JsonObject();
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (change.getKey().equals("platform_code")) {
                profile.add("platform", option(options, "platforms", change.getValue().getAsString()));
            } else if (change.getKey().equals("room_type_code")) {
                profile.add("room_type", option(options, "room_types", change.getValue().getAsString()));
            } else {
                profile.add(change.getKey(), change.getValue());
            }
        }
        HallRoutes.store(server, path, profile);
        return ApiServer.Reply.json(200, named(server, groupNo, HallRoutes.read(server, path).getAsJsonObject()));
    }

    /** The option of the stored list whose code is code (null when none is). */
    private static JsonElement option(JsonObject options, String list, String code) {
        if (options.has(list)) {
            for (JsonElement item : options.getAsJsonArray(list)) {
                if (HallRoutes.text(item.getAsJsonObject(), "code").equals(code)) return item;
            }
        }
        return null;
    }

    private static JsonObject named(ApiServer server, String groupNo, JsonObject profile) {
        JsonElement group = HallRoutes.read(server, "groups/" + groupNo);
        JsonObject answer = profile.deepCopy();
        answer.addProperty("version", HallRoutes.text(profile, "version"));
        if (group.isJsonObject()) answer.addProperty("group_name", HallRoutes.text(group.getAsJsonObject(), "name"));
        return answer;
    }

    private static final List<String> SCHEDULE_FIELDS = List.of("gear_type", "start_minute", "end_minute",
            "max_member_count", "host_uids", "fixed_member_uids");

    private static JsonObject scheduleFields(JsonObject body) {
        JsonObject fields = new JsonObject();
        for (String key : SCHEDULE_FIELDS) {
            if (body.has(key)) fields.add(key, body.get(key));
        }
        return fields;
    }

    private static JsonObject schedule(JsonObject stored) {
        JsonObject item = stored.deepCopy();
        item.addProperty("schedule_id", HallRoutes.text(stored, "id"));
        item.addProperty("version", HallRoutes.text(stored, "version"));
        item.addProperty("gear_no", HallRoutes.text(stored, "id"));
        item.addProperty("cross_day", item.has("end_minute") && item.has("start_minute")
                && item.get("end_minute").getAsInt() <= item.get("start_minute").getAsInt());
        return item;
    }

    private static ApiServer.Reply notFound() {
        JsonObject error = new JsonObject();
        error.addProperty("status", 404);
        error.addProperty("code", "GROUP_NOT_FOUND");
        error.addProperty("msg", "群不存在或未开启厅设置");
        return ApiServer.Reply.json(404, error);
    }
}
