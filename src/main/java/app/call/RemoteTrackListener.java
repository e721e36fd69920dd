package app.call;

import java.util.Collections;

import java.util.ArrayList;

import media.LabelResources;
import media.ResultCallback;

import conference.Participant;
import conference.Presenter;
import conference.Subscription;

/**
 * 订阅远端流的结果回调。
 */
public final class RemoteTrackListener implements ResultCallback {
    
    public final CallSession session;
    public final long callId;
    public final Presenter participant;
    public final Participant stream;
    
    public RemoteTrackListener(CallSession session, long callId, Presenter participant, Participant stream) {
        this.session = session;
        this.callId = callId;
        this.participant = participant;
        this.stream = stream;
    }
    
    @Override
    public void onFailure(LabelResources error) {
        // The failure is handled on the session handler and ignored for a call that is no longer
        // current.
        session.handler.post(() -> {
            if (!session.guard.isCurrent(callId)) {
                return;
            }
            session.endCall("\u65e0\u6cd5\u63a5\u6536\u5bf9\u65b9\u97f3\u89c6\u9891\uff0c\u8bf7\u91cd\u8bd5");
        });
    }
    
    @Override
    public void onSuccess(Object result) {
        postSubscribe((Subscription) result);
    }

    public void postSubscribe(Subscription subscription) {
        session.handler.post(() -> subscribeRemote(callId, participant, subscription, stream));
    }

    /**
     * 订阅成功：登记订阅，监听远端流结束，并通知监听器。
     */
    public void subscribeRemote(long callId, Presenter presenter, Subscription subscription, Participant version) {
        // The subscription is undone if the call is stale or the presenter is no longer in
        // subscriptions, so an unused subscription is not kept.
        if (!session.guard.isCurrent(callId) || !session.subscriptions.containsKey(presenter.id)) {
            // 会话已失效或不再需要该流：取消订阅
            if (!subscription.ended) subscription.client.unsubscribe(subscription.id, subscription);
            return;
        }
        session.pendingSubscriptions.put(presenter.id, subscription);
        // The end listener carries the call id, so a late end notice from an older call is
        // ignored.
        JoinListener observer = new JoinListener(this, callId, presenter, version);
        // The observer list is created on first use as a synchronized list. An existing list is
        // reused.
        if (presenter.observers == null) presenter.observers = Collections.synchronizedList(new ArrayList<>());
        presenter.observers.add(observer);
        session.listener.onStreamSubscribed(presenter, version, subscription);
    }
}
