package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Part of the API server stand-in: PUT user/device_token {device_token, uid, extra} keeps the
 * caller's push token at user/device_token/{uid} (a uid other than the caller's answers 403).
 */
public class PushRoutes implements ApiServer.RouteSet {
    @Override
    public void register(ApiServer server) {
        server.route("PUT", "user/device_token", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            if (!body.has("uid") || !call.uid.equals(body.get("uid").getAsString())) {
                return ApiServer.Reply.error(403, "不能为其他用户注册推送");
            }
            body.remove("uid");
            return server.store.handle(new ApiServer.Call("PUT", "user/device_token/" + call.uid, new HashMap<>(),
                    body.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
        });
    }
}
