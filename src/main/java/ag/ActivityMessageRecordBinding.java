package ag;

import rtc.p2p.CallActivity;

/**
 * Ties the audio controls of the 1:1 call screen to their activity (its AudioManager drives the
 * speaker button).
 */
public final class ActivityMessageRecordBinding {
    public final CallActivity activity;

    public ActivityMessageRecordBinding(CallActivity activity) {
        this.activity = activity;
    }
}
