package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imserver.ImServer;

/**
 * Part of the API server stand-in: what the IM server stand-in answers of channels, read from the
 * store as it is at each question. A user (channel type 1) is the item of collection "users" with
 * that uid (name, avatar); a group (2) is the item "groups/{groupNo}" (name, avatar) and its members
 * the items "groups/{groupNo}/members/{uid}" (name, remark, role, is_deleted; a member without a
 * name takes the user's).
 */
public class ImChannels implements ImServer.ChannelDirectory {
    private final Store store;

    public ImChannels(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject channel(String channelId, int channelType) {
        JsonObject item = channelType == 1 ? user(channelId) : channelType == 2 ? store.children("groups").get(channelId) : null;
        if (item == null) {
            return null;
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_name", text(item, "name"));
        channel.addProperty("avatar", text(item, "avatar"));
        return channel;
    }

    @Override
    public List<JsonObject> members(String groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : store.children("groups/" + groupId + "/members").entrySet()) {
            JsonObject item = entry.getValue();
            JsonObject user = user(entry.getKey());
            JsonObject member = new JsonObject();
            member.addProperty("uid", entry.getKey());
            member.addProperty("name", item.has("name") || user == null ? text(item, "name") : text(user, "name"));
            member.addProperty("remark", text(item, "remark"));
            member.addProperty("avatar", user == null ? "" : text(user, "avatar"));
            member.addProperty("role", item.has("role") ? item.get("role").getAsInt() : 0);
            member.addProperty("is_deleted", item.has("is_deleted") ? item.get("is_deleted").getAsInt() : 0);
            list.add(member);
        }
        return list;
    }

    private JsonObject user(String uid) {
        for (JsonObject user : store.list("users", new HashMap<>())) {
            if (user.has("uid") && user.get("uid").getAsString().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
