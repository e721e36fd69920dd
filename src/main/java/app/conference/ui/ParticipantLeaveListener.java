package app.conference.ui;

import android.text.TextUtils;

import wkrtc.StreamObserver;

import rtc.conference.MultiCallActivity;

public final class ParticipantLeaveListener implements StreamObserver {
    public final MultiCallActivity activity;
    public final String uid;

    public ParticipantLeaveListener(
            MultiCallActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onEnded() {
        // Runs on the UI thread because it changes participants and their views.
        activity.runOnUiThread(() -> {
            // size is read once; this holds because the loop breaks right after the one removal.
            for (int i = 0, size = activity.participants.size(); i < size; i++) {
                if (!TextUtils.isEmpty(activity.participants.get(i).uid) && !TextUtils.isEmpty(uid)
                        && activity.participants.get(i).uid.equals(uid)) {
                    // 移除源中uid的记录
                    activity.participants.remove(i);
                    // 移除界面上的显示
                    activity.participantLayout.removeViewAt(i);
                    break;
                }
            }

            // 少于两人, 主动结束
            if (activity.participants.size() <= 1) {
                activity.hangUp();
            }
        });
    }
}
