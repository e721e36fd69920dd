package app.call;

import conference.Participant;
import conference.SubscriptionObserver;

import rtc.conference.MeetingActivity;

import wkrtc.media.MediaKind;

/**
 * 远端订阅的音视频状态回调：切到主线程后通知 MeetingActivity。
 */
public final class MeetingCallbacks implements SubscriptionObserver {
    
    public final RoomEventHandler2 handler;
    public final Participant stream;
    
    public MeetingCallbacks(RoomEventHandler2 handler, Participant stream) {
        this.handler = handler;
        this.stream = stream;
    }
    
    @Override
    public void onMute(MediaKind mediaType) {
        // The event is posted to the manager's handler. It is dropped if the manager was released
        // meanwhile, and skipped while no activity is attached.
        handler.state.handler.post(() -> {
            MeetingCallManager manager = handler.state;
            if (manager.isReleased) return;
            MeetingActivity activity = manager.meetingActivity;
            if (activity != null) {
                activity.onMemberMuted(manager.pendingItems, stream.userId, mediaType);
            }
        });
    }
    
    @Override
    public void onUnmute(MediaKind mediaType) {
        // This uses the same thread hop and release check as onMute.
        handler.state.handler.post(() -> {
            MeetingCallManager manager = handler.state;
            if (manager.isReleased) return;
            MeetingActivity activity = manager.meetingActivity;
            if (activity != null) {
                activity.onMemberUnmuted(manager.pendingItems, stream.userId, mediaType);
            }
        });
    }
}
