/*
 * Holds the state of one shared call and drives its lifecycle. start first releases any previous
 * call, records the room and user details, adds placeholder members from the uid list, registers
 * its signal listener in the shared call state and starts a new session. The media toggles act on
 * engine and listener fields that are set elsewhere and cleared on release. hangUp tells the
 * repository to cancel or hang up the room, then releases. release runs once per start; it clears
 * shared state only while that state still points at this room.
 */
package app.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Timer;

import com.chat.rtc.service.RTCRepository;
import com.yhao.floatwindow.FloatWindow;
import wkrtc.MediaStateListener;
import wkrtc.Presenter;
import rtc.conference.MeetingActivity;
import wkrtc.RtcEngine;
import wkrtc.RtcStream;
import wkrtc.media.TrackKind;
import model.MeetingMember;

/**
 * 通话管理器：
 * 1. 管理单例 CallSession 生命周期
 * 2. 提供通话操作（音视频开关、挂断）
 */
public final class MeetingCallManager {

    // ── 单例持有 ──────────────────────────────────────────

    public static final MeetingCallManager instance = new MeetingCallManager();

    // ── 核心引用 ──────────────────────────────────────────

    public MeetingActivity meetingActivity;
    public CallSession callSession;

    // ── 通话状态 ──────────────────────────────────────────

    public String roomId;
    public String userId;
    public String displayName;

    public byte callMode;
    public boolean isIncoming;      // 是否来电
    public boolean isOutgoing;      // 是否去电
    public int callState;

    // ── 音频/视频开关 ─────────────────────────────────────

    public boolean isSpeakerOn;
    /**
     * Starts true, so calling release or hangUp before any start returns at once.
     */
    public boolean isReleased = true;
    public final FlagGate mediaToggler = new FlagGate();

    // ── 状态变更监听 ──────────────────────────────────────

    public ArrayList<MeetingMember> pendingItems = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RtcEngine rtcEngine;
    public MediaStateListener mediaListener;
    public CameraCapturer cameraCapturer;
    public Presenter presenter;

    // ── 信令回调 ──────────────────────────────────────────

    public final RoomSignalListener roomCallbackHandler = new RoomSignalListener(this);

    // ── 通话操作 ──────────────────────────────────────────

    /**
     * Starts the group call of the given screen: its members get tiles, room commands go to
     * roomCallbackHandler and the conference session joins the room.
     */
    public void start(MeetingActivity activity, String roomId, String userId, String channelId,
                      byte channelType, int callType, boolean isOutgoing, java.util.List<String> uids) {
        // Tears down any earlier call first; if nothing is active, the isReleased guard makes this
        // do nothing.
        release();
        this.meetingActivity = activity;
        this.roomId = roomId;
        this.userId = userId;
        this.displayName = channelId;
        this.callMode = channelType;
        this.callState = callType;
        this.isOutgoing = isOutgoing;
        // isIncoming is always false after start, so hangUp cancels the room when isOutgoing is
        // true and hangs up otherwise.
        this.isIncoming = false;
        this.isReleased = false;
        mediaToggler.enabled = true;
        pendingItems.clear();
        if (uids != null) {
            // Each placeholder member carries only its uid; the other two fields are null.
            for (String uid : uids) pendingItems.add(new MeetingMember(uid, null, null));
        }
        CallStateHolder.state.signalListener = roomCallbackHandler;
        callSession = new CallSession(new MeetingEventHandler(this));
        // A callType of 1 passes true for both flags; any other value passes false for both.
        callSession.start(roomId, userId, callType == 1, callType == 1);
    }

    public void toggleVideo(boolean enable) {
        // Ignored after release, and until both the engine and the listener have been set.
        if (isReleased || rtcEngine == null || mediaListener == null) return;
        mediaToggler.update(enable, new StateConsumer(this));
    }

    public void setAudioEnabled(boolean enabled) {
        // Reads the field once into a local so the checks and calls below use the same engine.
        RtcStream stream = rtcEngine;
        if (stream == null) return;
        if (enabled) {
            // Enabling only turns the first audio track back on, and only if a track exists;
            // disabling uses disableAudio instead.
            if (stream.hasAudioTrack()) {
                stream.mediaStream.audioTracks.get(0).setEnabled(true);
            }
        } else {
            stream.disableAudio();
        }
        MediaStateListener cb = mediaListener;
        // The listener is told of the change even when no audio track was present.
        if (cb != null) {
            if (enabled) cb.onMediaEnabled(TrackKind.AUDIO);
            else cb.onMediaDisabled(TrackKind.AUDIO);
        }
    }

    public void hangUp() {
        if (isReleased) return;
        if (isOutgoing && !isIncoming) {
            RTCRepository.getInstance().cancelRoom(roomId, null);
        } else {
            RTCRepository.getInstance().hangupRoom(roomId, null);
        }
        release();
    }

    // ── 资源释放 ──────────────────────────────────────────

    public void release() {
        // Guard makes repeated calls harmless; the flag is set before teardown so calls made
        // during teardown return at once.
        if (isReleased) return;
        isReleased = true;

        if (meetingActivity != null) {
            // The screen is told before the session is released.
            meetingActivity.onCallReleased();
        }
        if (callSession != null) {
            callSession.release();
            callSession = null;
        }

        rtcEngine = null;
        mediaListener = null;
        cameraCapturer = null;
        presenter = null;
        pendingItems.clear();

        FloatWindow.destroy();

        OverlayManager.INSTANCE.dismiss();
        // 恢复音频模式
        AudioManager am = (AudioManager) RtcContextHolder.current.contextRef.get().getSystemService(Context.AUDIO_SERVICE);
        // Restores the default audio routing: speakerphone off and normal mode.
        am.setSpeakerphoneOn(false);
        am.setMode(AudioManager.MODE_NORMAL);

        CallState state = CallStateHolder.state;
        // Clears the room, busy flag and timer only while the shared state still names this room,
        // so state that a newer call has set is kept.
        if (state.isCurrentRoom(roomId)) {
            state.roomId = "";
            state.busy = false;
            Timer timer = state.timer;
            if (timer != null) {
                timer.cancel();
                state.timer = null;
            }
        }
        // Unregisters only its own listener, not one that another call registered.
        if (state.signalListener == roomCallbackHandler) {
            state.signalListener = null;
        }

        // Cleared last, because the screen is notified at the top of release.
        meetingActivity = null;
    }
}
