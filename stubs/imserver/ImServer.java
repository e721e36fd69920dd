package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the real IM server (the WuKongIM-style server the app's SDK,
 * com.beldalin.wukongim, logs in to over TCP). Plain Java, loopback only; it speaks the SDK's
 * line-delimited JSON protocol (see com.beldalin.wukongim.message.WKConnection): checks each
 * login's token through a pluggable TokenChecker (the HTTP API stand-in feeds it), relays
 * messages between users of a person channel or the members of a group, relays commands, keeps
 * every message for sync, revokes a message for its sender or a group owner/admin (the message then
 * carries revoke/revoker and the recipients get the command "messageRevoke"), answers channel/member queries from what it was given through
 * putChannel/putMember, else from a pluggable ChannelDirectory (the HTTP API stand-in's users and
 * groups), and hands out the public half of an RSA key pair made at start.
 * <p>
 * Run alone: {@code java imserver.ImServer [port]} (port also from -Djusheng.im_port, default
 * 5100; 0 picks a free one); logins are then checked against -Djusheng.im_tokens, a properties
 * file of uid=token lines read at every login.
 */
public class ImServer {

    /** Decides whether uid may log in with token. */
    public interface TokenChecker {
        boolean check(String uid, String token);
    }

    /**
     * What the API server holds of channels: a user's (1) or group's (2) channel_name and avatar,
     * or null when unknown; a group's members (uid, name, remark, role, is_deleted).
     */
    public interface ChannelDirectory {
        JsonObject channel(String channelId, int channelType);

        List<JsonObject> members(String groupId);
    }

    private static final int CMD_TYPE = 99;

    private final int requestedPort;
    private final TokenChecker tokenChecker;
    private final String rsaPublicKey;
    private final Object lock = new Object();
    /** Every message and command in arrival order; message_id is the index + 1. */
    private final List<Stored> history = new ArrayList<>();
    private final Map<String, Stored> byClientMsgNo = new HashMap<>();
    private final Map<String, Long> channelSeqs = new HashMap<>();
    private final Map<String, JsonObject> channels = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> members = new HashMap<>();
    private final Map<String, List<Client>> online = new HashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private volatile ChannelDirectory directory;

    public ImServer(int port, TokenChecker tokenChecker) {
        this.requestedPort = port;
        this.tokenChecker = tokenChecker;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsaPublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("jusheng.im_port", 5100);
        String tokens = System.getProperty("jusheng.im_tokens", "im-tokens.properties");
        ImServer server = new ImServer(port, (uid, token) -> {
            Properties properties = new Properties();
            Path path = Paths.get(tokens);
            if (!Files.exists(path)) {
                return false;
            }
            try (java.io.Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                return false;
            }
            return token != null && token.equals(properties.getProperty(uid));
        });
        System.out.println("IM server stand-in on 127.0.0.1:" + server.start());
    }

    /** Binds to loopback and starts accepting; returns the bound port. */
    public int start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropConnections();
    }

    /** Closes every client socket (the server keeps running), as a network loss would. */
    public void dropConnections() {
        for (Client client : clients) {
            client.close();
        }
    }

    /** Answers channels and members that putChannel/putMember did not give from directory. */
    public void setChannelDirectory(ChannelDirectory directory) {
        this.directory = directory;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    /** Sets what the server knows of a channel (name, avatar), as the API server would. */
    public void putChannel(String channelId, int channelType, String name, String avatar) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", channelId);
        channel.addProperty("channel_type", channelType);
        channel.addProperty("channel_name", name);
        channel.addProperty("avatar", avatar);
        synchronized (lock) {
            channels.put(channelType + ":" + channelId, channel);
        }
    }

    /** Adds or updates a group member (role 1 owner, 2 admin); deleted members get no messages. */
    public void putMember(String groupId, String uid, String name, int role, boolean deleted) {
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("name", name);
        member.addProperty("role", role);
        member.addProperty("is_deleted", deleted ? 1 : 0);
        synchronized (lock) {
            members.computeIfAbsent(groupId, k -> new LinkedHashMap<>()).put(uid, member);
        }
    }

    /**
     * Sends a command from fromUid to a person (channelType 1) or a group's members (2); users
     * offline get it with their next sync.
     */
    public void sendCmd(String fromUid, String channelId, int channelType, String cmd, JsonObject param) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", CMD_TYPE);
        payload.addProperty("cmd", cmd);
        payload.add("param", param == null ? new JsonObject() : param);
        store(fromUid, channelId, channelType, payload, null, new JsonObject());
    }

    /**
     * Sends a message (payload with its "type") from fromUid, as that user's client would; users
     * offline get it with their next sync.
     */
    public void sendMessage(String fromUid, String channelId, int channelType, JsonObject payload) {
        store(fromUid, channelId, channelType, payload, null, new JsonObject());
    }

    /**
     * The stored messages (no commands) of one conversation as uid sees them, oldest first: a
     * person channel (1) is uid's chat with channelId, a group (2) the group's messages uid got.
     */
    public List<JsonObject> history(String uid, String channelId, int channelType) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (lock) {
            for (Stored stored : history) {
                boolean inChannel = channelType == 1
                        ? stored.channelType == 1 && (stored.fromUid.equals(uid) && stored.channelId.equals(channelId)
                        || stored.fromUid.equals(channelId) && stored.channelId.equals(uid))
                        : stored.channelType == channelType && stored.channelId.equals(channelId) && stored.recipients.contains(uid);
                if (inChannel && stored.payload.has("type") && stored.payload.get("type").getAsInt() != CMD_TYPE) {
                    list.add(stored.viewFor(uid));
                }
            }
        }
        return list;
    }

    /** What putChannel gave for a channel (channel_name, avatar), else the directory's, or null. */
    public JsonObject channel(String channelId, int channelType) {
        return channelOf(channelId, channelType);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                Thread thread = new Thread(client::run, "im-server-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Stores a message, numbers it and pushes it to its online recipients. */
    private Stored store(String fromUid, String channelId, int channelType, JsonObject payload,
                         String clientMsgNo, JsonObject setting) {
        Stored stored;
        synchronized (lock) {
            if (clientMsgNo != null && byClientMsgNo.containsKey(clientMsgNo)) {
                return byClientMsgNo.get(clientMsgNo);
            }
            String conversation = channelType == 1
                    ? "1:" + (fromUid.compareTo(channelId) < 0 ? fromUid + "|" + channelId : channelId + "|" + fromUid)
                    : channelType + ":" + channelId;
            long seq = channelSeqs.merge(conversation, 1L, Long::sum);
            stored = new Stored(history.size() + 1, seq, System.currentTimeMillis() / 1000, fromUid, channelId,
                    channelType, payload, clientMsgNo == null ? "s" + (history.size() + 1) : clientMsgNo, setting,
                    recipients(fromUid, channelId, channelType));
            history.add(stored);
            byClientMsgNo.put(stored.clientMsgNo, stored);
        }
        for (String uid : stored.recipients) {
            for (Client client : onlineClients(uid)) {
                JsonObject frame = frame("recv");
                frame.add("message", stored.viewFor(uid));
                client.send(frame);
            }
        }
        return stored;
    }

    private Set<String> recipients(String fromUid, String channelId, int channelType) {
        Set<String> set = new LinkedHashSet<>();
        set.add(fromUid);
        if (channelType == 1) {
            set.add(channelId);
        } else {
            Map<String, JsonObject> group = groupMembers(channelId);
            if (group != null) {
                for (JsonObject member : group.values()) {
                    if (member.get("is_deleted").getAsInt() == 0) {
                        set.add(member.get("uid").getAsString());
                    }
                }
            }
        }
        return set;
    }

    /**
     * Revokes message messageId for uid when uid sent it or owns/administers its group; the
     * recipients get the command "messageRevoke". Returns whether it was revoked.
     */
    public boolean revoke(String uid, String messageId) {
        Stored stored;
        synchronized (lock) {
            int index;
            try {
                index = Integer.parseInt(messageId) - 1;
            } catch (NumberFormatException e) {
                return false;
            }
            if (index < 0 || index >= history.size()) {
                return false;
            }
            stored = history.get(index);
            Map<String, JsonObject> group = stored.channelType == 2 ? groupMembers(stored.channelId) : null;
            JsonObject member = group != null ? group.get(uid) : null;
            boolean manager = member != null && member.get("role").getAsInt() > 0;
            if (!stored.fromUid.equals(uid) && !manager || stored.payload.get("type").getAsInt() == CMD_TYPE) {
                return false;
            }
            stored.revoker = uid;
        }
        JsonObject param = new JsonObject();
        param.addProperty("message_id", String.valueOf(stored.messageId));
        param.addProperty("revoker", uid);
        sendCmd(stored.fromUid, stored.channelId, stored.channelType, "messageRevoke", param);
        return true;
    }

    /** A group's members by uid: the directory's, with what putMember gave over them; null when none. */
    private Map<String, JsonObject> groupMembers(String groupId) {
        ChannelDirectory source = directory;
        Map<String, JsonObject> group = new LinkedHashMap<>();
        if (source != null) {
            for (JsonObject member : source.members(groupId)) {
                group.put(member.get("uid").getAsString(), member);
            }
        }
        synchronized (lock) {
            if (members.containsKey(groupId)) {
                group.putAll(members.get(groupId));
            }
        }
        return group.isEmpty() ? null : group;
    }

    /** What putChannel gave for a channel, else what the directory holds; null when unknown. */
    private JsonObject channelOf(String channelId, int channelType) {
        ChannelDirectory source = directory;
        synchronized (lock) {
            JsonObject channel = channels.get(channelType + ":" + channelId);
            if (channel != null || source == null) {
                return channel == null ? null : channel.deepCopy();
            }
        }
        JsonObject found = source.channel(channelId, channelType);
        if (found != null) {
            found.addProperty("channel_id", channelId);
            found.addProperty("channel_type", channelType);
        }
        return found;
    }

    private List<Client> onlineClients(String uid) {
        synchronized (lock) {
            List<Client> list = online.get(uid);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    private static JsonObject frame(String op) {
        JsonObject frame = new JsonObject();
        frame.addProperty("op", op);
        return frame;
    }

    private static final class Stored {
        final long messageId;
        final long messageSeq;
        final long timestamp;
        final String fromUid;
        final String channelId;
        final int channelType;
        final JsonObject payload;
        final String clientMsgNo;
        final JsonObject setting;
        final Set<String> recipients;
        String revoker;

        Stored(long messageId, long messageSeq, long timestamp, String fromUid, String channelId, int channelType,
               JsonObject payload, String clientMsgNo, JsonObject setting, Set<String> recipients) {
            this.messageId = messageId;
            this.messageSeq = messageSeq;
            this.timestamp = timestamp;
            this.fromUid = fromUid;
            this.channelId = channelId;
            this.channelType = channelType;
            this.payload = payload;
            this.clientMsgNo = clientMsgNo;
            this.setting = setting;
            this.recipients = recipients;
        }

        /** The message as uid sees it: in a person channel, the channel is the other user. */
        JsonObject viewFor(String uid) {
            JsonObject json = new JsonObject();
            json.addProperty("message_id", String.valueOf(messageId));
            json.addProperty("message_seq", messageSeq);
            json.addProperty("client_msg_no", clientMsgNo);
            json.addProperty("timestamp", timestamp);
            json.addProperty("channel_id", channelType == 1 && uid.equals(channelId) ? fromUid : channelId);
            json.addProperty("channel_type", channelType);
            json.addProperty("from_uid", fromUid);
            json.add("payload", payload);
            json.add("setting", setting);
            if (revoker != null) {
                json.addProperty("revoke", 1);
                json.addProperty("revoker", revoker);
            }
            return json;
        }
    }

    private final class Client {
        private final Socket socket;
        private Writer writer;
        private String uid;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                while ((line = reader.readLine()) != null) {
                    JsonElement element;
                    try {
                        element = JsonParser.parseString(line);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    if (element.isJsonObject() && !handle(element.getAsJsonObject())) {
                        break;
                    }
                }
            } catch (IOException ignored) {
                // The client went away.
            } finally {
                close();
            }
        }

        /** Returns false when the connection must end. */
        private boolean handle(JsonObject frame) {
            String op = frame.has("op") ? frame.get("op").getAsString() : "";
            if (uid == null && !op.equals("connect")) {
                return false;
            }
            switch (op) {
                case "connect": {
                    String loginUid = string(frame, "uid");
                    JsonObject ack = frame("connack");
                    if (loginUid.isEmpty() || !tokenChecker.check(loginUid, string(frame, "token"))) {
                        ack.addProperty("code", 1);
                        ack.addProperty("reason", "token invalid");
                        send(ack);
                        return false;
                    }
                    uid = loginUid;
                    synchronized (lock) {
                        online.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(this);
                    }
                    ack.addProperty("code", 0);
                    ack.addProperty("rsa_public_key", rsaPublicKey);
                    send(ack);
                    return true;
                }
                case "ping":
                    send(frame("pong"));
                    return true;
                case "send": {
                    JsonObject payload = frame.getAsJsonObject("payload");
                    if (payload == null) {
                        return true;
                    }
                    JsonObject setting = frame.has("setting") ? frame.getAsJsonObject("setting") : new JsonObject();
                    Stored stored = store(uid, string(frame, "channel_id"), frame.get("channel_type").getAsInt(),
                            payload, string(frame, "client_msg_no"), setting);
                    JsonObject ack = frame("sendack");
                    ack.addProperty("client_msg_no", stored.clientMsgNo);
                    ack.addProperty("message_id", String.valueOf(stored.messageId));
                    ack.addProperty("message_seq", stored.messageSeq);
                    ack.addProperty("timestamp", stored.timestamp);
                    send(ack);
                    return true;
                }
                case "sync": {
                    long last = frame.has("last_message_id") ? frame.get("last_message_id").getAsLong() : 0;
                    JsonArray messages = new JsonArray();
                    synchronized (lock) {
                        for (int i = (int) Math.max(last, 0); i < history.size(); i++) {
                            if (history.get(i).recipients.contains(uid)) {
                                messages.add(history.get(i).viewFor(uid));
                            }
                        }
                    }
                    JsonObject ack = frame("sync_ack");
                    ack.add("messages", messages);
                    send(ack);
                    return true;
                }
                case "revoke":
                    revoke(uid, string(frame, "message_id"));
                    return true;
                case "channel": {
                    int type = frame.get("channel_type").getAsInt();
                    String id = string(frame, "channel_id");
                    JsonObject ack = frame("channel_info");
                    JsonObject channel = channelOf(id, type);
                    ack.addProperty("code", channel == null ? 404 : 0);
                    if (channel != null) {
                        ack.add("channel", channel);
                        JsonArray list = new JsonArray();
                        Map<String, JsonObject> group = type == 2 ? groupMembers(id) : null;
                        if (group != null) {
                            group.values().forEach(m -> list.add(m.deepCopy()));
                        }
                        ack.add("members", list);
                    }
                    send(ack);
                    return true;
                }
                default:
                    return true;
            }
        }

        void send(JsonObject frame) {
            try {
                synchronized (this) {
                    writer.write(frame.toString());
                    writer.write("\n");
                    writer.flush();
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            if (uid != null) {
                synchronized (lock) {
                    List<Client> list = online.get(uid);
                    if (list != null) {
                        list.remove(this);
                    }
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private String string(JsonObject json, String key) {
            JsonElement value = json.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }
}
