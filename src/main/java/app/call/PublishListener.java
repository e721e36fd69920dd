/*
 * Result callback for publishing the local stream of one CallSession, tagged with the room id it
 * was made for. Success is posted to the session's handler thread: the publish result is stored, a
 * PublishCallback is attached, the listener receives onRoomJoined, and the server is told of the
 * join. Its reply, also posted, either cancels the join timeout and restarts the room check task
 * (code 200) or calls confirmRoom. Every step first checks that the session still guards callId.
 */
package app.call;

import com.chat.rtc.service.RTCRepository;

import java.util.ArrayList;

import wkrtc.RtcError;
import wkrtc.RtcCallback;

import wkrtc.MediaStateListener;

import wkrtc.media.TrackKind;

/**
 * 发布本地流的结果回调。
 */
public final class PublishListener implements RtcCallback {
    public final CallSession session;
    public final long callId;
    
    public PublishListener(CallSession session, long callId) {
        this.session = session;
        this.callId = callId;
    }
    
    @Override
    public void onError(RtcError error) {
        session.handler.post(() -> {
            if (!session.guard.isCurrentRoom(callId)) {
                return;
            }
            // A publish failure for the current room ends the call with a message asking the user
            // to retry.
            session.endCall("\u65e0\u6cd5\u53d1\u5e03\u97f3\u89c6\u9891\uff0c\u8bf7\u91cd\u8bd5");
        });
    }
    
    @Override
    public void onSuccess(Object result) {
        dispatchPublished((MediaStateListener) result);
    }
    
    public void onPublishResult(long callId, int code) {
        if (!session.guard.isCurrentRoom(callId)) return;
        if (code == 200) {
            // 加入成功：取消超时任务，通知监听器，并开始轮询房间状态。
            session.handler.removeCallbacks(session.joinTimeoutTask);
            session.listener.onReset();
            session.handler.removeCallbacks(session.roomCheckTask);
            session.handler.post(session.roomCheckTask);
        } else {
            session.confirmRoom(callId);
        }
    }

    /**
     * 发布成功后的处理：保存发布结果，通知监听器，并向服务端报告已加入房间。
     */
    public void publishStream(long callId, MediaStateListener ms) {
        if (!session.guard.isCurrentRoom(callId)) {
            // A result for a room the session has moved away from is unpublished, unless it has
            // already ended, and is not stored.
            if (!ms.ended) ms.client.unpublish(ms.id, ms);
            return;
        }
        
        session.remoteSession = ms;
        PublishCallback observer = new PublishCallback(this, callId);
        if (ms.observers == null) ms.observers = new ArrayList<>();
        ms.observers.add(observer);
        // Video is muted on the published stream when the session has video turned off and its
        // mediaType is enabled.
        if (!session.videoEnabled && session.mediaType.enabled) {
            session.remoteSession.mute(TrackKind.VIDEO);
        }
        session.listener.onRoomJoined(session.localStream, session.videoCapturer, session.remoteSession);
        // The server's reply may arrive on another thread, so it is posted back to the handler
        // before onPublishResult runs.
        RTCRepository.getInstance().joinedRoom(session.roomId, (code, msg) -> session.handler.post(() -> onPublishResult(callId, code)));
    }
    
    public void dispatchPublished(MediaStateListener ms) {
        session.handler.post(() -> publishStream(callId, ms));
    }
}
