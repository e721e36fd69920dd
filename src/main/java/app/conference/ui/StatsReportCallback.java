package app.conference.ui;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import wkrtc.RtcCallback;
import wkrtc.RtcError;

import model.SubscriberStats;

public final class StatsReportCallback implements RtcCallback {
    public final ParticipantSubscriber subscriber;

    public StatsReportCallback(ParticipantSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onSuccess(Object change) {
        // The map is created on first use, and this uid's entry is replaced on every success.
        if (subscriber.activity.pendingCalls == null) {
            subscriber.activity.pendingCalls = new ConcurrentHashMap<>();
        }
        String user = subscriber.uid;
        // An empty uid adds nothing.
        if (!TextUtils.isEmpty(user)) {
            subscriber.activity.pendingCalls.put(user, new SubscriberStats());
        }
    }

    @Override
    public void onError(RtcError error) {
    }
}
