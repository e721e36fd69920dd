/*
 * Join accepts any key that issueToken has handed out and not yet spent, with no signed token to
 * check as an OWT server does, and each participant's id and user are both its uid, where OWT
 * gives a participant an id of its own. Publish and subscribe answer at once with a new id,
 * without the offer, answer and candidate exchange OWT runs to set up each stream.
 */
package confserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the conference (media) server the app's conference SDK joins (engine "owt",
 * protocol "1.1"). Plain Java on loopback (port from -Djusheng.conf_port, default 0 = any free
 * one). It does the signalling only, as the SDK stand-in wkrtc.PeerClient speaks it: one JSON
 * object per line; join with a one-time key from issueToken (the app server's prejoin), room
 * participants and streams, publish/unpublish, subscribe, mute/unmute, text messages between
 * participants, leave. No media passes.
 */
public class ConfServer {
    public static final String PORT_PROPERTY = "jusheng.conf_port";
    private static ConfServer shared;

    private final ServerSocket serverSocket;
    private final Object lock = new Object();
    /** key -> {room, uid}, handed out by issueToken and spent by join. */
    private final Map<String, String[]> keys = new HashMap<>();
    private final Map<String, Map<String, Conn>> rooms = new HashMap<>();
    private final Map<String, JsonObject> streams = new LinkedHashMap<>();
    private int nextId;

    public ConfServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "conf-server");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized ConfServer startShared() throws IOException {
        if (shared == null) shared = new ConfServer(Integer.getInteger(PORT_PROPERTY, 0));
        return shared;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** A token letting uid join roomId once: base64 JSON of host, port and key. */
    public String issueToken(String roomId, String uid) {
        String key = UUID.randomUUID().toString();
        synchronized (lock) {
            keys.put(key, new String[]{roomId, uid});
        }
        JsonObject t = new JsonObject();
        t.addProperty("host", "127.0.0.1");
        t.addProperty("port", getPort());
        t.addProperty("key", key);
        return Base64.getEncoder().encodeToString(t.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The uids joined to roomId now. */
    public List<String> participants(String roomId) {
        synchronized (lock) {
            Map<String, Conn> room = rooms.get(roomId);
            return room == null ? new ArrayList<>() : new ArrayList<>(room.keySet());
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Conn conn = new Conn(serverSocket.accept());
                Thread t = new Thread(conn::run, "conf-server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn {
        final Socket socket;
        final Writer out;
        String room;
        String uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(JsonObject msg) {
            try {
                synchronized (out) {
                    out.write(msg + "\n");
                    out.flush();
                }
            } catch (IOException ignored) {
            }
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                    JsonObject reply = handle(msg);
                    if (reply != null && msg.has("rid")) {
                        reply.addProperty("rid", msg.get("rid").getAsInt());
                        reply.addProperty("op", msg.get("op").getAsString());
                        send(reply);
                    }
                    if ("leave".equals(msg.get("op").getAsString())) break;
                }
            } catch (IOException | RuntimeException ignored) {
            }
            leave();
            try { socket.close(); } catch (IOException ignored) { }
        }

        JsonObject handle(JsonObject msg) {
            String op = msg.get("op").getAsString();
            JsonObject reply = new JsonObject();
            synchronized (lock) {
                if ("join".equals(op)) {
                    String[] grant = keys.remove(msg.get("key").getAsString());
                    if (grant == null) return error("invalid token");
                    room = grant[0];
                    uid = grant[1];
                    Map<String, Conn> members = rooms.computeIfAbsent(room, k -> new LinkedHashMap<>());
                    JsonArray ps = new JsonArray();
                    for (String other : members.keySet()) ps.add(participant(other));
                    JsonArray ss = new JsonArray();
                    for (JsonObject s : streams.values()) if (room.equals(s.get("room").getAsString())) ss.add(s);
                    reply.add("participants", ps);
                    reply.add("streams", ss);
                    Conn old = members.put(uid, this);
                    JsonObject ev = event("participant_joined");
                    ev.add("participant", participant(uid));
                    for (Conn c : members.values()) if (c != this && c != old) c.send(ev);
                    return reply;
                }
                if (room == null) return error("not joined");
                Map<String, Conn> members = rooms.get(room);
                switch (op) {
                    case "publish": {
                        JsonObject s = new JsonObject();
                        s.addProperty("id", "s" + (++nextId));
                        s.addProperty("room", room);
                        s.addProperty("owner", uid);
                        s.addProperty("audio", msg.get("audio").getAsBoolean());
                        s.addProperty("video", msg.get("video").getAsBoolean());
                        s.add("attributes", msg.get("attributes"));
                        streams.put(s.get("id").getAsString(), s);
                        JsonObject ev = event("stream_added");
                        ev.add("stream", s);
                        others(members, ev);
                        reply.addProperty("id", s.get("id").getAsString());
                        return reply;
                    }
                    case "unpublish":
                        removeStream(members, msg.get("id").getAsString());
                        return reply;
                    case "subscribe": {
                        JsonObject s = streams.get(msg.get("stream").getAsString());
                        if (s == null || !room.equals(s.get("room").getAsString())) return error("no such stream");
                        reply.addProperty("id", "sub" + (++nextId));
                        reply.addProperty("audio", s.get("audio").getAsBoolean());
                        reply.addProperty("video", s.get("video").getAsBoolean());
                        return reply;
                    }
                    case "unsubscribe":
                        return reply;
                    case "mute":
                    case "unmute": {
                        JsonObject ev = event("stream_updated");
                        ev.addProperty("id", msg.get("id").getAsString());
                        ev.addProperty("kind", msg.get("kind").getAsString());
                        ev.addProperty("muted", "mute".equals(op));
                        others(members, ev);
                        return reply;
                    }
                    case "text": {
                        JsonObject ev = event("text");
                        ev.addProperty("from", uid);
                        ev.addProperty("message", msg.get("message").getAsString());
                        String to = msg.get("to").getAsString();
                        if ("all".equals(to)) others(members, ev);
                        else if (members.containsKey(to)) members.get(to).send(ev);
                        return reply;
                    }
                    case "leave":
                        return reply;
                    default:
                        return error("unknown op");
                }
            }
        }

        void others(Map<String, Conn> members, JsonObject ev) {
            for (Conn c : members.values()) if (c != this) c.send(ev);
        }

        void removeStream(Map<String, Conn> members, String id) {
            JsonObject s = streams.get(id);
            if (s == null || !uid.equals(s.get("owner").getAsString())) return;
            streams.remove(id);
            JsonObject ev = event("stream_removed");
            ev.addProperty("id", id);
            others(members, ev);
        }

        void leave() {
            synchronized (lock) {
                if (room == null) return;
                Map<String, Conn> members = rooms.get(room);
                if (members.get(uid) != this) return;
                for (JsonObject s : new ArrayList<>(streams.values())) {
                    if (room.equals(s.get("room").getAsString()) && uid.equals(s.get("owner").getAsString())) {
                        removeStream(members, s.get("id").getAsString());
                    }
                }
                members.remove(uid);
                JsonObject ev = event("participant_left");
                ev.addProperty("id", uid);
                others(members, ev);
                if (members.isEmpty()) rooms.remove(room);
                room = null;
            }
        }
    }

    private static JsonObject participant(String uid) {
        JsonObject p = new JsonObject();
        p.addProperty("id", uid);
        p.addProperty("user", uid);
        return p;
    }

    private static JsonObject event(String op) {
        JsonObject ev = new JsonObject();
        ev.addProperty("op", op);
        return ev;
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return e;
    }
}
