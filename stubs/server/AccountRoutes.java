package server;

import com.google.gson.JsonObject;

/**
 * Part of the API server stand-in: accounts. POST user/register {username, password, name}
 * stores a user; POST user/login {username, password} checks the password and issues the token
 * that later requests carry (answer: uid, token, name, zone, phone, app_id), else 400; a user with
 * login_auth 1 gets uid, phone and login_auth instead, is sent a login code and logs in through it
 * (LoginRoutes).
 */
public class AccountRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
        server.route("POST", "user/register", true, call -> {
            JsonObject body = call.json().getAsJsonObject();
            String username = body.get("username").getAsString();
            if (findUser(server, username) != null) {
                return ApiServer.Reply.error(400, "用户已存在");
            }
            JsonObject user = server.store.create("users", body);
            user.addProperty("uid", user.get("id").getAsString());
            return ApiServer.Reply.json(200, publicView(user));
        });
        server.route("POST", "user/login", true, call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject user = findUser(server, body.get("username").getAsString());
            if (user == null || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
                return ApiServer.Reply.error(400, "用户名或密码错误");
            }
            if (user.has("login_auth") && user.get("login_auth").getAsInt() == 1) {
                // Second factor first (LoginRoutes): the code is sent now; uid and phone, no token.
                LoginRoutes.sendCode(server, user.get("uid").getAsString());
                JsonObject answer = new JsonObject();
                answer.add("uid", user.get("uid"));
                answer.add("phone", user.has("phone") ? user.get("phone") : user.get("username"));
                answer.addProperty("login_auth", 1);
                return ApiServer.Reply.json(200, answer);
            }
            return ApiServer.Reply.json(200, LoginRoutes.loginView(server, user));
        });
    }

    private static JsonObject findUser(ApiServer server, String username) {
        for (JsonObject user : server.store.list("users", new java.util.HashMap<>())) {
            if (user.get("username").getAsString().equals(username)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject publicView(JsonObject user) {
        JsonObject view = new JsonObject();
        view.add("uid", user.get("uid"));
        view.add("name", user.get("name"));
        return view;
    }
}
