package rtc.p2p;

/**
 * Ties the audio controls of the 1:1 call screen to their activity (its AudioManager drives the
 * speaker button).
 */
public final class CallAudioControls {
    public final CallActivity activity;

    public CallAudioControls(CallActivity activity) {
        this.activity = activity;
    }
}
