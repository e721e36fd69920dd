/*
 * Keeps one socket to the IM server and turns its line-based JSON frames into calls on the
 * managers. connect and disconnect go through the policy, and attempt opens a socket on the single
 * scheduler thread. ConnectionClient reports back through onSocketConnected, onSocketData and
 * onSocketFailure, tagged with the attempt number, so a stale attempt's socket is closed and its
 * events are ignored. After an accepted connack, the client syncs from the last stored message id,
 * resends pending messages and failed uploads, and pings every 30 seconds. The current socket and
 * its attempt number are guarded by this object's lock, while reads and writes on one socket are
 * serialized on that socket.
 */
package com.beldalin.wukongim.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKChannelMember;
import com.beldalin.wukongim.entity.WKCMD;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.interfaces.IConnectionStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The TCP connection to the IM server (xSocket, non-blocking), driven by ReconnectPolicy: every
 * connect attempt gets a generation number, ConnectionClient reports the socket events of that
 * attempt here, and a failure schedules the next attempt with the policy's backoff.
 * <p>
 * Protocol: one JSON object per line (UTF-8, "\n"), field "op" names the frame.
 * Client: connect{uid,token}, ping, send{client_msg_no,channel_id,channel_type,payload,setting},
 * sync{last_message_id}, channel{channel_id,channel_type}, revoke{message_id}.
 * Server: connack{code,reason,rsa_public_key}, pong, sendack{client_msg_no,message_id,message_seq,
 * timestamp}, recv{message}, sync_ack{messages}, channel_info{code,channel,members}.
 * A message whose payload type is 99 is a command {cmd, param}; a message carries revoke/revoker
 * once revoked, and the command "messageRevoke" {message_id, revoker} marks the stored one.
 */
public final class WKConnection {
    private static final WKConnection INSTANCE = new WKConnection();
    /**
     * Payload type that marks a command rather than a chat message to store.
     */
    private static final int CMD_TYPE = 99;
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private static final long PING_SECONDS = 30;
    /**
     * Three ping intervals, set on each socket as its idle timeout.
     */
    private static final long IDLE_TIMEOUT_MILLIS = 90000;

    private final ReconnectPolicy policy = new ReconnectPolicy();
    /**
     * One daemon thread runs attempts, delayed retries and pings in turn, and it does not keep the
     * process alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "wk-connection");
        thread.setDaemon(true);
        return thread;
    });

    private String uid;
    private String token;
    private INonBlockingConnection connection;
    /**
     * -1 while no socket is held; otherwise the attempt the held socket belongs to, so a write
     * failure is reported against that attempt.
     */
    private long connectionAttempt = -1;
    private ScheduledFuture<?> pingTask;

    private WKConnection() {
    }

    public static WKConnection getInstance() {
        return INSTANCE;
    }

    /**
     * Starts connecting as uid; nothing happens while already active with the same credentials
     * or after a logout/refusal blocked them.
     */
    public void connect(String uid, String token) {
        // Without both credentials nothing starts and the stored ones stay.
        if (uid == null || token == null) {
            return;
        }
        synchronized (this) {
            // Kept under the lock because onSocketConnected reads them on another thread.
            this.uid = uid;
            this.token = token;
        }
        // The policy key joins uid and token with a newline; start decides whether this pair needs
        // a new attempt, and only then is any old socket closed and an attempt queued.
        if (policy.start(uid + "\n" + token)) {
            closeConnection();
            scheduler.execute(this::attempt);
        }
    }

    public void disconnect(boolean blockCredentials) {
        // The policy is stopped first, then the socket is closed and DISCONNECTED is reported to
        // listeners whatever the previous state.
        policy.stop(blockCredentials);
        closeConnection();
        WKIM.getInstance().getConnectionManager().setConnectionStatus(IConnectionStatus.DISCONNECTED, "");
    }

    public boolean isConnected() {
        return policy.isConnected();
    }

    private void attempt() {
        // A negative number means the policy refused to begin an attempt.
        long attempt = policy.beginAttempt();
        if (attempt < 0) {
            return;
        }
        WKIM.getInstance().getConnectionManager().setConnectionStatus(IConnectionStatus.CONNECTING, "");
        String address = WKIM.getInstance().getServerAddress();
        // The address is split at its last colon, so for "host:5100" the port is 5100; an address
        // with no colon or a bad port throws a RuntimeException, which is handled as a failed
        // attempt.
        int colon = address.lastIndexOf(':');
        try {
            // The socket object is not kept here: ConnectionClient, made for this attempt number,
            // hands it back once connected.
            new NonBlockingConnection(InetAddress.getByName(address.substring(0, colon)),
                    Integer.parseInt(address.substring(colon + 1)), new ConnectionClient(attempt),
                    false, CONNECT_TIMEOUT_MILLIS);
        } catch (IOException | RuntimeException e) {
            onSocketFailure(attempt);
        }
    }

    void onSocketConnected(long attempt, INonBlockingConnection conn) {
        // A socket from an older attempt, or one arriving when the policy has no attempt in
        // flight, is closed at once.
        if (!policy.current(attempt) || !policy.inFlight()) {
            close(conn);
            return;
        }
        String loginUid;
        String loginToken;
        synchronized (this) {
            // A different socket still held is closed so only one stays open.
            if (connection != null && connection != conn) {
                close(connection);
            }
            connection = conn;
            connectionAttempt = attempt;
            // uid and token are copied under the lock because connect may change them from another
            // thread.
            loginUid = uid;
            loginToken = token;
        }
        conn.setIdleTimeoutMillis(IDLE_TIMEOUT_MILLIS);
        JSONObject frame = frame("connect");
        put(frame, "uid", loginUid);
        put(frame, "token", loginToken);
        // The connect frame logs in with the credentials captured above; handle reacts to its
        // connack.
        write(frame);
    }

    void onSocketData(long attempt, INonBlockingConnection conn) {
        // Data from a stale attempt closes that socket without being read.
        if (!policy.current(attempt)) {
            close(conn);
            return;
        }
        // Holding the socket's lock keeps reads and write from interleaving on it.
        synchronized (conn) {
            while (true) {
                String line;
                try {
                    // Reads as many complete lines as are buffered, one frame per line.
                    line = conn.readStringByDelimiter("\n", "UTF-8");
                } catch (BufferUnderflowException e) {
                    // No complete line is buffered yet, so the loop ends until the next data
                    // event.
                    return;
                } catch (IOException e) {
                    // A read error counts as a failure of this attempt.
                    onSocketFailure(attempt);
                    return;
                }
                try {
                    handle(attempt, new JSONObject(line));
                } catch (JSONException ignored) {
                    // A line that is not JSON is skipped.
                }
            }
        }
    }

    void onSocketFailure(long attempt) {
        // null means no retry follows, and the current socket is left alone.
        ReconnectPolicy.Retry retry = policy.fail(attempt);
        if (retry == null) {
            return;
        }
        // Otherwise the held socket is dropped, listeners see CONNECTING with the delay, and an
        // attempt is scheduled after it.
        closeConnection();
        WKIM.getInstance().getConnectionManager().setConnectionStatus(IConnectionStatus.CONNECTING,
                "reconnect in " + retry.delayMillis + " ms");
        scheduler.schedule(() -> {
            // When the delay ends, the attempt runs only if the policy still accepts this retry's
            // generation.
            if (policy.consumeRetry(retry.generation)) {
                attempt();
            }
        }, retry.delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a stored message now if logged in; otherwise it goes out after the next login.
     */
    public void sendMessage(WKMsg msg) {
        // Offline, the message stays stored with status 0, and handle resends it through
        // getSendingMessages after the next connack.
        if (!policy.isConnected()) {
            return;
        }
        JSONObject frame = frame("send");
        put(frame, "client_msg_no", msg.clientMsgNO);
        put(frame, "channel_id", msg.channelID);
        put(frame, "channel_type", (int) msg.channelType);
        try {
            // The stored content is the JSON payload; content that does not parse is not sent.
            put(frame, "payload", new JSONObject(msg.content));
        } catch (JSONException e) {
            return;
        }
        JSONObject setting = new JSONObject();
        put(setting, "receipt", msg.setting.receipt);
        put(frame, "setting", setting);
        write(frame);
    }

    public void revokeMessage(String messageID) {
        if (!policy.isConnected()) {
            return;
        }
        JSONObject frame = frame("revoke");
        put(frame, "message_id", messageID);
        write(frame);
    }

    public void fetchChannel(String channelID, byte channelType) {
        if (!policy.isConnected()) {
            return;
        }
        JSONObject frame = frame("channel");
        put(frame, "channel_id", channelID);
        put(frame, "channel_type", (int) channelType);
        write(frame);
    }

    private void handle(long attempt, JSONObject frame) {
        switch (frame.optString("op")) {
            case "connack":
                // A missing code reads as -1 and is treated as a refusal.
                if (frame.optInt("code", -1) != 0) {
                    // Refused credentials are not retried until new ones are given.
                    policy.stop(true);
                    closeConnection();
                    WKIM.getInstance().getConnectionManager().setConnectionStatus(IConnectionStatus.KICKED,
                            frame.optString("reason"));
                    return;
                }
                // A connack for an attempt the policy no longer counts as current is ignored.
                if (!policy.connected(attempt)) {
                    return;
                }
                // The key from connack replaces the stored one; an absent key is stored as an
                // empty string.
                WKIM.getInstance().getCmdManager().setRsaPublicKey(frame.optString("rsa_public_key"));
                WKIM.getInstance().getConnectionManager().setConnectionStatus(IConnectionStatus.SUCCESS, "");
                // The sync request goes out before pending messages are resent and failed uploads
                // retried; pinging starts last.
                JSONObject sync = frame("sync");
                put(sync, "last_message_id", lastMessageID());
                write(sync);
                for (WKMsg msg : WKIM.getInstance().getMsgManager().getSendingMessages()) {
                    sendMessage(msg);
                }
                WKIM.getInstance().getMsgManager().retryFailedUploads();
                startPing();
                break;
            case "sendack":
                WKIM.getInstance().getMsgManager().onSendAck(frame.optString("client_msg_no"),
                        frame.optString("message_id"), frame.optLong("message_seq"), frame.optLong("timestamp"));
                break;
            case "recv":
                // A single received message is wrapped in an array so it takes the same path as a
                // sync batch.
                JSONArray one = new JSONArray();
                one.put(frame.optJSONObject("message"));
                received(one);
                break;
            case "sync_ack":
                received(frame.optJSONArray("messages"));
                break;
            case "channel_info":
                // Only code 0 saves the channel; a missing code also reads as 0.
                if (frame.optInt("code") == 0) {
                    saveChannel(frame.optJSONObject("channel"), frame.optJSONArray("members"));
                }
                break;
            default:
                break;
        }
    }

    private void received(JSONArray messages) {
        if (messages == null) {
            return;
        }
        List<WKMsg> list = new ArrayList<>();
        // The highest message_id seen, starting from the stored one; e.g. a stored 120 and a batch
        // with 118 and 125 leave 125.
        long lastID = lastMessageID();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            if (json == null) {
                continue;
            }
            // Counted before the payload check, so skipped messages and commands still advance the
            // sync position.
            lastID = Math.max(lastID, json.optLong("message_id"));
            JSONObject payload = json.optJSONObject("payload");
            if (payload == null) {
                continue;
            }
            // Commands are not stored: a messageRevoke first marks the stored message revoked, and
            // every command then goes to the command listeners, with an empty param when none is
            // given.
            if (payload.optInt("type") == CMD_TYPE) {
                JSONObject param = payload.optJSONObject("param");
                if ("messageRevoke".equals(payload.optString("cmd")) && param != null) {
                    WKIM.getInstance().getMsgManager().onRevoked(param.optString("message_id"), param.optString("revoker"));
                }
                WKIM.getInstance().getCmdManager().handleCmd(
                        new WKCMD(payload.optString("cmd"), param == null ? new JSONObject() : param));
                continue;
            }
            WKMsg msg = new WKMsg();
            msg.messageID = json.optString("message_id");
            msg.messageSeq = json.optLong("message_seq");
            msg.clientMsgNO = json.optString("client_msg_no");
            msg.timestamp = json.optLong("timestamp");
            msg.channelID = json.optString("channel_id");
            msg.channelType = (byte) json.optInt("channel_type");
            msg.fromUID = json.optString("from_uid");
            msg.type = payload.optInt("type");
            msg.content = payload.toString();
            msg.remoteExtra.revoke = json.optInt("revoke");
            msg.remoteExtra.revoker = json.optString("revoker", null);
            JSONObject setting = json.optJSONObject("setting");
            msg.setting.receipt = setting == null ? 0 : setting.optInt("receipt");
            msg.baseContentMsgModel = WKIM.getInstance().getMsgManager().getMsgContentModel(payload);
            list.add(msg);
        }
        // The sync position is written after the batch is stored, under a key holding the current
        // uid.
        WKIM.getInstance().getMsgManager().saveAndPush(list);
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putLong("last_message_id_" + WKIM.getInstance().getUid(), lastID).apply();
        }
    }

    private void saveChannel(JSONObject json, JSONArray members) {
        if (json == null) {
            return;
        }
        WKChannel channel = new WKChannel(json.optString("channel_id"), (byte) json.optInt("channel_type"));
        channel.channelName = json.optString("channel_name");
        channel.avatar = json.optString("avatar");
        channel.avatarCacheKey = json.optString("avatar_cache_key");
        channel.receipt = json.optInt("receipt");
        WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
        // Without a members array, only the channel record is saved before listeners hear it
        // refreshed.
        if (members == null) {
            WKIM.getInstance().getChannelManager().setOnRefreshChannelInfo(channel, true);
            return;
        }
        List<WKChannelMember> list = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            if (m == null) {
                continue;
            }
            WKChannelMember member = new WKChannelMember();
            member.channelID = channel.channelID;
            member.channelType = channel.channelType;
            // Missing keys give empty strings and 0.
            member.memberUID = m.optString("uid");
            member.memberName = m.optString("name");
            member.memberRemark = m.optString("remark");
            member.memberAvatar = m.optString("avatar");
            member.role = m.optInt("role");
            member.isDeleted = m.optInt("is_deleted");
            list.add(member);
        }
        WKIM.getInstance().getChannelMembersManager().save(list);
        WKIM.getInstance().getChannelManager().setOnRefreshChannelInfo(channel, true);
    }

    private SharedPreferences preferences() {
        Context context = WKIM.getInstance().getContext();
        // null before WKIM has a context, which makes the sync position read as 0 and go unsaved.
        return context == null ? null : context.getSharedPreferences("wk_im", Context.MODE_PRIVATE);
    }

    private long lastMessageID() {
        SharedPreferences preferences = preferences();
        // Stored per uid, so each user syncs from their own position.
        return preferences == null ? 0 : preferences.getLong("last_message_id_" + WKIM.getInstance().getUid(), 0);
    }

    private synchronized void startPing() {
        // Cancels the previous ping task so a new login never leaves two running.
        if (pingTask != null) {
            pingTask.cancel(false);
        }
        // The first ping goes out 30 seconds after login, then 30 seconds after each run ends; a
        // run sends nothing while not connected.
        pingTask = scheduler.scheduleWithFixedDelay(() -> {
            if (policy.isConnected()) {
                write(frame("ping"));
            }
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    private void write(JSONObject frame) {
        INonBlockingConnection conn;
        long attempt;
        synchronized (this) {
            // Socket and attempt are read together under the lock so a failure is charged to the
            // attempt that owns this socket.
            conn = connection;
            attempt = connectionAttempt;
        }
        // With no socket, the frame is dropped.
        if (conn == null) {
            return;
        }
        try {
            // Shares the socket lock with onSocketData.
            synchronized (conn) {
                conn.write(frame.toString() + "\n", "UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            onSocketFailure(attempt);
        }
    }

    private void closeConnection() {
        INonBlockingConnection conn;
        // The state is cleared and the ping cancelled under the lock, while the socket itself is
        // closed after the lock is released.
        synchronized (this) {
            conn = connection;
            connection = null;
            connectionAttempt = -1;
            if (pingTask != null) {
                pingTask.cancel(false);
                pingTask = null;
            }
        }
        close(conn);
    }

    private static void close(INonBlockingConnection conn) {
        if (conn == null) {
            return;
        }
        try {
            // Errors while closing are ignored because the socket is being given up.
            conn.close();
        } catch (IOException ignored) {
        }
    }

    private static JSONObject frame(String op) {
        JSONObject frame = new JSONObject();
        put(frame, "op", op);
        return frame;
    }

    private static void put(JSONObject json, String key, Object value) {
        // JSONException from put is dropped so frame building needs no try blocks.
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
