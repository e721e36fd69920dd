/*
 * Keeps labels in this object's memory, not in the store: there is one insertion-ordered map per
 * owner uid, and each access goes through a lock on the outer map. Ids come from one counter
 * shared by all owners, so they are unique across callers. Validation runs before the lock. Each
 * GET rebuilds a label's members from the users collection and drops repeated uids, so count is
 * the number of distinct uids.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: the caller's contact labels (label). GET label lists them
 * with count and members (uid, name, remark from the users); POST label {name, member_uids}
 * creates one; PUT label/{id} sets name and members; DELETE label/{id} removes it. A name must
 * hold a non-blank character and at most 20 characters, and a label at least one member
 * (com.chat.label.LabelValidator), else 400.
 */
public class LabelRoutes implements ApiServer.RouteSet {
    static final int MAX_NAME_LENGTH = 20;

    /** Labels by owner uid, then by id. */
    private final Map<String, Map<String, JsonObject>> labels = new HashMap<>();
    private int nextId;

    @Override
    public void register(ApiServer server) {
        server.route("GET", "label", false, call -> {
            JsonArray list = new JsonArray();
            synchronized (labels) {
                for (JsonObject label : own(call).values()) {
                    list.add(view(server, label));
                }
            }
            return ApiServer.Reply.json(200, list);
        });
        server.route("POST", "label", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            String refused = refuse(body);
            if (refused != null) return ApiServer.Reply.error(400, refused);
            synchronized (labels) {
                JsonObject label = new JsonObject();
                label.addProperty("id", String.valueOf(++nextId));
                label.addProperty("name", body.get("name").getAsString().trim());
                label.add("member_uids", body.getAsJsonArray("member_uids"));
                own(call).put(label.get("id").getAsString(), label);
            }
            return Store.ok();
        });
        server.route("PUT", "label/([^/]+)", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            String refused = refuse(body);
            if (refused != null) return ApiServer.Reply.error(400, refused);
            synchronized (labels) {
                JsonObject label = own(call).get(call.match.group(1));
                if (label == null) return ApiServer.Reply.error(404, "标签不存在");
                label.addProperty("name", body.get("name").getAsString().trim());
                label.add("member_uids", body.getAsJsonArray("member_uids"));
            }
            return Store.ok();
        });
        server.route("DELETE", "label/([^/]+)", false, call -> {
            synchronized (labels) {
                return own(call).remove(call.match.group(1)) == null
                        ? ApiServer.Reply.error(404, "标签不存在") : Store.ok();
            }
        });
    }

    private Map<String, JsonObject> own(ApiServer.Call call) {
        return labels.computeIfAbsent(call.uid, k -> new LinkedHashMap<>());
    }

    private static String refuse(JsonObject body) {
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) return "标签名不能为空";
        if (name.length() > MAX_NAME_LENGTH) return "标签名不能超过" + MAX_NAME_LENGTH + "个字";
        JsonArray uids = body.getAsJsonArray("member_uids");
        if (uids == null || uids.size() == 0) return "标签至少需要一个成员";
        return null;
    }

    private static JsonObject view(ApiServer server, JsonObject label) {
        Map<String, JsonObject> users = new HashMap<>();
        for (JsonObject user : server.store.list("users", new HashMap<>())) {
            users.put(user.get("id").getAsString(), user);
        }
        JsonArray members = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement uid : label.getAsJsonArray("member_uids")) {
            if (seen.contains(uid.getAsString())) continue;
            seen.add(uid.getAsString());
            JsonObject user = users.get(uid.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("uid", uid.getAsString());
            member.addProperty("name", user != null && user.has("name") ? user.get("name").getAsString() : "");
            member.addProperty("remark", "");
            members.add(member);
        }
        JsonObject answer = new JsonObject();
        answer.add("id", label.get("id"));
        answer.add("name", label.get("name"));
        answer.addProperty("count", members.size());
        answer.add("members", members);
        return answer;
    }
}
