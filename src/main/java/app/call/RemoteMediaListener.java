/*
 * Receives remote media events for one room token and reposts each onto the CallSession's handler.
 * There an event is acted on only if the token still names the current room. New tracks go to
 * onStreamAdded, and new presenters are deduplicated by id before onPresenterAdded. Messages are
 * forwarded with the sender's stream id, and a disconnect ends the call.
 */
package app.call;

import wkrtc.DataChannelPresenter;
import wkrtc.Presenter;
import wkrtc.RemoteMediaCallback;
import wkrtc.Participant;

public final class RemoteMediaListener implements RemoteMediaCallback {
    public final CallSession owner;
    public final long roomToken;

    public RemoteMediaListener(CallSession owner, long roomToken) {
        this.owner = owner;
        this.roomToken = roomToken;
    }

    @Override
    public void onRemoteTrack(Participant stream) {
        this.owner.handler.post(() -> {
            if (owner.guard.isCurrentRoom(roomToken)) {
                owner.onStreamAdded(roomToken, stream);
            }
        });
    }

    @Override
    public void onRemoteMedia(Presenter presenter) {
        this.owner.handler.post(() -> {
            handleMediaEvent(roomToken, presenter);
        });
    }

    public void handleMediaEvent(long token, Presenter presenter) {
        if (this.owner.guard.isCurrentRoom(token)) {
            CallSession session = this.owner;
            // Same filter as on join: data channel presenters are ignored, and each presenter id
            // is subscribed only once.
            if (!(presenter instanceof DataChannelPresenter) && !session.subscriptions.containsKey(presenter.id)) {
                session.subscriptions.put(presenter.id, presenter);
                session.onPresenterAdded(token, presenter);
            }
        }
    }

    @Override
    public void forwardMessage(String message, String to) {
        this.owner.handler.post(() -> {
            // The to key is looked up among the publishers, and when no stream matches, the
            // message is dropped.
            Participant stream = (Participant) this.owner.publishers.get(to);
            if (this.owner.guard.isCurrentRoom(roomToken) && stream != null) {
                this.owner.listener.onMessage(message, stream.id);
            }
        });
    }

    @Override
    public void onDisconnected() {
        this.owner.handler.post(() -> {
            if (owner.guard.isCurrentRoom(roomToken)) {
                owner.endCall("\u97f3\u89c6\u9891\u8fde\u63a5\u5df2\u65ad\u5f00");
            }
        });
    }
}
