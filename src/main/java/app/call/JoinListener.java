/*
 * Stream observer attached to a subscribed remote presenter. When the stream ends it posts to the
 * session's handler thread and, if the session still guards the same room id, removes the stream
 * by its user id. Events that arrive after the session moved on to another room are dropped by
 * that check.
 */
package app.call;

import wkrtc.StreamObserver;

import wkrtc.Participant;
import wkrtc.Presenter;

/**
 * 远端流结束回调：切到主线程后通知会话移除该流。
 */
public final class JoinListener implements StreamObserver {
    
    public final RemoteTrackListener owner;
    public final long roomId;
    public final Presenter participant;
    public final Participant stream;
    
    public JoinListener(RemoteTrackListener owner, long roomId, Presenter participant, Participant stream) {
        this.owner = owner;
        this.roomId = roomId;
        this.participant = participant;
        this.stream = stream;
    }
    
    @Override
    public void onEnded() {
        owner.session.handler.post(() -> {
            if (!owner.session.guard.isCurrentRoom(roomId)) return;
            owner.session.onStreamRemoved(stream.userId, participant);
        });
    }
}
