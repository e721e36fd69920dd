package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the API server stand-in: the login screens and the main screen's contacts.
 * POST user/sms/login_check_phone/{uid} (the resend) makes a 6-digit code for a user whose login
 * needs a second factor (kept in collection "login_codes" instead of an SMS), as user/login does
 * when it refuses a direct login; POST user/login/check_phone
 * {uid, code} checks the newest code and issues the token (login answers carry app_id, setting
 * jusheng.app_id, default "jusheng"); PUT user/current sets fields of the
 * current user (name, sex, ...); GET friend/sync lists the current user's entries of collection
 * "friends" ({uid, friend_uid, remark}) with the friends' names; GET common/countries lists the
 * zone codes of the country picker; GET common/appconfig answers the app config (web_url: this
 * stand-in's address + "web/").
 */
public class LoginRoutes implements ApiServer.RouteSet {
    /** The app id every login answer carries. */
    public static final String APP_ID_PROPERTY = "jusheng.app_id";
    private static final String[][] COUNTRIES = {
            {"中国", "0086", "zhongguo"}, {"中国香港", "00852", "zhongguoxianggang"},
            {"中国澳门", "00853", "zhongguoaomen"}, {"中国台湾", "00886", "zhongguotaiwan"},
            {"美国", "001", "meiguo"}, {"日本", "0081", "riben"}, {"韩国", "0082", "hanguo"},
            {"新加坡", "0065", "xinjiapo"}, {"英国", "0044", "yingguo"}, {"马来西亚", "0060", "malaixiya"}};
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(ApiServer server) {
        server.route("POST", "user/sms/login_check_phone/(\\w+)", true, call -> {
            JsonObject user = userOf(server, call.match.group(1));
            if (user == null) {
                return ApiServer.Reply.error(400, "用户不存在");
            }
            sendCode(server, user.get("uid").getAsString());
            return ApiServer.Reply.json(200, new JsonObject());
        });
        server.route("POST", "user/login/check_phone", true, call -> {
            JsonObject body = call.json().getAsJsonObject();
            String uid = body.get("uid").getAsString();
            JsonObject user = userOf(server, uid);
            String expected = latestCode(server, uid);
            if (user == null || expected == null || !expected.equals(body.get("code").getAsString())) {
                return ApiServer.Reply.error(400, "验证码错误");
            }
            return ApiServer.Reply.json(200, loginView(server, user));
        });
        server.route("PUT", "user/current", false, call -> {
            JsonObject user = userOf(server, call.uid);
            if (user == null) {
                return ApiServer.Reply.error(404, "用户不存在");
            }
            JsonObject body = call.json().getAsJsonObject();
            for (String key : body.keySet()) {
                if (!key.equals("uid") && !key.equals("password") && !key.equals("id")) {
                    user.add(key, body.get(key));
                }
            }
            return ApiServer.Reply.json(200, new JsonObject());
        });
        server.route("GET", "friend/sync", false, call -> {
            JsonArray friends = new JsonArray();
            for (JsonObject entry : server.store.list("friends", new HashMap<>())) {
                if (!entry.get("uid").getAsString().equals(call.uid)) {
                    continue;
                }
                JsonObject friendUser = userOf(server, entry.get("friend_uid").getAsString());
                JsonObject friend = new JsonObject();
                friend.add("uid", entry.get("friend_uid"));
                friend.add("name", friendUser == null ? null : friendUser.get("name"));
                friend.add("remark", entry.get("remark"));
                friends.add(friend);
            }
            return ApiServer.Reply.json(200, friends);
        });
        server.route("GET", "common/appconfig", true, call -> {
            JsonObject config = new JsonObject();
            config.addProperty("web_url", server.baseUrl() + "web/");
            return ApiServer.Reply.json(200, config);
        });
        server.route("GET", "common/countries", true, call -> {
            JsonArray list = new JsonArray();
            for (String[] country : COUNTRIES) {
                JsonObject item = new JsonObject();
                item.addProperty("name", country[0]);
                item.addProperty("code", country[1]);
                item.addProperty("pying", country[2]);
                list.add(item);
            }
            return ApiServer.Reply.json(200, list);
        });
    }

    /** Makes a new 6-digit login code for uid (kept in "login_codes" instead of an SMS). */
    static void sendCode(ApiServer server, String uid) {
        JsonObject code = new JsonObject();
        code.addProperty("uid", uid);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        server.store.create("login_codes", code);
    }

    /** The answer of a completed login: uid, token, name, zone, phone. */
    static JsonObject loginView(ApiServer server, JsonObject user) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"uid", "name", "zone", "phone", "sex"}) {
            if (user.has(key)) {
                answer.add(key, user.get(key));
            }
        }
        answer.addProperty("token", server.issueToken(user.get("uid").getAsString()));
        answer.addProperty("app_id", System.getProperty(APP_ID_PROPERTY, "jusheng"));
        return answer;
    }

    static JsonObject userOf(ApiServer server, String uid) {
        Map<String, String> query = new HashMap<>();
        for (JsonObject user : server.store.list("users", query)) {
            if (user.has("uid") && user.get("uid").getAsString().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static String latestCode(ApiServer server, String uid) {
        String code = null;
        for (JsonObject item : server.store.list("login_codes", new HashMap<>())) {
            if (item.get("uid").getAsString().equals(uid)) {
                code = item.get("code").getAsString();
            }
        }
        return code;
    }
}
