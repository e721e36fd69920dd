package rtc.p2p;

import android.os.CountDownTimer;

/**
 * The 1:1 call screen's ringing timeout: after 30 s without an answer the call is cancelled (by
 * the caller) or refused (by the callee) through the screen's own hang-up path.
 */
public final class RingTimeoutTimer extends CountDownTimer {
    public final CallActivity activity;

    public RingTimeoutTimer(CallActivity activity) {
        super(30 * 1000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (!activity.finished) activity.rejectOrHangUp();
    }
}
