package app.conference.ui;

import android.os.CountDownTimer;

import com.chat.rtc.service.RTCRepository;

import rtc.conference.MultiCallWaitingAnswerActivity;

public final class WaitingAnswerTimeoutTimer extends CountDownTimer {
    public final MultiCallWaitingAnswerActivity activity;

    public WaitingAnswerTimeoutTimer(MultiCallWaitingAnswerActivity activity) {
        super(30 * 1000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        // After 30 s with no answer, the room is refused with reason "timeout" and the screen
        // closes, unless it was already accepted or finished.
        if (!activity.accepted && !activity.finished) {
            RTCRepository.getInstance().refuseRoom(activity.roomId, "timeout", null);
            activity.finishWithResult(false);
        }
    }
}
