/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wkrtc.media.TrackKind;

/**
 * The conference client. It joins with the token the app server hands out at prejoin (base64 JSON
 * naming the conference server's host, port and a one-time key) and talks one JSON object per line
 * over TCP: join, publish, subscribe, mute/unmute, text, leave requests answered by "rid", and room
 * events pushed by the server. Callbacks run on the client's reader thread.
 */
public class PeerClient {
    public final PeerClientConfig config;
    public final List<RemoteMediaCallback> observers = new CopyOnWriteArrayList<>();
    /** The channel of each live subscription, by subscription id (guarded by this client). */
    public final Map<String, RoomSession> sessions = new HashMap<>();

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Map<Integer, RtcCallback> pending = new HashMap<>();
    private final Map<Integer, Object> pendingTargets = new HashMap<>();
    private final Map<String, Participant> participants = new HashMap<>();
    private final Map<String, Presenter> streams = new HashMap<>();
    private final Map<String, MediaStateListener> publications = new HashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private Socket socket;
    private Writer out;
    private int nextRid;
    private volatile boolean leaving;

    public PeerClient(PeerClientConfig config) {
        this.config = config;
    }

    public void join(String token, RtcCallback callback) {
        writer.execute(() -> {
            try {
                JSONObject t = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8));
                Socket s = new Socket();
                s.connect(new InetSocketAddress(t.getString("host"), t.getInt("port")), 5000);
                socket = s;
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                Thread reader = new Thread(() -> read(s), "wkrtc-reader");
                reader.setDaemon(true);
                reader.start();
                request(new JSONObject().put("op", "join").put("key", t.getString("key")), callback, null);
            } catch (IOException | JSONException | IllegalArgumentException e) {
                callback.onError(new RtcError("join failed: " + e.getMessage()));
            }
        });
    }

    public void publish(RtcEngine stream, MediaCapabilities options, RtcCallback callback) {
        try {
            JSONObject attrs = new JSONObject();
            for (Map.Entry<String, String> e : stream.attributes.entrySet()) attrs.put(e.getKey(), e.getValue());
            send(new JSONObject().put("op", "publish").put("audio", stream.hasAudio())
                    .put("video", stream.hasVideo()).put("attributes", attrs), callback, stream);
        } catch (JSONException e) {
            callback.onError(new RtcError(e.getMessage()));
        }
    }

    public void subscribe(Presenter stream, SubscribeSettings options, RtcCallback callback) {
        try {
            send(new JSONObject().put("op", "subscribe").put("stream", stream.id), callback, stream);
        } catch (JSONException e) {
            callback.onError(new RtcError(e.getMessage()));
        }
    }

    public void send(String message, RtcCallback callback) {
        try {
            send(new JSONObject().put("op", "text").put("to", "all").put("message", message), callback, null);
        } catch (JSONException ignored) {
        }
    }

    public void unpublish(String id, MediaStateListener publication) {
        publication.ended = true;
        synchronized (this) { publications.remove(id); }
        try { send(new JSONObject().put("op", "unpublish").put("id", id), null, null); } catch (JSONException ignored) { }
    }

    public void unsubscribe(String id, Subscription subscription) {
        subscription.ended = true;
        synchronized (this) { subscriptions.remove(subscription); sessions.remove(id); }
        try { send(new JSONObject().put("op", "unsubscribe").put("id", id), null, null); } catch (JSONException ignored) { }
    }

    void setMuted(String publicationId, TrackKind kind, boolean muted) {
        try {
            send(new JSONObject().put("op", muted ? "mute" : "unmute").put("id", publicationId)
                    .put("kind", kind.name()), null, null);
        } catch (JSONException ignored) {
        }
    }

    public synchronized RemoteMediaSnapshot getRoom() {
        RemoteMediaSnapshot snapshot = new RemoteMediaSnapshot();
        snapshot.participants.addAll(participants.values());
        snapshot.streams.addAll(streams.values());
        return snapshot;
    }

    /** Leaves and, as the real client does once the server has closed the session, tells the observers. */
    public void leave() {
        leave(() -> {
            for (RemoteMediaCallback o : observers) o.onDisconnected();
        });
    }

    /** Fails an action's callback with the given error. */
    public void completeWith(RtcCallback callback, RtcError error) {
        callback.onError(error);
    }

    public void leave(Runnable onDone) {
        leaving = true;
        writer.execute(() -> {
            try {
                if (out != null) { out.write("{\"op\":\"leave\"}\n"); out.flush(); }
            } catch (IOException ignored) {
            }
            try { if (socket != null) socket.close(); } catch (IOException ignored) { }
            if (onDone != null) onDone.run();
        });
        writer.shutdown();
    }

    private void send(JSONObject msg, RtcCallback callback, Object target) {
        if (leaving) {
            if (callback != null) callback.onError(new RtcError("client has left"));
            return;
        }
        writer.execute(() -> request(msg, callback, target));
    }

    private void request(JSONObject msg, RtcCallback callback, Object target) {
        try {
            int rid;
            synchronized (this) {
                rid = ++nextRid;
                if (callback != null) { pending.put(rid, callback); pendingTargets.put(rid, target); }
            }
            out.write(msg.put("rid", rid).toString() + "\n");
            out.flush();
        } catch (IOException | JSONException | NullPointerException e) {
            if (callback != null) callback.onError(new RtcError("send failed"));
        }
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject msg = new JSONObject(line);
                if (msg.has("rid")) onReply(msg);
                else onEvent(msg);
            }
        } catch (IOException | JSONException ignored) {
        }
        if (!leaving) for (RemoteMediaCallback o : observers) o.onDisconnected();
    }

    private void onReply(JSONObject msg) throws JSONException {
        RtcCallback cb;
        Object target;
        synchronized (this) {
            cb = pending.remove(msg.getInt("rid"));
            target = pendingTargets.remove(msg.getInt("rid"));
        }
        if (cb == null) return;
        if (msg.has("error")) {
            cb.onError(new RtcError(msg.getString("error")));
            return;
        }
        String op = msg.optString("op");
        Object result = null;
        synchronized (this) {
            if ("join".equals(op)) {
                JSONArray ps = msg.getJSONArray("participants");
                for (int i = 0; i < ps.length(); i++) addParticipant(ps.getJSONObject(i));
                JSONArray ss = msg.getJSONArray("streams");
                for (int i = 0; i < ss.length(); i++) addStream(ss.getJSONObject(i));
                result = getRoom();
            } else if ("publish".equals(op)) {
                MediaStateListener pub = new MediaStateListener();
                pub.id = msg.getString("id");
                pub.stream = (RtcEngine) target;
                pub.client = this;
                publications.put(pub.id, pub);
                result = pub;
            } else if ("subscribe".equals(op)) {
                Presenter stream = (Presenter) target;
                stream.setTracks(msg.optBoolean("audio"), msg.optBoolean("video"));
                Subscription sub = new Subscription();
                sub.id = msg.getString("id");
                sub.streamId = stream.id;
                sub.client = this;
                subscriptions.add(sub);
                sessions.put(sub.id, new PublishSession(sub.id, config.rtcConfiguration, true, true, this));
                result = sub;
            }
        }
        cb.onSuccess(result);
    }

    private Participant addParticipant(JSONObject p) throws JSONException {
        Participant participant = new Participant();
        participant.id = p.getString("id");
        participant.userId = p.getString("user");
        participants.put(participant.id, participant);
        return participant;
    }

    private Presenter addStream(JSONObject s) throws JSONException {
        Presenter stream = "mixed".equals(s.optString("type")) ? new DataChannelPresenter() : new Presenter();
        stream.id = s.getString("id");
        stream.publisherId = s.getString("owner");
        JSONObject attrs = s.optJSONObject("attributes");
        if (attrs != null) {
            for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String k = it.next();
                stream.attributes.put(k, attrs.getString(k));
            }
        }
        streams.put(stream.id, stream);
        return stream;
    }

    private void onEvent(JSONObject msg) throws JSONException {
        switch (msg.getString("op")) {
            case "participant_joined": {
                Participant p;
                synchronized (this) { p = addParticipant(msg.getJSONObject("participant")); }
                for (RemoteMediaCallback o : observers) o.onRemoteTrack(p);
                break;
            }
            case "participant_left": {
                Participant p;
                synchronized (this) { p = participants.remove(msg.getString("id")); }
                if (p != null && p.removedListeners != null) {
                    for (StreamRemovedListener l : new ArrayList<>(p.removedListeners)) l.onLeft();
                }
                break;
            }
            case "stream_added": {
                Presenter s;
                synchronized (this) { s = addStream(msg.getJSONObject("stream")); }
                for (RemoteMediaCallback o : observers) o.onRemoteMedia(s);
                break;
            }
            case "stream_removed": {
                Presenter s;
                synchronized (this) { s = streams.remove(msg.getString("id")); }
                if (s != null && s.observers != null) {
                    for (StreamObserver o : new ArrayList<>(s.observers)) o.onEnded();
                }
                break;
            }
            case "stream_updated": {
                TrackKind kind = TrackKind.valueOf(msg.getString("kind"));
                boolean muted = msg.getBoolean("muted");
                List<Subscription> subs;
                synchronized (this) { subs = new ArrayList<>(subscriptions); }
                for (Subscription sub : subs) {
                    if (!sub.streamId.equals(msg.getString("id")) || sub.observers == null) continue;
                    for (SubscriptionObserver o : new ArrayList<>(sub.observers)) {
                        if (muted) o.onMute(kind);
                        else o.onUnmute(kind);
                    }
                }
                break;
            }
            case "text":
                for (RemoteMediaCallback o : observers) o.forwardMessage(msg.getString("message"), msg.getString("from"));
                break;
            default:
                break;
        }
    }
}
