package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API server stand-in: PUT user/my/setting {key: 0|1} merges the caller's settings
 * into user/my/setting/{uid}; keys are new_msg_notice, msg_show_detail, voice_on and shock_on,
 * anything else (or a value other than 0 or 1) answers 400.
 */
public class SettingRoutes implements ApiServer.RouteSet {
    private static final List<String> KEYS = Arrays.asList("new_msg_notice", "msg_show_detail", "voice_on", "shock_on");

    @Override
    public void register(ApiServer server) {
        server.route("PUT", "user/my/setting", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                int value = field.getValue().isJsonPrimitive() ? field.getValue().getAsInt() : -1;
                if (!KEYS.contains(field.getKey()) || (value != 0 && value != 1)) {
                    return ApiServer.Reply.error(400, "不支持的设置");
                }
            }
            server.store.handle(new ApiServer.Call("PATCH", "user/my/setting/" + call.uid, new HashMap<>(),
                    call.body, call.contentType));
            return Store.ok();
        });
    }
}
