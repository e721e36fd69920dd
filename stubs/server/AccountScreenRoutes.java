package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Part of the API server stand-in: the account, group and report screens.
 * GET user/current answers the current user (uid, name, zone, phone, sex);
 * POST user/sms/destroy makes a 6-digit code for the current user (kept in collection
 * "destroy_codes" instead of an SMS); DELETE user/destroy/{code} deletes the user when the code is
 * the newest one sent, else 400;
 * PUT groups/{groupNo}/members/{uid} merges the body into the member's entry (own entry only);
 * GET report/categories lists collection "report_categories" ({id, name, children}); POST reports
 * stores a report of the current user (collection "reports").
 */
public class AccountScreenRoutes implements ApiServer.RouteSet {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(ApiServer server) {
        server.route("GET", "user/current", false, call -> {
            JsonObject user = userOf(server, call.uid);
            if (user == null) {
                return ApiServer.Reply.error(404, "用户不存在");
            }
            JsonObject view = new JsonObject();
            for (String key : new String[]{"uid", "name", "zone", "phone", "sex"}) {
                if (user.has(key)) {
                    view.add(key, user.get(key));
                }
            }
            return ApiServer.Reply.json(200, view);
        });
        server.route("POST", "user/sms/destroy", false, call -> {
            JsonObject code = new JsonObject();
            code.addProperty("uid", call.uid);
            code.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
            server.store.create("destroy_codes", code);
            return Store.ok();
        });
        server.route("DELETE", "user/destroy/(\\w+)", false, call -> {
            String expected = null;
            for (JsonObject item : server.store.list("destroy_codes", new HashMap<>())) {
                if (item.get("uid").getAsString().equals(call.uid)) {
                    expected = item.get("code").getAsString();
                }
            }
            JsonObject user = userOf(server, call.uid);
            if (user == null || expected == null || !expected.equals(call.match.group(1))) {
                return ApiServer.Reply.error(400, "验证码错误");
            }
            server.store.handle(new ApiServer.Call("DELETE", "users/" + user.get("id").getAsString(), new HashMap<>(), new byte[0], ""));
            return Store.ok();
        });
        server.route("PUT", "groups/(\\w+)/members/(\\w+)", false, call -> {
            if (!call.match.group(2).equals(call.uid)) {
                return ApiServer.Reply.error(403, "无权修改");
            }
            return server.store.handle(new ApiServer.Call("PATCH", call.path, call.query, call.body, call.contentType));
        });
        server.route("GET", "report/categories", false, call ->
                ApiServer.Reply.json(200, ApiServer.array(server.store.list("report_categories", new HashMap<>()))));
        server.route("POST", "reports", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            if (!body.has("category_id") || !body.has("channel_id")) {
                return ApiServer.Reply.error(400, "投诉分类或对象缺失");
            }
            body.addProperty("uid", call.uid);
            server.store.create("reports", body);
            return Store.ok();
        });
    }

    private static JsonObject userOf(ApiServer server, String uid) {
        for (JsonObject user : server.store.list("users", new HashMap<>())) {
            if (user.has("uid") && user.get("uid").getAsString().equals(uid)) {
                return user;
            }
        }
        return null;
    }
}
