package app.conference.ui;

import wkrtc.RtcCallback;
import wkrtc.RtcError;

/**
 * The result of the removeParticipant command is ignored on both success and error.
 */
public final class RemoveParticipantCallback implements RtcCallback {

    @Override
    public void onSuccess(Object obj) {

    }

    @Override
    public void onError(RtcError error) {

    }
}
