package app.call;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.Consumer;

import events.RoomEvents;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import com.chat.rtc.service.RTCRepository;
import rtccall.ChooseMemberCallback;
import rtccall.RtcCallListener;
import signal.SignalListener;

/**
 * The one call in progress: its room, the call timer and its listeners, the room-command slots of
 * the 1:1 and group screens, and the hooks the RTC module installs (avatars, member chooser,
 * signalling reactions).
 */
public final class CallState {
    public String roomId = "";
    public boolean busy;
    public boolean multiCall;
    public int maxCount;
    public boolean transitionEnabled = true;
    public boolean visible;
    public final Map<String, Object> overlays = new HashMap<>();

    public Timer timer;
    public long elapsedMillis;
    public final Map listeners = new HashMap<>();

    public RoomEventListener callback;
    public SignalListener signalListener;
    public RoomEvents roomEvents;

    public Function5<Context, String, ImageView, Integer, Boolean, Unit> avatarLoader;
    public Function6<Context, String, String, Byte, List<String>, ChooseMemberCallback, Unit> chooseMemberOpener;
    public RtcCallListener listener;
    public Inviter inviter;

    private final Signaler signaler = new Signaler();
    private final RoomManager roomManager = new RoomManager();

    public boolean isCurrentRoom(String id) {
        return id != null && !id.isEmpty() && id.equals(roomId);
    }

    /** Starts the once-a-second call timer counting from elapsed ms. */
    public synchronized void startTimer(long elapsed) {
        if (timer != null) timer.cancel();
        elapsedMillis = elapsed;
        timer = new Timer();
        timer.schedule(new CallTimerTask(this), 0, 1000);
    }

    public synchronized void addListener(String key, TimerListener l) {
        listeners.put(key, l);
    }

    /** Hands a room command to whichever call screens listen. */
    public void updateRoom(String id, String cmd, String participant) {
        if (callback != null) callback.onRoomEvent(id, cmd, participant);
        if (signalListener != null) signalListener.onSignal(id, cmd, participant);
        if (roomEvents != null) roomEvents.onRoomEvent(id, cmd, participant);
    }

    public void loadAvatar(Context context, String uid, ImageView view, int size, boolean round) {
        if (avatarLoader != null) avatarLoader.invoke(context, uid, view, size, round);
    }

    public RoomManager roomManager() {
        return roomManager;
    }

    public RoomManager getRoomManager() {
        return roomManager;
    }

    /** Invites more members into a running call; added gets the uids invited. */
    public interface Inviter {
        void invite(Activity activity, String roomId, String channelId, byte channelType, List<String> current, Consumer<List<String>> added);
    }

    /** Tells the app server that this user joined or left a room. */
    public static final class RoomManager {
        public void bindRoom(String roomId) {
            RTCRepository.getInstance().joinedRoom(roomId, null);
        }

        public void leave(String roomId) {
            RTCRepository.getInstance().hangupRoom(roomId, null);
        }
    }

    public Signaler signaler() {
        return signaler;
    }

    /** Call-type signalling from the 1:1 screen to the installed RtcCallListener. */
    public final class Signaler {
        /** The callee answered as voice (0) or video (1). */
        public void setCallType(String loginUid, String toUid, int callType) {
            if (listener != null) listener.onVideoAccepted(loginUid, toUid, callType);
        }

        /** Video is dropped: the call goes on as voice. */
        public void hangUp(String loginUid, String toUid) {
            if (listener != null) listener.onSwitchAudio(loginUid, toUid);
        }

        /** A video request is answered (0 declines). */
        public void reject(String loginUid, String toUid, int callType) {
            if (listener != null) listener.onVideoResponse(loginUid, toUid, callType);
        }
    }
}
