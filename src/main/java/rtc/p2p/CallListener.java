/*
 * Receives CallManager's call events for the 1:1 call activity and turns each into UI changes on
 * the main thread. Every callback posts through runOnUiThread and checks activity.finished first,
 * so an event that arrives after the screen began closing changes nothing; only onHangup skips the
 * check and goes straight to finishCall. The video upgrade works as a handshake: onVideoRequested
 * answers the peer with a "video_response" command, and onVideoResponse handles the peer's answer.
 */
package rtc.p2p;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telsatix.jusheng.R;

import app.call.CallManager;
import app.call.CallView;
import app.call.RingtoneHolder;

/**
 * The 1:1 call screen as CallManager's view: connection, hang-up, voice/video switches and the
 * peer's request to turn the call into a video call.
 */
public final class CallListener implements CallView {
    public final CallActivity activity;

    public CallListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioChanged(int audioType) {
        activity.runOnUiThread(() -> {
            if (!activity.finished) activity.refreshButtons();
        });
    }

    @Override
    public void onConnected() {
        activity.runOnUiThread(() -> {
            if (activity.finished) return;
            // Ringing, vibration and the answer timeout end once the peer is in the call.
            RingtoneHolder.ringtone.stop();
            if (activity.vibrator != null) activity.vibrator.cancel();
            if (activity.timeoutTimer != null) {
                activity.timeoutTimer.cancel();
                activity.timeoutTimer = null;
            }
            activity.tipView.setVisibility(View.GONE);
            activity.answerBar.setVisibility(View.GONE);
            activity.declineBar.setVisibility(View.GONE);
            activity.incomingBar.setVisibility(View.GONE);
            // After the call bars are hidden, the state is taken from the manager's current call
            // type rather than a fixed value.
            activity.setCallState(CallManager.instance.callType);
        });
    }

    @Override
    public void onEnded(int code) {
        // The call went on as a voice call.
        activity.runOnUiThread(() -> {
            if (!activity.finished) activity.setCallState(0);
        });
    }

    @Override
    public void onHangup() {
        activity.runOnUiThread(activity::finishCall);
    }

    @Override
    public void onModeChanged(int callType) {
        activity.runOnUiThread(() -> {
            if (!activity.finished) activity.refreshButtons();
        });
    }

    @Override
    public void onRemoteVideoChanged() {
        activity.runOnUiThread(() -> {
            if (!activity.finished) activity.setCallState(CallManager.instance.callType);
        });
    }

    @Override
    public void onVideoRequested() {
        activity.runOnUiThread(() -> {
            if (activity.finished) return;
            // The dialog cannot be cancelled, so the user must pick one of its two buttons, and
            // each button sends a response.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.videoUpgradeRequest)
                    .setPositiveButton(R.string.videoUpgradeAccept, (d, w) -> {
                        d.dismiss();
                        // The response and mode switch run only when the permission check for type
                        // 1 invokes this callback.
                        activity.checkPermissionsThen(1, () -> {
                            // The peer is answered before the local mode switch.
                            CallManager.instance.sendCommand("video_response", 1);
                            CallManager.instance.setCallMode(true);
                            // A camera that fails to open ends the call and closes this screen.
                            if (!activity.finished) activity.setCallState(1);
                        });
                    })
                    .setNegativeButton(R.string.videoUpgradeDecline, (d, w) -> {
                        d.dismiss();
                        // Declining answers the peer with 0, so the call keeps its current mode.
                        CallManager.instance.sendCommand("video_response", 0);
                    })
                    .setCancelable(false)
                    .show();
        });
    }

    @Override
    public void onVideoResponse(int result) {
        activity.runOnUiThread(() -> {
            if (activity.finished) return;
            // Result 1 switches this screen to video; any other value only shows a toast.
            if (result == 1) activity.setCallState(1);
            else Toast.makeText(activity, R.string.videoUpgradeDeclined, Toast.LENGTH_SHORT).show();
        });
    }
}
