/*
 * Runs the screen for a one-to-one audio (type 0) or video (type 1) call, working on two shared
 * singletons, CallManager.instance for media and CallStateHolder.state for the room and signaling.
 * onCreate reads the intent, leaves at once if the room is no longer current, then initViews wires
 * views and renderers and either resumes a call already running ("isRestart") or starts a new one.
 * Actions that need camera or microphone go through checkPermissionsThen, which runs them at once
 * or parks them until onRequestPermissionsResult. A call ends through rejectOrHangUp and then
 * finishCall, while back and minimize only close the screen, through closedByUser, and leave the
 * call running.
 */
package rtc.p2p;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.beldalin.wukongim.WKIM;
import com.chat.rtc.AttrIds;
import com.chat.rtc.ColorRes;
import com.chat.rtc.DrawableRes;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;
import com.chat.rtc.StringRes;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import app.call.CallManager;
import app.call.CallState;
import app.call.CallStateHolder;
import app.call.CameraCapturer;
import app.call.DragState;
import app.call.FlagGate;
import app.call.RingtoneHolder;
import app.call.RtcContext;
import app.call.RtcContextHolder;
import app.call.SharedHolder;
import app.call.SizeBounds;
import app.call.StatusBarColors;
import app.call.VideoSinks;

import rtc.utils.RtcCallService;

public class CallActivity extends AppCompatActivity {
    /**
     * Read from the "is_connect" extra; such a call skips the ringtone and asks for permissions at
     * once.
     */
    public boolean connectIntent = false;
    public AppCompatImageView answerButton;
    /**
     * Set to null after it is cancelled, so every later use checks for null first.
     */
    public RingTimeoutTimer timeoutTimer = new RingTimeoutTimer(this);
    public AppCompatImageView switchCameraButton;
    public AppCompatImageView hangupButton;
    public AppCompatImageView avatarView;
    public AppCompatImageView muteButton;
    public TextView statusView;
    public AppCompatImageView speakerButton;
    public AppCompatImageView acceptButton;
    public AppCompatImageView endCallButton;
    public String toName;
    public AppCompatImageView videoRequestButton;
    public int callType;
    public AudioManager audioManager;
    public CallAudioControls callController;
    public String toUid;
    public String loginUid;
    public String roomId;
    /**
     * True when the screen is rebuilt for a call that is already running; it then keeps audio
     * routing and does not start CallManager again.
     */
    public boolean restarted = false;
    /**
     * Holds the action deferred by checkPermissionsThen until the request-100 result arrives;
     * finishCall and the result handler clear it.
     */
    public Runnable pendingPermissionAction;
    public AppCompatImageView cameraButton;
    /**
     * Set once by finishCall and checked by every teardown path so the room is released only once.
     */
    public boolean finished;
    public boolean isCreateCall;
    public DragState touchConfig;
    /**
     * True when the user left by back or minimize while connected; onDestroy then does not hang up
     * and detaches the CallManager listener.
     */
    public boolean closedByUser;
    /**
     * False until the first snap, which places the float view at the top-right corner; later snaps
     * clamp its current position instead.
     */
    public boolean layoutReady;
    public final DragTouchListener dragListener = new DragTouchListener(this);
    public SurfaceViewRenderer remoteRenderer;
    public SurfaceViewRenderer localRenderer;
    public View topView;
    public TextView nameView;
    public TextView tipView;
    public Vibrator vibrator;
    public View toolbarView;
    public View answerBar;
    public View declineBar;
    public View incomingBar;
    public View videoControls;
    public View buttonBar;
    public View floatView;
    public View bottomView;
    public View inCallBar;

    /**
     * Used as the post-permission action for outgoing and connect-intent calls.
     */
    public static void releaseCallState() {
        CallManager.instance.connect();
    }

    /**
     * Does nothing unless a capturer exists and is capturing.
     */
    public static void switchCamera(View self) {
        CameraCapturer ri = CallManager.instance.roomInfo;
        if (ri == null || ri.capturer == null || !ri.capturing) return;
        ri.capturer.switchCamera(null);
    }

    public final void onCallTypeSelected(int type) {
        // Choices made once CallManager reports a connection are ignored.
        if (CallManager.instance.connected) return;
        checkPermissionsThen(type, () -> startCall(type));
    }

    public final void checkPermissionsThen(int type, Runnable action) {
        // If the screen is closing or the room has moved on, the action is dropped and never runs.
        if (finished || isFinishing() || !CallStateHolder.state.isCurrentRoom(roomId)) return;
        String[] perms;
        // A video call needs camera and microphone; any other type needs only the microphone.
        if (type == 1) {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        } else {
            perms = new String[]{Manifest.permission.RECORD_AUDIO};
        }
        boolean granted = true;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            action.run();
        } else {
            pendingPermissionAction = action;
            // Request code 100 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, perms, 100);
        }
    }

    /**
     * 将浮动窗口吸附到左/右边缘
     */
    public final void snapFloatView(boolean animate) {
        if (floatView == null || floatView.getVisibility() != View.VISIBLE) return;
        // Before layout the widths are 0 and computeFloatBounds would give meaningless bounds.
        if (floatView.getWidth() == 0 || topView.getWidth() == 0) return; // 等待布局

        SizeBounds b = computeFloatBounds();

        // Only animated snaps jump to an edge; a plain snap just clamps. Example: with minX 36 and
        // maxX 744 the midpoint is 390, so a view at x 300 animates to 36 and one at x 500 to 744.
        float cx = layoutReady ? Math.max(b.minX, Math.min(b.maxX, floatView.getX())) : b.maxX;
        float cy = layoutReady ? Math.max(b.minY, Math.min(b.maxY, floatView.getY())) : b.minY;
        layoutReady = true;

        if (animate) {
            floatView.animate()
                    .x(cx < (b.minX + b.maxX) / 2f ? b.minX : b.maxX)
                    .y(cy)
                    .setDuration(160L)
                    .start();
        } else {
            floatView.setX(cx);
            floatView.setY(cy);
        }
    }

    public final void updateRendererRouting() {
        if (localRenderer == null || remoteRenderer == null) return;
        // Routing only matters in video calls, where both renderers are shown.
        if (callType != 1) return;

        CallManager mgr = CallManager.instance;
        // The first time remote media exists, swapping is turned on in the default, unswapped
        // layout.
        if (mgr.remoteMedia != null && !mgr.viewSwap.active) {
            mgr.viewSwap.active = true;
            mgr.viewSwap.swapped = false;
        }

        // Every stream-to-renderer pair is removed before sinks are added again, so no stream ends
        // up feeding a renderer twice or feeding both renderers.
        VideoSinks.removeVideoSink(mgr.localMedia, localRenderer);
        VideoSinks.removeVideoSink(mgr.localMedia, remoteRenderer);
        VideoSinks.removeVideoSink(mgr.remoteMedia, localRenderer);
        VideoSinks.removeVideoSink(mgr.remoteMedia, remoteRenderer);

        // Unswapped, local video goes to remoteRenderer (the draggable overlay) and remote video
        // to localRenderer; each click on the overlay flips this.
        boolean remoteOnFull = mgr.viewSwap.active && !mgr.viewSwap.swapped;

        if (mgr.localMedia != null && mgr.localMedia.hasVideo()) {
            mgr.localMedia.addVideoSink(remoteOnFull ? remoteRenderer : localRenderer);
        }
        if (mgr.remoteMedia != null && mgr.remoteMedia.hasVideo()) {
            mgr.remoteMedia.addVideoSink(remoteOnFull ? localRenderer : remoteRenderer);
        }
    }

    public final void startCall(int type) {
        if (vibrator != null) vibrator.cancel();
        RingtoneHolder.ringtone.stop();
        // The ring timeout is cancelled and dropped so it cannot end a call that has been
        // answered.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        callType = type;
        answerBar.setVisibility(View.GONE);
        incomingBar.setVisibility(View.GONE);
        declineBar.setVisibility(View.GONE);
        setCallState(type);
        // Tells the peer which type was chosen, after the local UI has switched.
        CallStateHolder.state.signaler().setCallType(loginUid, toUid, type);
    }

    public final void finishCall() {
        if (finished) return;
        finished = true;
        pendingPermissionAction = null;
        // Sinks are detached and renderers released before CallManager frees the media they draw
        // from.
        releaseRenderers();
        if (vibrator != null) vibrator.cancel();
        CallManager.instance.release();
        CallState holder = CallStateHolder.state;
        // The shared room state is cleared only if it still belongs to this room, so a newer
        // call's state is left alone.
        if (holder.isCurrentRoom(roomId)) {
            holder.roomId = "";
            holder.busy = false;
            if (holder.timer != null) {
                holder.timer.cancel();
                holder.timer = null;
            }
        }
        // Audio goes back to normal mode with the speaker off, undoing the communication setup
        // from onCreate.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        RingtoneHolder.ringtone.stop();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        super.finish();
    }

    public final void setCallState(int newCallType) {
        CallManager mgr = CallManager.instance;
        // The type is kept both here and in CallManager, because other code reads either copy, for
        // example CallManager's on restart.
        mgr.callType = newCallType;
        callType = newCallType;

        inCallBar.setVisibility(View.VISIBLE);

        if (newCallType == 0) {
            localRenderer.setVisibility(View.GONE);
            remoteRenderer.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.VISIBLE);
            videoControls.setVisibility(View.GONE);

        } else {
            localRenderer.setVisibility(View.VISIBLE);
            // The remote renderer and its floating frame are shown only once remote media exists.
            boolean hasRemote = mgr.remoteMedia != null;
            remoteRenderer.setVisibility(hasRemote ? View.VISIBLE : View.GONE);
            floatView.setVisibility(hasRemote ? View.VISIBLE : View.GONE);
            avatarView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            buttonBar.setVisibility(View.GONE);
            videoControls.setVisibility(View.VISIBLE);
            updateRendererRouting();
            // Posted so the snap runs after layout has given the float view a size.
            floatView.post(() -> snapFloatView(false));

        }
        refreshButtons();
    }

    public final void bindClickListeners() {
        acceptButton.setOnClickListener(v -> onCallTypeSelected(0));
        cameraButton.setOnClickListener(v -> CallActivity.this.onCallTypeSelected(1));
        answerButton.setOnClickListener(v -> CallActivity.this.onCallTypeSelected(0));
        switchCameraButton.setOnClickListener(CallActivity::switchCamera);
        endCallButton.setOnClickListener(CallActivity.this::onHangupClicked);
        videoRequestButton.setOnClickListener(CallActivity.this::onVideoRequestClicked);
        muteButton.setOnClickListener(CallActivity.this::onMuteClicked);
        speakerButton.setOnClickListener(CallActivity.this::onSpeakerClicked);
        findViewById(IdRes.minimize).setOnClickListener(CallActivity.this::onBackClicked);
        remoteRenderer.setOnClickListener(CallActivity.this::onRemoteViewClicked);
        hangupButton.setOnClickListener(v -> CallActivity.this.rejectOrHangUp());

        // Status updates may arrive off the main thread, so they are posted to it. The "p2pCall"
        // key is removed in onDestroy.
        CallStateHolder.state.addListener("p2pCall", (time, statusText) ->
                runOnUiThread(() -> {
                    statusView.setText(statusText);
                    statusView.setVisibility(View.VISIBLE);
                })
        );

        CallManager.instance.listener = new CallListener(this);
    }

    public final void initViews() {
        topView = findViewById(IdRes.content);
        bottomView = findViewById(IdRes.bottomBar);
        floatView = findViewById(IdRes.floatWindow);
        toolbarView = findViewById(IdRes.minimize);

        // The touch slop lets the drag listener tell a tap from a drag.
        touchConfig = new DragState(ViewConfiguration.get(this).getScaledTouchSlop());

        // Any resize of the content or the bottom bar re-clamps the float view into the new
        // bounds.
        topView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                CallActivity.this.snapFloatView(false));
        bottomView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                CallActivity.this.snapFloatView(false));
        declineBar = findViewById(IdRes.declineBar);
        answerBar = findViewById(IdRes.answerBar);
        cameraButton = findViewById(IdRes.cameraAnswer);
        acceptButton = findViewById(IdRes.acceptButton);
        incomingBar = findViewById(IdRes.incomingBar);
        inCallBar = findViewById(IdRes.inCallBar);
        buttonBar = findViewById(IdRes.buttonBar);
        videoControls = findViewById(IdRes.videoControls);
        answerButton = findViewById(IdRes.answerButton);
        speakerButton = findViewById(IdRes.speakerButton);
        muteButton = findViewById(IdRes.muteButton);
        videoRequestButton = findViewById(IdRes.videoRequestButton);

        // A resumed call takes its mode from CallManager's first call type rather than from the
        // intent.
        boolean isVideoMode = (restarted ? CallManager.instance.initialCallType : callType) == 1;
        View closeBtn = findViewById(IdRes.videoOptions);
        closeBtn.setVisibility(isVideoMode ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams answerParams = (LinearLayout.LayoutParams) buttonBar.getLayoutParams();
        answerParams.weight = isVideoMode ? 2.0F : 1.0F;
        buttonBar.setLayoutParams(answerParams);

        switchCameraButton = findViewById(IdRes.switchCameraButton);
        endCallButton = findViewById(IdRes.endCallButton);
        hangupButton = findViewById(IdRes.hangupButton);
        tipView = findViewById(IdRes.tipText);
        statusView = findViewById(IdRes.statusText);
        nameView = findViewById(IdRes.nameText);
        avatarView = findViewById(IdRes.avatar);
        remoteRenderer = findViewById(IdRes.remoteRenderer);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRenderer.setEnableHardwareScaler(true);
        remoteRenderer.setOnTouchListener(dragListener);
        // Media overlay Z order lets the remote surface draw above the full-screen local surface.
        remoteRenderer.setZOrderMediaOverlay(true);

        RtcContext egl = RtcContextHolder.instance;
        // Both renderers share the EGL context from RtcContextHolder and must be released in
        // releaseRenderers.
        remoteRenderer.init(egl.eglBase.getEglBaseContext(), null);

        localRenderer = findViewById(IdRes.localRenderer);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localRenderer.setEnableHardwareScaler(true);
        localRenderer.setZOrderMediaOverlay(false);
        localRenderer.init(egl.eglBase.getEglBaseContext(), null);

        nameView.setText(toName);
        // A peer not yet in the local channel store is fetched; its name shows when it arrives.
        if (TextUtils.isEmpty(toName)) {
            WKIM.getInstance().getChannelManager().addOnRefreshChannelInfo("CallActivity", (channel, isEnd) -> {
                if (channel.channelType != 1 || !TextUtils.equals(channel.channelID, toUid)) return;
                toName = CallManager.instance.calleeName = channel.channelName;
                nameView.setText(toName);
            });
            WKIM.getInstance().getChannelManager().fetchChannelInfo(toUid, (byte) 1);
        }
        CallState holder = CallStateHolder.state;
        holder.loadAvatar(this, toUid, avatarView, 80, true);

        ViewCompat.setTransitionName(hangupButton, "hangup");
        ViewCompat.setTransitionName(nameView, "nameTv");
        ViewCompat.setTransitionName(avatarView, "avatarIv");
        connectIntent = getIntent().getBooleanExtra("is_connect", false);

        if (callType == 0) {
            localRenderer.setVisibility(View.GONE);
            remoteRenderer.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            if (!restarted) {
                if (!connectIntent) {
                    RingtoneHolder.ringtone.play(this, "lim_rtc_call.mp3", true);
                    if (vibrator.hasVibrator() && !isCreateCall) {
                        // The pattern waits 0 ms, vibrates 500 ms, pauses 1000 ms, and repeats
                        // from index 0 until cancelled. Only a callee's phone vibrates.
                        vibrator.vibrate(new long[]{0L, 500L, 1000L}, 0);
                    }
                } else {
                    holder.signaler().hangUp(loginUid, toUid);
                }
            }
        } else {
            if (!restarted && !connectIntent) {
                RingtoneHolder.ringtone.play(this, "lim_rtc_call.mp3", true);
            }
        }

        if (isCreateCall) {
            tipView.setVisibility(View.VISIBLE);
            // The caller's ring timeout starts once; a resumed screen does not restart it.
            if (!restarted) timeoutTimer.start();
        } else {
            tipView.setVisibility(View.GONE);
            // An incoming audio call shows one bar, while an incoming video call shows the tip
            // plus separate answer and decline bars.
            if (callType == 0) {
                incomingBar.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(StringRes.incomingVideoTip);
                declineBar.setVisibility(View.VISIBLE);
                answerBar.setVisibility(View.VISIBLE);
            }
        }

        // When resumed, the answering UI is hidden and the in-call layout is rebuilt from live
        // CallManager media without starting the session again.
        if (restarted) {
            tipView.setVisibility(View.GONE);
            answerBar.setVisibility(View.GONE);
            declineBar.setVisibility(View.GONE);
            updateRendererRouting();
            if (CallManager.instance.remoteMedia != null) {
                incomingBar.setVisibility(View.GONE);
                inCallBar.setVisibility(View.VISIBLE);
                if (callType == 1) {
                    remoteRenderer.setVisibility(View.VISIBLE);
                    floatView.setVisibility(View.VISIBLE);
                    floatView.post(() -> snapFloatView(false));
                    nameView.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                    buttonBar.setVisibility(View.GONE);
                    videoControls.setVisibility(View.VISIBLE);
                } else {
                    videoControls.setVisibility(View.GONE);
                    buttonBar.setVisibility(View.VISIBLE);
                    nameView.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.VISIBLE);
                }
            }
            bindClickListeners();
        } else {
            bindClickListeners();
            // Listeners are bound before start so CallListener is in place when CallManager begins
            // to report.
            CallManager.instance.start(loginUid, toUid, toName, callType, isCreateCall, connectIntent, localRenderer);
            if (isCreateCall || connectIntent) {
                // Callers and connect intents need permissions before CallManager.connect; a
                // callee instead waits for an answer under the timeout.
                checkPermissionsThen(callType, CallActivity::releaseCallState);
            } else {
                timeoutTimer.start();
            }
        }
        refreshButtons();
    }

    public final void requestVideoUpgrade() {
        CallManager mgr = CallManager.instance;
        // The request is sent only for a call whose first type was video and when the service call
        // returns true; the toast shows either way.
        if (mgr.initialCallType == 1 && RtcCallService.startCall(mgr.roomId, true)) {
            mgr.speakerOn = true;
            mgr.sendCommand("request_video", 0);
        }
        Toast.makeText(this, getString(StringRes.videoRequestSent), 0).show();
    }

    public final void onVideoRequestClicked(View self) {
        if (CallManager.instance.initialCallType != 1) return;
        CallManager mgr = CallManager.instance;
        // Needs both media streams, so it does nothing before the call is connected.
        if (mgr.remoteMedia == null || mgr.localMedia == null) return;
        checkPermissionsThen(1, this::requestVideoUpgrade);
    }

    public final void refreshButtons() {
        // The icon, label and spoken description all follow micGate.enabled, so they always match.
        boolean camOn = CallManager.instance.micGate.enabled;
        muteButton.setImageResource(camOn ? DrawableRes.muteOn : DrawableRes.muteOff);
        int descRes = camOn ? StringRes.muteOnLabel : StringRes.muteOffLabel;
        ((TextView) findViewById(IdRes.muteLabel)).setText(descRes);
        muteButton.setContentDescription(getString(descRes));

        // Speaker state is read live from AudioManager rather than from a stored copy.
        int speakRes = callController.activity.audioManager.isSpeakerphoneOn() ? DrawableRes.speakerOn : DrawableRes.speakerOff;
        speakerButton.setImageResource(speakRes);
        int speakDesc = callController.activity.audioManager.isSpeakerphoneOn() ? StringRes.speakerOnLabel : StringRes.speakerOffLabel;
        ((TextView) findViewById(IdRes.speakerLabel)).setText(speakDesc);
        speakerButton.setContentDescription(getString(speakDesc));

    }

    public final void onMuteClicked(View self) {
        CallManager mgr = CallManager.instance;
        if (mgr.remoteMedia == null || mgr.localMedia == null) return;
        // Flips the flag through CallManager, then redraws so the button shows the new state.
        boolean newState = !mgr.micGate.enabled;
        mgr.setCameraEnabled(newState);
        refreshButtons();
    }

    public final void releaseRenderers() {
        CallManager mgr = CallManager.instance;
        if (mgr.localMedia != null) {
            // Each renderer is detached from both streams before release so no frames reach a
            // released surface.
            if (localRenderer != null) VideoSinks.removeVideoSink(mgr.localMedia, localRenderer);
            if (remoteRenderer != null) VideoSinks.removeVideoSink(mgr.localMedia, remoteRenderer);
        }
        if (mgr.remoteMedia != null) {
            if (localRenderer != null) VideoSinks.removeVideoSink(mgr.remoteMedia, localRenderer);
            if (remoteRenderer != null) VideoSinks.removeVideoSink(mgr.remoteMedia, remoteRenderer);
        }
        // CallManager loses its reference to the local renderer before that renderer is released.
        if (mgr.videoView == localRenderer) mgr.videoView = null;
        if (localRenderer != null) {
            localRenderer.release();
            // The fields become null so the second call, from finishCall and again from onDestroy,
            // does nothing.
            localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }
    }

    public final void onSpeakerClicked(View self) {
        CallManager mgr = CallManager.instance;
        if (mgr.remoteMedia == null || mgr.localMedia == null) return;
        boolean newState = !audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(newState);
        refreshButtons();
    }

    public final void showOverlayPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringRes.overlayPermissionMessage));
        builder.setPositiveButton(getString(StringRes.openSettings), (d, w) -> {
            d.dismiss();
            // Request code 1024 brings the user back to onActivityResult, which tries minimizing
            // again.
            startActivityForResult(new Intent(Build.VERSION.SDK_INT >= 23 ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APN_SETTINGS, Uri.parse("package:" + getPackageName())), 1024);
        });
        builder.setNegativeButton(getString(StringRes.cancel), (d, w) -> d.dismiss());
        builder.show();
    }

    public final void onBackClicked(View self) {
        if (vibrator != null) vibrator.cancel();
        // On API 23 and later, minimizing needs overlay permission; without it a settings prompt
        // is shown. Before the call connects, minimizing does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                if (CallManager.instance.remoteMedia != null) {
                    closedByUser = true;
                    SharedHolder.instance.setClosedByUser(true);
                    CallActivity.super.finish();
                }
            } else {
                showOverlayPermissionDialog();
            }
        } else if (CallManager.instance.remoteMedia != null) {
            closedByUser = true;
            SharedHolder.instance.setClosedByUser(true);
            CallActivity.super.finish();
        }
    }

    /**
     * 计算浮动窗口可移动的边界矩形
     */
    public final SizeBounds computeFloatBounds() {
        float dpi = getResources().getDisplayMetrics().density;
        // Example: at density 3 the margin is 36 px, so with width 1080, no padding and a 300 px
        // float view, maxX = 1080 - 36 - 300 = 744.
        int margin = Math.round(12 * dpi);
        int minY = Math.max(topView.getPaddingTop() + margin, toolbarView.getBottom() + margin);
        int maxY = topView.getHeight() - topView.getPaddingBottom();
        // A top of 0 means the bottom bar is not laid out yet, so it is ignored.
        if (bottomView.getTop() > 0) {
            maxY = Math.min(maxY, bottomView.getTop());
        }
        int minX = topView.getPaddingLeft() + margin;
        int maxX = topView.getWidth() - topView.getPaddingRight() - margin - floatView.getWidth();
        // maxY is turned from a bottom edge into the highest allowed top edge for the view.
        maxY -= margin + floatView.getHeight();
        return new SizeBounds(minX, minY, maxX, maxY);
    }

    public final void onRemoteViewClicked(View self) {
        CallManager mgr = CallManager.instance;
        if (mgr.remoteMedia == null || mgr.localMedia == null) return;
        // The swap flag flips only once updateRendererRouting has turned swapping on.
        if (mgr.viewSwap.active) {
            mgr.viewSwap.swapped = !mgr.viewSwap.swapped;
        }
        updateRendererRouting();
    }

    public final void onHangupClicked(View self) {
        CallManager mgr = CallManager.instance;
        if (mgr.remoteMedia == null || mgr.localMedia == null) return;
        // The screen switches to the audio layout and the peer is told through the signaler; the
        // activity stays open.
        setCallState(0);
        CallStateHolder.state.signaler().hangUp(loginUid, toUid);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the same minimize rules as onBackClicked once the user returns from overlay
        // settings.
        if (requestCode == 1024) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    if (CallManager.instance.remoteMedia != null) {
                        closedByUser = true;
                        SharedHolder.instance.setClosedByUser(true);
                        CallActivity.super.finish();
                    }
                } else {
                    showOverlayPermissionDialog();
                }
            } else if (CallManager.instance.remoteMedia != null) {
                closedByUser = true;
                SharedHolder.instance.setClosedByUser(true);
                CallActivity.super.finish();
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The flags are read before super.onCreate so the entry transition applies only to a new
        // outgoing call.
        restarted = getIntent().getBooleanExtra("isRestart", false);
        isCreateCall = getIntent().getBooleanExtra("isCreate", false);
        if (isCreateCall && !restarted) {
            overridePendingTransition(AttrIds.attrFirst, AttrIds.attrThird);
        }
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomID");
        CallState holder = CallStateHolder.state;
        if (!holder.isCurrentRoom(roomId)) {
            // A stale room finishes before any view exists, so teardown and onResume must cope
            // with null fields.
            CallActivity.super.finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window window = getWindow();
        setContentView(LayoutRes.activityCall);
        StatusBarColors.setStatusBarColor(window, ContextCompat.getColor(this, ColorRes.callBackground));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        callController = new CallAudioControls(this);
        FlagGate micGate = CallManager.instance.micGate;
        if (!restarted) {
            // Only a new call turns the speaker on; a resumed one keeps whatever routing the user
            // chose.
            audioManager.setSpeakerphoneOn(true);
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        toName = getIntent().getStringExtra("toName");
        toUid = getIntent().getStringExtra("toUID");
        loginUid = getIntent().getStringExtra("loginUID");
        // A missing extra defaults to a video call.
        callType = getIntent().getIntExtra("callType", 1);
        initViews();
    }

    @Override
    public final void onDestroy() {
        releaseRenderers();
        WKIM.getInstance().getChannelManager().removeRefreshChannelInfo("CallActivity");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        CallState holder = CallStateHolder.state;
        if (holder.listeners != null && !TextUtils.isEmpty("p2pCall")) {
            holder.listeners.remove("p2pCall");
        }
        // Being destroyed without finishCall or a minimize, while the room is still current, ends
        // the call.
        if (!closedByUser && !finished && holder.isCurrentRoom(roomId)) {
            rejectOrHangUp();
        }
        if (closedByUser) {
            CallManager.instance.listener = null;
        }
        if (vibrator != null) vibrator.cancel();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key (code 4) follows the minimize rules and is always consumed, so it never
        // closes the screen by default.
        if (keyCode == 4) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    if (CallManager.instance.remoteMedia != null) {
                        closedByUser = true;
                        SharedHolder.instance.setClosedByUser(true);
                        CallActivity.super.finish();
                    }
                } else {
                    showOverlayPermissionDialog();
                }
            } else if (CallManager.instance.remoteMedia != null) {
                closedByUser = true;
                SharedHolder.instance.setClosedByUser(true);
                CallActivity.super.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        super.onRequestPermissionsResult(requestCode, perms, results);
        if (requestCode != 100) return;

        // The pending action is taken and cleared first so it can never run twice.
        Runnable action = pendingPermissionAction;
        pendingPermissionAction = null;
        if (finished || isFinishing() || !CallStateHolder.state.isCurrentRoom(roomId)) return;
        // No results, as when the request is cancelled, counts as a denial.
        boolean granted = results.length > 0;
        for (int result : results) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && action != null) {
            action.run();
        } else {
            Toast.makeText(this, "请允许本次通话需要的麦克风或摄像头权限", 1).show();
            // Without local media the call is ended and the screen closed. Otherwise a reject is
            // signaled and the screen stays open.
            if (CallManager.instance.localMedia == null) {
                rejectOrHangUp();
            } else {
                CallStateHolder.state.signaler().reject(loginUid, toUid, 0);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // muteButton stays null when onCreate quit early for a stale room.
        if (muteButton != null && CallStateHolder.state.isCurrentRoom(roomId)) {
            refreshButtons();
        }
    }

    public final void rejectOrHangUp() {
        if (finished) return;
        CallState holder = CallStateHolder.state;
        if (!holder.isCurrentRoom(roomId)) return;
        // Example: a caller not yet connected with micMuted false cancels the room; the same
        // caller with micMuted true, or any connected callee, hangs up; an unconnected callee
        // refuses.
        if (isCreateCall || CallManager.instance.connected) {
            if (!isCreateCall || CallManager.instance.micMuted) {
                com.chat.rtc.service.RTCRepository.getInstance().hangupRoom(roomId, null);
            } else {
                com.chat.rtc.service.RTCRepository.getInstance().cancelRoom(roomId, null);
            }
        } else {
            com.chat.rtc.service.RTCRepository.getInstance().refuseRoom(roomId, "reject", null);
        }
        // Teardown runs after the room request whichever branch was taken.
        finishCall();
    }
}
