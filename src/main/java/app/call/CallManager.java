/*
 * Keeps the settings and live media references of the single current call in one shared instance.
 * start records the call settings, takes the room id from CallStateHolder and registers
 * callbackAdapter there; connect then builds a CallSession around a CallEventHandler bound to this
 * manager and starts it. sendCommand and callTypeChange reach the peer through that session's peer
 * client, and release tears everything down. connect, sendCommand, callTypeChange,
 * setCameraEnabled and release first check idle, so calling them before start or after release
 * does nothing.
 */
package app.call;

import android.content.Context;
import android.media.AudioManager;

import java.util.Timer;

import wkrtc.RtcEngine;

import wkrtc.Presenter;
import wkrtc.PeerClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

/**
 * 通话会话管理器（单例）。
 *
 * <p>保存当前通话的配置与状态，并管理唯一的 [CallSession]。
 */
public final class CallManager {
    
    public static final CallManager instance = new CallManager();
    
    /**
     * True while no call is active: start clears it and release sets it again before any cleanup.
     */
    public boolean idle = true;
    /**
     * Created only by connect and cleared by release; connect refuses to start a second one while
     * it is non-null.
     */
    public CallSession session;

    // 以下字段保存会话生命周期内的配置
    public String channelId;
    public String callerName;
    public String calleeName;
    public String roomId;
    public int callType;
    /**
     * The callType given to start, which callTypeChange cannot change; setCallMode reads it to
     * refuse a switch to video when the call did not begin as one.
     */
    public int initialCallType;
    public boolean audioOnly;
    public boolean videoEnabled;
    
    public boolean micMuted;
    public boolean speakerOn;
    
    // UI 回调和视频视图
    public CallView listener;
    public SurfaceViewRenderer videoView;
    
    // 本地流、远端流和采集器
    public RtcEngine localMedia;
    public Presenter remoteMedia;
    public CameraCapturer roomInfo;
    
    // 麦克风/摄像头操作守卫
    public final FlagGate micGate = new FlagGate();
    /**
     * Reset by start to video on and audio off.
     */
    public final RoomFlags cameraGate = new RoomFlags();
    
    public boolean paused;
    /** Set once connect has started the session of this call. */
    public boolean connected;
    /**
     * start sets both of its flags to false.
     */
    public final ViewSwap viewSwap = new ViewSwap();

    // 注册到全局通话状态的回调
    public final RoomEventHandler callbackAdapter = new RoomEventHandler(this);
    
    ///////////// 对外 API ////////////////////////////////////////////////////////////////////
    
    /**
     * 启动通话会话：记录配置并重置状态。
     *
     * @param callType 1 视频，0 语音
     */
    public final void start(String channelId, String callerName, String calleeName,
                     int callType, boolean audioOnly, boolean videoEnabled,
                     SurfaceViewRenderer videoView) {
        this.channelId = channelId;
        this.callerName = callerName;
        this.calleeName = calleeName;
        this.callType = callType;
        this.initialCallType = callType;
        this.audioOnly = audioOnly;
        this.videoView = videoView;
        // The room id comes from the shared call state, not from a parameter, so that state must
        // already hold the room when start runs.
        this.roomId = CallStateHolder.state.roomId;
        // audioOnly forces this to true: audioOnly true with videoEnabled false still gives true,
        // and connect returns early only when it is false.
        this.videoEnabled = audioOnly || videoEnabled;
        
        this.micMuted = false;
        this.speakerOn = false;
        this.paused = false;
        this.idle = false;
        this.connected = false;
        viewSwap.active = false;
        viewSwap.swapped = false;
        // Each call starts from the same gate states, whatever the previous call left behind.
        micGate.enabled = true;
        micGate.busy = false;
        cameraGate.audioEnabled = false;
        cameraGate.videoEnabled = true;
        
        // CallStateHolder 持有底层回调
        CallStateHolder.state.callback = callbackAdapter;
    }
    
    /**
     * 启动 RTC 会话；房间号为空时挂断并释放。
     */
    public final void connect() {
        // Returns without starting a session when idle, when a session already exists, or when
        // videoEnabled is false.
        if (idle || session != null || !videoEnabled) return;
        // With no room to join, the call ends at once: the view is told to hang up and release
        // returns the manager to idle.
        if (roomId==null || roomId.isEmpty()) {
            if (idle) return;
            if (listener != null) listener.onHangup();
            release();
            return;
        }
        // Tells the view about audio with 0 before the session begins.
        if (listener != null) listener.onAudioChanged(0);
        session = new CallSession(new CallEventHandler(this));
        connected = true;
        // The third argument to session.start is true only when callType is 1, the value start's
        // documentation gives for video.
        boolean isCallee = (callType == 1);
        session.start(roomId, channelId, isCallee, audioOnly);
    }

    /** 向房间发送控制命令 */
    public final void sendCommand(String cmd, int status) {
        // Sends a JSON object with room_id, cmd and status, for example
        // {"room_id":"r1","cmd":"switch_audio","status":0}; a JSONException drops the message
        // without error.
        if (session != null && !idle) {
            try {
                JSONObject object = new JSONObject();
                object.put("room_id", roomId);
                object.put("cmd", cmd);
                object.put("status", status);
                // Reads session once into a local so the checks and the send act on the same
                // session.
                CallSession current = session;
                String message = object.toString();
                PeerClient client = current.peerClient;
                // Nothing is sent until the session has both a peer client and a published result
                // in remoteSession.
                if (client != null && current.remoteSession != null) {
                    client.send(message, null);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /** Tells the peer about a voice/video switch and applies it here: switch_audio, or video_response 1. */
    public final void callTypeChange(String cmd, int status) {
        // The command goes out first; the local mode changes afterwards, and only for
        // switch_audio, or for video_response with status 1.
        if (idle) return;
        sendCommand(cmd, status);
        if ("switch_audio".equals(cmd)) setCallMode(false);
        else if ("video_response".equals(cmd) && status == 1) setCallMode(true);
    }

    /** 重置会话，恢复空闲态 */
    public final void release() {
        // Setting idle first makes any repeat or nested call to release return here, so teardown
        // runs once per call.
        if (idle) return;
        idle = true;
        
        // 1. 释放会话
        if (session != null) {
            // The session is released before the media references below are dropped.
            session.release();
            session = null;
        }
        
        // 2. 清空渲染引用
        localMedia = null;
        remoteMedia = null;
        roomInfo = null;
        videoView = null;
        
        // 3. 停止铃声
        RingtoneHolder.ringtone.release();
        
        // 4. 关闭悬浮窗
        com.yhao.floatwindow.FloatWindow.destroy();
        
        // 5. 重置音频模式和扬声器
        AudioManager am = (AudioManager) ((Context) RtcContextHolder.current.contextRef.get()).getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone goes off and the audio mode returns to MODE_NORMAL.
        am.setSpeakerphoneOn(false);
        am.setMode(AudioManager.MODE_NORMAL);
        
        // 6. 重置全局通话状态和回调（仅当属于本会话时）
        final CallState holder = CallStateHolder.state;
        // The shared state is reset only when it still refers to this manager's room, so a newer
        // call stored there is left alone.
        if (holder.isCurrentRoom(roomId)) {
            holder.roomId = "";
            holder.busy = false;
            Timer timer = holder.timer;
            if (timer != null) {
                timer.cancel();
                holder.timer = null;
            }
        }
        // The callback is removed only if it is still this manager's adapter.
        if (holder.callback == callbackAdapter) {
            holder.callback = null;
        }
        
        // The view is dropped last, after all other teardown.
        listener = null;
    }
    
    /** 开启或关闭本地音频 */
    public final void setMicEnabled(boolean enabled) {
        // Does nothing until a local stream exists, that is, after the session has joined the
        // room.
        if (localMedia == null) return;
        // Enabling turns the first audio track back on only when the stream has audio; disabling
        // calls disableAudio on the stream.
        if (enabled) {
            if (localMedia.hasAudio()) {
                localMedia.mediaStream.audioTracks.get(0).setEnabled(true);
            }
        } else {
            localMedia.disableAudio();
        }
    }
    
    /** 通过 micGate 更新开关状态 */
    public final void setCameraEnabled(boolean show) {
        if (idle || localMedia == null) return;
        // micGate hands the new value to a CameraStateConsumer before it records it as its own
        // enabled state.
        micGate.update(show, new CameraStateConsumer(this));
    }

    
    /** 切换视频/语音模式 */
    public final void setCallMode(boolean switchToVideo) {
        // Example: with initialCallType 0, setCallMode(true) returns here and callType stays 0; a
        // switch to voice is always allowed.
        if (switchToVideo && initialCallType != 1) return;
        callType = switchToVideo ? 1 : 0;
        // callType changes even without a session; only the session's camera call needs one.
        if (session != null) {
            session.setCameraEnabled(switchToVideo);
        }
    }
}
