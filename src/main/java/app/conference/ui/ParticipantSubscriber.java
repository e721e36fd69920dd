package app.conference.ui;

import app.call.CallStateHolder;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chat.rtc.IdRes;

import java.util.ArrayList;

import wkrtc.RtcCallback;
import wkrtc.RtcError;
import wkrtc.RtcChecks;
import wkrtc.RoomSession;

import wkrtc.Subscription;
import wkrtc.Presenter;
import wkrtc.PeerClient;
import wkrtc.Participant;
import wkrtc.PublishSession;

import entity.ParticipantEntry;

import org.webrtc.SurfaceViewRenderer;

import rtc.conference.MultiCallActivity;

/**
 * Handles one participant's join: on success it hooks up the stats and track listeners and binds
 * that uid's tile in the activity.
 */
public final class ParticipantSubscriber implements RtcCallback {
    public final String uid;
    public final MultiCallActivity activity;
    public final Participant sessionOptions;
    public final Presenter session;

    public ParticipantSubscriber(
            MultiCallActivity activity, String uid,
            Presenter session, Participant sessionOptions) {
        this.activity = activity;
        this.uid = uid;
        this.session = session;
        this.sessionOptions = sessionOptions;
    }

    @Override
    public void onSuccess(Object inObj) {
        // The success payload must be a JoinRequest; any other type fails the cast.
        subscribe((Subscription) inObj);
    }

    public static void resetTimeout() {
        // Zero clears the call timeout kept in the shared call state.
        CallStateHolder.state.startTimer(0L);
    }

    @Override
    public void onError(RtcError error) {
        Log.e("订阅失败", error.message);
    }

    public void subscribe(Subscription r) {
        String loginUid = activity.loginUid;
        // Both ids must be non-empty, or neither publishing nor the timeout reset happens.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(loginUid)) {
            if (loginUid.equals(uid)) {
                // Our own stream coming back is muted, so the user does not hear himself.
                session.disableAudio();
            }
            // 其他参会者加入时重置计时
            if (!loginUid.equals(uid)) {
                activity.runOnUiThread(ParticipantSubscriber::resetTimeout);
            }
        }

        // 取消超时移除会议的监听
        if (!TextUtils.isEmpty(uid) && activity.countdownTimers != null && activity.countdownTimers.size() > 0) {
            // 取消计时
            CountDownTimer timer = activity.countdownTimers.get(uid);
            if (timer != null) {
                timer.cancel();
            }
            // Any pending removal countdown for this uid is cancelled and dropped, so a
            // participant who joins in time is not removed when it would have fired.
            activity.countdownTimers.remove(uid);
        }

        subscribeStats(r);

        VideoStateListener l = new VideoStateListener(this);

        if (r.observers == null) {
            r.observers = new ArrayList<>();
        }
        // The list is created on demand so the video listener can always be appended.
        r.observers.add(l);
        activity.runOnUiThread(() -> {
            boolean found = false;
            boolean publishIfNeeded = false;
            // participants and participantLayout children share indices, so index i addresses both
            // the model and its view.
            for (int i = 0; i < activity.participants.size(); i++) {
                if (!TextUtils.isEmpty(activity.participants.get(i).uid) && !TextUtils.isEmpty(uid)
                        && activity.participants.get(i).uid.equals(uid)) {
                    found = true;
                    // 第一次订阅时绑定渲染视图
                    if (activity.participants.get(i).presenter == null) {
                        // A null session marks the first subscribe for this tile, so the renderer
                        // is bound only once.
                        publishIfNeeded = true;
                    }
                    activity.participants.get(i).presenter = session;
                    // Existing options are kept; only a missing one is filled in.
                    if (activity.participants.get(i).remoteStream == null) {
                        activity.participants.get(i).remoteStream = sessionOptions;
                    }
                    if (publishIfNeeded) {
                        Log.e("绑定了试图", "-->");
                        SurfaceViewRenderer videoView = activity.participantLayout.getChildAt(i)
                                .findViewById(IdRes.rendererView);
                        activity.participants.get(i).presenter.attach(videoView);
                    }
                    // 隐藏占位视图
                    View v1 = activity.participantLayout.getChildAt(i);
                    View avatar = v1.findViewById(IdRes.placeholder);
                    avatar.setVisibility(View.GONE);
                    break;
                }
            }
            // For an unknown uid the model and view are added together, keeping both lists in the
            // same order.
            if (!found) {
                activity.participants.add(new ParticipantEntry(uid, session, sessionOptions));
                activity.participantLayout.addView(activity.createParticipantView(uid, session));
            }
        });
    }

    private void subscribeStats(Subscription r) {
        StatsReportCallback statsListener = new StatsReportCallback(this);

        // Standalone requests complete the stats listener with an error and register nothing.
        if (r.ended) {
            r.client.completeWith(statsListener, new RtcError("Wrong state"));
            return;
        }

        PeerClient client = r.client;
        String key = r.id;

        // The session lookup and listener registration happen under the client's lock.
        synchronized (client) {
            // With no session for this room id, the listener gets an error instead of a new
            // session.
            if (!client.sessions.containsKey(key)) {
                client.completeWith(statsListener, new RtcError("Wrong state", 0));
                return;
            }

            RtcChecks.checkState(client.sessions.containsKey(key));

            RoomSession roomSession;
            if (client.sessions.containsKey(key)) {
                roomSession = client.sessions.get(key);
            } else {
                roomSession = new PublishSession(key, client.config.rtcConfiguration,
                        true, true, client);

                client.sessions.put(key, roomSession);
            }

            roomSession.addListener(statsListener);
        }
    }
}
