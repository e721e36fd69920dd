package app.conference.ui;

import wkrtc.RtcCallback;
import wkrtc.RtcError;

import wkrtc.MediaStateListener;

import app.call.CallState;
import app.call.CallStateHolder;

import rtc.conference.MultiCallActivity;

public final class ServiceSetupCallback implements RtcCallback {
    public final MultiCallActivity activity;

    public ServiceSetupCallback(MultiCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object tracks) {
        // The success payload must be a MediaStateListener; it becomes the activity's track
        // controller.
        activity.trackController = (MediaStateListener) tracks;
        CallState st = CallStateHolder.state;
        // Binds the shared room manager to this activity's room id.
        st.roomManager().bindRoom(activity.roomId);
        st.roomManager().bindRoom(activity.roomId);
    }

    /**
     * Setup errors are ignored.
     */
    @Override
    public void onError(RtcError error) {
    }
}
