package app.conference.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.conference.MultiCallActivity;

/**
 * Removes a participant when 30 s pass without being cancelled; onTick does nothing.
 */
public final class ParticipantRemovalTimer extends CountDownTimer {
    public final MultiCallActivity activity;
    public final String uid;

    public ParticipantRemovalTimer(MultiCallActivity activity, String uid) {
        // 30 * 1000 ms in total with 1000 ms ticks, so 30 ticks.
        super(30 * 1000, 1000);
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        if (activity.countdownTimers.containsKey(uid)) {
            CountDownTimer cc = activity.countdownTimers.get(uid);
            if (cc != null) {
                cc.cancel();
            }
        }
        // The map entry is removed whether or not it was present.
        activity.countdownTimers.remove(uid);
        // 从列表中移除该参会者
        if (activity.participants != null && activity.participants.size() > 0) {
            for (int m = 0; m < activity.participants.size(); m++) {
                if (!TextUtils.isEmpty(activity.participants.get(m).uid) && activity.participants.get(m).uid.equals(uid)) {
                    // The same index removes both the model and the view, keeping them in step.
                    activity.participants.remove(m);
                    // 移除界面上的显示
                    activity.participantLayout.removeViewAt(m);
                    // Only one entry left ends the call.
                    if (activity.participants.size() == 1) {
                        activity.hangUp();
                    }
                    break;
                }
            }
        }
        JSONObject o = new JSONObject();
        try {
            o.put("uid", uid);
            o.put("cmd", "removeParticipant");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 移除参会的人
        if (activity.conferenceClient != null) {
            // The command is sent even if no local entry matched; its callback ignores the result.
            activity.conferenceClient.send(o.toString(), new RemoveParticipantCallback());
        }
    }
}
