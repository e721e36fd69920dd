package app.call;

import android.view.View;

import org.webrtc.SurfaceViewRenderer;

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
        if (closed) listener.onShow();
        else dismiss();
    }

    public void dismiss() {
        closedByUser = false;
        listener.onDismiss();
        CallStateHolder.state.visible = false;
    }
}
