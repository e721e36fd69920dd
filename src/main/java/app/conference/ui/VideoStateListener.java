package app.conference.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chat.rtc.IdRes;

import wkrtc.SubscriptionObserver;

import app.call.CallStateHolder;

import rtc.conference.MultiCallActivity;

import wkrtc.media.TrackKind;

/**
 * Switches one participant's tile between video and placeholder as tracks turn on and off, always
 * on the UI thread.
 */
public final class VideoStateListener implements SubscriptionObserver {
    public final ParticipantSubscriber subscriber;

    public VideoStateListener(ParticipantSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onUnmute(TrackKind kind) {
        final MultiCallActivity activity = subscriber.activity;
        final String uid = subscriber.uid;
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(uid)) {
                // Index i addresses both the participants entry and its layout child.
                for (int i = 0; i < activity.participants.size(); i++) {
                    if (activity.participants.get(i).uid.equals(uid)) {
                        if (kind == TrackKind.VIDEO) {
                            // rendererView shows the video, and participantImage is hidden while
                            // video is on.
                            View tile = activity.participantLayout.getChildAt(i);
                            View videoView = tile.findViewById(IdRes.participantImage);
                            videoView.setVisibility(View.GONE);
                            View avatar = tile.findViewById(IdRes.rendererView);
                            avatar.setVisibility(View.VISIBLE);
                        } else if (kind == TrackKind.AUDIO && uid.equals(activity.loginUid)) {
                            View tile = activity.participantLayout.getChildAt(i);
                            View avatar = tile.findViewById(IdRes.audioIndicator);
                            avatar.setVisibility(View.VISIBLE);
                        }
                        // Only the first matching tile is updated.
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onMute(TrackKind kind) {
        final MultiCallActivity activity = subscriber.activity;
        final String uid = subscriber.uid;
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(uid)) {
                for (int i = 0; i < activity.participants.size(); i++) {
                    if (activity.participants.get(i).uid.equals(uid)) {
                        // Turning video off reverses the enable path: the avatar image is shown
                        // and rendererView is hidden.
                        if (kind == TrackKind.VIDEO) {
                            AppCompatImageView videoView = activity.participantLayout
                                    .getChildAt(i)
                                    .findViewById(IdRes.participantImage);
                            videoView.setVisibility(View.VISIBLE);
                            // The view's current width is passed in; before layout it can be 0.
                            CallStateHolder.state.loadAvatar(activity,
                                    uid,
                                    videoView,
                                    videoView.getWidth(),
                                    false);

                            View tile = activity.participantLayout.getChildAt(i);
                            View avatar = tile.findViewById(IdRes.rendererView);
                            avatar.setVisibility(View.GONE);
                        } else if (kind == TrackKind.AUDIO && uid.equals(activity.loginUid)) {
                            View tile = activity.participantLayout.getChildAt(i);
                            View avatar = tile.findViewById(IdRes.audioIndicator);
                            avatar.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        });
    }
}
