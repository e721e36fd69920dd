/*
 * Reacts to the floating call window being shown or dismissed. Showing marks the shared call state
 * visible. Dismissing clears that flag, removes the floatingView overlay entry, detaches and
 * releases the renderer from the presenter's video, and clears the holder's references. The other
 * lifecycle callbacks do nothing.
 */
package app.call;

import android.text.TextUtils;

import floating.FloatingViewListener;

public final class FloatingDismissListener implements FloatingViewListener {
    public final FloatingHolder holder;

    public FloatingDismissListener(FloatingHolder holder) {
        this.holder = holder;
    }

    @Override // floating.FloatingViewListener
    public void onStart() {
    }
    @Override // floating.FloatingViewListener
    public void onStop() {
    }
    @Override // floating.FloatingViewListener
    public void onSizeChanged(int width, int height) {
    }
    @Override // floating.FloatingViewListener
    public void onDestroy() {
    }
    @Override // floating.FloatingViewListener
    public void onCreate() {
    }
    @Override // floating.FloatingViewListener
    public void onShow() {
        CallStateHolder.state.visible = true;
    }

    @Override // floating.FloatingViewListener
    public void onDismiss() {
        CallState callState = CallStateHolder.state;
        callState.visible = false;
        if (callState.overlays != null && !TextUtils.isEmpty("floatingView")) {
            callState.overlays.remove("floatingView");
        }
        FloatingHolder floatingHolder = this.holder;
        // The renderer is detached and released only when both it and the presenter exist, but the
        // references are cleared in every case.
        if (floatingHolder.renderer != null && floatingHolder.presenter != null) {
            VideoSinks.removeVideoSink(floatingHolder.presenter, floatingHolder.renderer);
            floatingHolder.renderer.release();
        }
        floatingHolder.presenter = null;
        floatingHolder.renderer = null;
        if (floatingHolder.overlay != null) {
            floatingHolder.overlay = null;
        }
    }
}
