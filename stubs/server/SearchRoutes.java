package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import imserver.ImServer;

/**
 * Part of the API server stand-in: POST search/global searches the messages the IM stand-in
 * stored for one channel (channel_id, channel_type as the caller sees it) by keyword (in a text's
 * "content" or a file's "name", case ignored, the hit wrapped in &lt;mark&gt;) and by content_type,
 * newest first, page (from 1) of limit. Replies {messages: [GlobalMessage...]}.
 */
public class SearchRoutes implements ApiServer.RouteSet {
    /** The IM stand-in whose history is searched; none means no messages are found. */
    public static volatile ImServer im;
    private static final String[] TEXT_FIELDS = {"content", "name"};

    @Override
    public void register(ApiServer server) {
        server.route("POST", "search/global", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            String keyword = string(body, "keyword").trim().toLowerCase();
            String channelId = string(body, "channel_id");
            int channelType = body.has("channel_type") ? body.get("channel_type").getAsInt() : 1;
            int page = Math.max(1, body.has("page") ? body.get("page").getAsInt() : 1);
            int limit = Math.max(1, body.has("limit") ? body.get("limit").getAsInt() : 20);
            Set<Integer> types = new HashSet<>();
            if (body.has("content_type") && body.get("content_type").isJsonArray()) {
                for (JsonElement type : body.getAsJsonArray("content_type")) {
                    types.add(type.getAsInt());
                }
            }
            ImServer searched = im;
            List<JsonObject> hits = new ArrayList<>();
            List<JsonObject> history = searched == null ? new ArrayList<>() : searched.history(call.uid, channelId, channelType);
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject message = history.get(i);
                JsonObject payload = message.getAsJsonObject("payload").deepCopy();
                int type = payload.get("type").getAsInt();
                if (!types.isEmpty() && !types.contains(type)) continue;
                if (!keyword.isEmpty() && !mark(payload, keyword)) continue;
                message.add("payload", payload);
                hits.add(message);
            }
            JsonArray messages = new JsonArray();
            for (int i = (page - 1) * limit; i < hits.size() && i < page * limit; i++) {
                messages.add(globalMessage(searched, hits.get(i)));
            }
            JsonObject reply = new JsonObject();
            reply.add("messages", messages);
            return ApiServer.Reply.json(200, reply);
        });
    }

    /** Wraps each keyword hit of the text fields in mark tags; false when no field holds it. */
    private static boolean mark(JsonObject payload, String keyword) {
        boolean found = false;
        for (String field : TEXT_FIELDS) {
            String text = string(payload, field);
            String lower = text.toLowerCase();
            if (!lower.contains(keyword)) continue;
            StringBuilder marked = new StringBuilder();
            int from = 0;
            for (int at = lower.indexOf(keyword); at >= 0; at = lower.indexOf(keyword, from)) {
                marked.append(text, from, at).append("<mark>").append(text, at, at + keyword.length()).append("</mark>");
                from = at + keyword.length();
            }
            payload.addProperty(field, marked.append(text.substring(from)).toString());
            found = true;
        }
        return found;
    }

    private static JsonObject globalMessage(ImServer server, JsonObject message) {
        JsonObject json = new JsonObject();
        json.add("message_id", message.get("message_id"));
        json.add("message_seq", message.get("message_seq"));
        json.add("client_msg_no", message.get("client_msg_no"));
        json.add("timestamp", message.get("timestamp"));
        json.add("content_type", message.getAsJsonObject("payload").get("type"));
        json.add("payload", message.get("payload"));
        json.add("from_channel", channel(server, message.get("from_uid").getAsString(), 1));
        json.add("channel", channel(server, message.get("channel_id").getAsString(), message.get("channel_type").getAsInt()));
        return json;
    }

    private static JsonObject channel(ImServer server, String id, int type) {
        JsonObject known = server.channel(id, type);
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", id);
        channel.addProperty("channel_type", type);
        channel.addProperty("channel_name", known == null ? id : string(known, "channel_name"));
        return channel;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
