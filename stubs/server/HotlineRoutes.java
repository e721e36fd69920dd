package server;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Part of the API server stand-in: the customer-service hotline.
 * POST hotline/widget/{appID}/visitor registers the caller as a visitor of the widget kept in
 * collection "hotline_widgets" ({app_id, ...}; 404 if there is none) and answers {vid}; the same
 * caller and widget keep their visitor (collection "hotline_visitors").
 * POST hotline/visitor/topic/channel {vid} answers the visitor's chat channel {channel_id,
 * channel_type 3 (customer service)}; only the visitor's own user may ask (else 403).
 */
public class HotlineRoutes implements ApiServer.RouteSet {
    static final int CHANNEL_TYPE_CUSTOMER_SERVICE = 3;

    @Override
    public void register(ApiServer server) {
        server.route("POST", "hotline/widget/([^/]+)/visitor", false, call -> {
            String appId = call.match.group(1);
            if (find(server, "hotline_widgets", "app_id", appId, null) == null) {
                return ApiServer.Reply.error(404, "客服不存在");
            }
            JsonObject visitor = find(server, "hotline_visitors", "app_id", appId, call.uid);
            if (visitor == null) {
                JsonObject body = call.json().getAsJsonObject();
                body.addProperty("app_id", appId);
                body.addProperty("uid", call.uid);
                visitor = server.store.create("hotline_visitors", body);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("vid", visitor.get("id").getAsString());
            return ApiServer.Reply.json(200, reply);
        });
        server.route("POST", "hotline/visitor/topic/channel", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject visitor = body.has("vid")
                    ? find(server, "hotline_visitors", "id", body.get("vid").getAsString(), null) : null;
            if (visitor == null) {
                return ApiServer.Reply.error(404, "访客不存在");
            }
            if (!visitor.get("uid").getAsString().equals(call.uid)) {
                return ApiServer.Reply.error(403, "不是本人的访客");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("channel_id", "hotline_" + visitor.get("app_id").getAsString() + "_" + visitor.get("id").getAsString());
            reply.addProperty("channel_type", CHANNEL_TYPE_CUSTOMER_SERVICE);
            return ApiServer.Reply.json(200, reply);
        });
    }

    /** The first item of collection whose key equals value (and, if uid is given, of that uid). */
    private static JsonObject find(ApiServer server, String collection, String key, String value, String uid) {
        for (JsonObject item : server.store.list(collection, new HashMap<>())) {
            if (item.has(key) && item.get(key).getAsString().equals(value)
                    && (uid == null || uid.equals(item.get("uid").getAsString()))) {
                return item;
            }
        }
        return null;
    }
}
