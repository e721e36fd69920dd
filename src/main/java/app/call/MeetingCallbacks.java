/*
 * Subscription observer for one remote participant. Mute and unmute of a track kind are posted to
 * the meeting manager's handler thread, and then passed with the member list and the participant's
 * user id to MeetingActivity. Each post is skipped once the manager is released or when no
 * activity is set.
 */
package app.call;

import wkrtc.Participant;
import wkrtc.SubscriptionObserver;

import rtc.conference.MeetingActivity;

import wkrtc.media.TrackKind;

/**
 * 远端订阅的音视频状态回调：切到主线程后通知 MeetingActivity。
 */
public final class MeetingCallbacks implements SubscriptionObserver {
    
    public final MeetingEventHandler handler;
    public final Participant stream;
    
    public MeetingCallbacks(MeetingEventHandler handler, Participant stream) {
        this.handler = handler;
        this.stream = stream;
    }
    
    @Override
    public void onMute(TrackKind mediaType) {
        handler.state.handler.post(() -> {
            MeetingCallManager manager = handler.state;
            // Checked inside the posted task, so a mute that arrives just before release is still
            // dropped.
            if (manager.isReleased) return;
            MeetingActivity activity = manager.meetingActivity;
            if (activity != null) {
                activity.onMemberMuted(manager.pendingItems, stream.userId, mediaType);
            }
        });
    }
    
    @Override
    public void onUnmute(TrackKind mediaType) {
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
