package app.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yhao.floatwindow.FloatWindow;

import org.webrtc.SurfaceViewRenderer;

import rtc.p2p.CallActivity;
import wkrtc.RtcStream;

/**
 * The floating (minimized) call window: its view, the renderer in it and the stream drawn there.
 */
public final class FloatingHolder {
    public SurfaceViewRenderer renderer;
    public RtcStream presenter;
    public View overlay;
    public boolean closedByUser;
    public final FloatingDismissListener listener = new FloatingDismissListener(this);

    /** Set when the user leaves the call screen; the window shows while set. */
    public void setClosedByUser(boolean closed) {
        closedByUser = closed;
        if (closed) {
            show();
            listener.onShow();
        } else {
            dismiss();
        }
    }

    /**
     * Opens the window of the minimized 1:1 call: the peer's stream in a renderer over a plain
     * tile with the peer's name; a tap reopens the call screen.
     */
    private void show() {
        CallManager call = CallManager.instance;
        Context context = (Context) RtcContextHolder.current.contextRef.get();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout window = new FrameLayout(context);
        window.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        TextView name = new TextView(context);
        name.setText(call.calleeName);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        window.addView(name, new FrameLayout.LayoutParams(-1, -1));
        renderer = new SurfaceViewRenderer(context);
        renderer.init(RtcContextHolder.current.eglBase.getEglBaseContext(), null);
        window.addView(renderer, new FrameLayout.LayoutParams(-1, -1));
        // A voice call shows the name tile only.
        renderer.setVisibility(call.callType == 1 ? View.VISIBLE : View.GONE);
        presenter = call.remoteMedia;
        if (presenter != null) presenter.addVideoSink(renderer);
        window.setOnClickListener(v -> {
            Intent intent = new Intent(context, CallActivity.class)
                    .putExtra("roomID", call.roomId)
                    .putExtra("toUID", call.callerName)
                    .putExtra("toName", call.calleeName)
                    .putExtra("loginUID", call.channelId)
                    .putExtra("isCreate", call.audioOnly)
                    .putExtra("callType", call.callType)
                    .putExtra("isRestart", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FloatWindow.destroy();
            dismiss();
            context.startActivity(intent);
        });
        overlay = window;
        CallStateHolder.state.overlays.put("floatingView", window);
        FloatWindow.with(context).setView(window)
                .setWidth(Math.round(96 * density)).setHeight(Math.round(144 * density))
                .setViewStateListener(listener::onDismiss).build();
    }

    public void dismiss() {
        closedByUser = false;
        listener.onDismiss();
        CallStateHolder.state.visible = false;
    }
}
