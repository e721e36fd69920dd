package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import confserver.ConfServer;
import imserver.ImServer;

/**
 * Part of the API server stand-in: call rooms (rtc/). GET rtc/config; POST rtc/rooms creates a
 * room (the caller joined, invitees ringing) and sends them room.invoke; prejoin hands out a
 * conference token (confserver.ConfServer) and ICE servers; joined, hangup, cancel, refuse and
 * invoke change a participant and send room.joined/hangup/cancel/refuse/invoke to the others
 * through the IM stand-in; a room ends when at most one participant is left in it (or its
 * owner cancels), which sends room.ended and a call-record message (type 9989).
 * Participant status: 0 ringing, 1 joined, 2 left, 3 refused. A person room (channel_type 1) is
 * answered from the requester's side, as the IM stand-in gives person channels: its channel_id is
 * the other party.
 */
public class RtcRoutes implements ApiServer.RouteSet {
    /** The IM stand-in that carries room commands and call records; none means they are not sent. */
    public static volatile ImServer im;
    private static final String SENDER = "rtc";

    private final Map<String, JsonObject> rooms = new HashMap<>();
    private int nextRoom;

    @Override
    public void register(ApiServer server) {
        server.route("GET", "rtc/config", false, call -> {
            JsonObject config = new JsonObject();
            config.addProperty("enabled", true);
            config.addProperty("engine", "owt");
            config.addProperty("protocol", "1.1");
            config.addProperty("room_max_count", Integer.getInteger("jusheng.rtc_max_count", 9));
            return ApiServer.Reply.json(200, config);
        });
        server.route("POST", "rtc/rooms", false, call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject room = new JsonObject();
            List<String> invited = new ArrayList<>();
            synchronized (rooms) {
                String id = "r" + (++nextRoom) + "-" + Long.toHexString(System.nanoTime());
                room.addProperty("room_id", id);
                room.addProperty("channel_id", body.get("channel_id").getAsString());
                room.addProperty("channel_type", body.get("channel_type").getAsInt());
                room.addProperty("call_type", body.get("call_type").getAsInt());
                room.addProperty("owner", call.uid);
                room.addProperty("started_at", 0);
                room.addProperty("ended_at", 0);
                room.addProperty("end_reason", "");
                JsonArray participants = new JsonArray();
                participants.add(participant(call.uid, "owner", 1));
                for (JsonElement uid : body.getAsJsonArray("uids")) {
                    if (uid.getAsString().equals(call.uid) || invited.contains(uid.getAsString())) continue;
                    invited.add(uid.getAsString());
                    participants.add(participant(uid.getAsString(), "member", 0));
                }
                room.add("participants", participants);
                rooms.put(id, room);
            }
            for (String uid : invited) cmd(uid, "room.invoke", room, call.uid);
            return ApiServer.Reply.json(200, room);
        });
        server.route("GET", "rtc/rooms/([^/]+)", false, call -> {
            JsonObject room = room(call);
            return room == null ? ApiServer.Reply.error(404, "房间不存在") : ApiServer.Reply.json(200, seenBy(room, call.uid));
        });
        server.route("POST", "rtc/rooms/([^/]+)/prejoin", false, call -> {
            JsonObject room = room(call);
            if (room == null || member(room, call.uid) == null) return ApiServer.Reply.error(404, "房间不存在");
            if (room.get("ended_at").getAsLong() != 0) return ApiServer.Reply.error(400, "通话已结束");
            JsonObject answer = seenBy(room, call.uid);
            answer.addProperty("token", ConfServer.startShared().issueToken(room.get("room_id").getAsString(), call.uid));
            JsonArray ice = new JsonArray();
            JsonObject server1 = new JsonObject();
            JsonArray urls = new JsonArray();
            urls.add("stun:127.0.0.1:3478");
            server1.add("urls", urls);
            ice.add(server1);
            answer.add("ice_servers", ice);
            answer.addProperty("expires_at", System.currentTimeMillis() / 1000 + 3600);
            answer.addProperty("ttl", 3600);
            return ApiServer.Reply.json(200, answer);
        });
        server.route("POST", "rtc/rooms/([^/]+)/joined", false, call -> change(call, 1, "room.joined"));
        server.route("POST", "rtc/rooms/([^/]+)/hangup", false, call -> change(call, 2, "room.hangup"));
        server.route("POST", "rtc/rooms/([^/]+)/cancel", false, call -> change(call, 2, "room.cancel"));
        server.route("POST", "rtc/rooms/([^/]+)/refuse", false, call -> change(call, 3, "room.refuse"));
        server.route("POST", "rtc/rooms/([^/]+)/invoke", false, call -> {
            JsonObject room = room(call);
            if (room == null || member(room, call.uid) == null) return ApiServer.Reply.error(404, "房间不存在");
            List<String> invited = new ArrayList<>();
            synchronized (rooms) {
                for (JsonElement uid : call.json().getAsJsonObject().getAsJsonArray("uids")) {
                    JsonObject p = member(room, uid.getAsString());
                    if (p == null) {
                        room.getAsJsonArray("participants").add(participant(uid.getAsString(), "member", 0));
                    } else if (p.get("status").getAsInt() >= 2) {
                        p.addProperty("status", 0);
                    } else {
                        continue;
                    }
                    invited.add(uid.getAsString());
                }
            }
            for (String uid : invited) cmd(uid, "room.invoke", room, call.uid);
            return ok();
        });
    }

    private JsonObject room(ApiServer.Call call) {
        synchronized (rooms) {
            return rooms.get(call.match.group(1));
        }
    }

    private ApiServer.Reply change(ApiServer.Call call, int status, String cmd) throws IOException {
        JsonObject room = room(call);
        if (room == null) return ApiServer.Reply.error(404, "房间不存在");
        String reason = null;
        List<String> notify = new ArrayList<>();
        synchronized (rooms) {
            JsonObject me = member(room, call.uid);
            if (me == null) return ApiServer.Reply.error(404, "不在房间中");
            if (room.get("ended_at").getAsLong() != 0) return ApiServer.Reply.error(400, "通话已结束");
            me.addProperty("status", status);
            if (status == 3) {
                JsonElement body = call.json();
                me.addProperty("reason", body != null && body.isJsonObject() && body.getAsJsonObject().has("reason")
                        ? body.getAsJsonObject().get("reason").getAsString() : "reject");
            }
            int joined = 0;
            int present = 0;
            for (JsonElement e : room.getAsJsonArray("participants")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("status").getAsInt() == 1) joined++;
                if (p.get("status").getAsInt() <= 1) present++;
                if (!p.get("uid").getAsString().equals(call.uid)) notify.add(p.get("uid").getAsString());
            }
            if (status == 1 && joined >= 2 && room.get("started_at").getAsLong() == 0) {
                room.addProperty("started_at", System.currentTimeMillis() / 1000);
            }
            boolean ownerCancel = "room.cancel".equals(cmd) && call.uid.equals(room.get("owner").getAsString());
            if (present <= 1 || ownerCancel) {
                room.addProperty("ended_at", Math.max(System.currentTimeMillis() / 1000, room.get("started_at").getAsLong()));
                reason = cmd.substring(5);
                room.addProperty("end_reason", reason);
            }
        }
        for (String uid : notify) cmd(uid, cmd, room, call.uid);
        if (reason != null) ended(room, call.uid);
        return ok();
    }

    private void ended(JsonObject room, String actor) {
        for (JsonElement e : room.getAsJsonArray("participants")) {
            cmd(e.getAsJsonObject().get("uid").getAsString(), "room.ended", room, actor);
        }
        ImServer server = im;
        if (server == null) return;
        long started = room.get("started_at").getAsLong();
        int result = 0;
        if (started > 0) {
            result = 1;
        } else {
            for (JsonElement e : room.getAsJsonArray("participants")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("reason")) result = "busy".equals(p.get("reason").getAsString()) ? 3 : "reject".equals(p.get("reason").getAsString()) ? 2 : 0;
            }
            if (result == 0 && "cancel".equals(room.get("end_reason").getAsString())) result = 2;
        }
        JsonObject record = new JsonObject();
        record.addProperty("type", 9989);
        record.addProperty("call_type", room.get("call_type").getAsInt());
        record.addProperty("result", result);
        record.addProperty("second", started > 0 ? room.get("ended_at").getAsLong() - started : 0);
        record.addProperty("room_id", room.get("room_id").getAsString());
        String owner = room.get("owner").getAsString();
        int channelType = room.get("channel_type").getAsInt();
        server.sendMessage(owner, room.get("channel_id").getAsString(), channelType, record);
    }

    private void cmd(String uid, String cmd, JsonObject room, String actor) {
        ImServer server = im;
        if (server == null) return;
        JsonObject param = new JsonObject();
        param.addProperty("room_id", room.get("room_id").getAsString());
        param.addProperty("participant", actor);
        server.sendCmd(SENDER, uid, 1, cmd, param);
    }

    /** A copy of the room as uid sees it: a person room's channel_id is the other party (the owner for an invitee). */
    private JsonObject seenBy(JsonObject room, String uid) {
        JsonObject copy;
        synchronized (rooms) {
            copy = room.deepCopy();
        }
        if (copy.get("channel_type").getAsInt() == 1 && !uid.equals(copy.get("owner").getAsString())) {
            copy.addProperty("channel_id", copy.get("owner").getAsString());
        }
        return copy;
    }

    private static JsonObject member(JsonObject room, String uid) {
        for (JsonElement e : room.getAsJsonArray("participants")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject participant(String uid, String role, int status) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("role", role);
        p.addProperty("status", status);
        return p;
    }

    private static ApiServer.Reply ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("status", 200);
        return ApiServer.Reply.json(200, ok);
    }
}
