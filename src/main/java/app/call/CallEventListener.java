package app.call;

import com.chat.rtc.entity.RTCRoom;

import wkrtc.RtcEngine;

import wkrtc.MediaStateListener;
import wkrtc.Participant;
import wkrtc.Presenter;
import wkrtc.Subscription;

/**
 * [CallSession] 向外上报音视频事件的接口。
 */
public interface CallEventListener {
    /** 向服务端报告加入成功后回调 */
    void onReset();
    
    /** 房间关闭 */
    void onRoomClosed(String reason);
    
    /**
     * Carries a command and the sender's user id. MeetingEventHandler ignores it.
     */
    void onMessage(String cmd, String fromUserId);
    
    /** 有参与者加入 */
    void onStreamAdded(Participant version);
    
    /** 远端流移除 */
    void onStreamRemoved(String streamId, String reason);

    /**
     * 本地流发布成功，交出本地流、采集器和发布结果。
     */
    void onRoomJoined(RtcEngine sdk, CameraCapturer info, MediaStateListener st);
    
    /**
     * 房间信息更新。
     */
    void onRoomUpdated(RTCRoom info);

    /**
     * 远端流订阅成功。
     */
    void onStreamSubscribed(Presenter version, Participant stream, Subscription subscription);
}
