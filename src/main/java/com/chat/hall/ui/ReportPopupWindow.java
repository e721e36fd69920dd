/*
 * Shows report content in a dialog that stretches from an anchor view down to the bottom of the
 * visible screen area, and keeps that fit as layouts change. show sizes the window once, then
 * attaches one shared global layout listener to both the activity's decor view and the dialog's
 * own decor view. Keyboard or layout changes in either window therefore reposition it. dismiss
 * removes that listener from both views before closing. The content is wrapped in a ReportOverlay
 * together with dismissTask.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

final class ReportPopupWindow extends Dialog {
    /**
     * Held in a field so dismiss can remove the exact instance that show added; a new lambda would
     * not match.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> repositionWindow();
    private final Activity activity;
    private final View anchorView;

    ReportPopupWindow(Activity activity, View anchorView, View contentView, Runnable dismissTask) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ReportOverlay(activity, contentView, dismissTask));
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background with no dimming leaves only the content visible over the
            // activity.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // ADJUST_RESIZE lets the visible frame shrink when the keyboard opens, which
            // repositionWindow reads.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    // Stretches the dialog from the anchor down to the bottom of the visible area (above the keyboard).
    private void repositionWindow() {
        // The listener can still fire after dismissal or while the activity is being torn down, so
        // it returns early then.
        if (!isShowing() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        Rect activityVisible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(activityVisible);
        Rect windowVisible = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(windowVisible);
        // When the dialog's frame ends below the activity's top, the lower edge becomes the
        // smaller of the two bottoms, which covers a keyboard reported by only one window.
        if (windowVisible.bottom > activityVisible.top) {
            activityVisible.bottom = Math.min(activityVisible.bottom, windowVisible.bottom);
        }
        int[] anchorLocation = new int[2];
        if (anchorView != null) {
            anchorView.getLocationOnScreen(anchorLocation);
        }
        // Without an anchor the location stays at 0, so the top falls back to the activity's
        // visible top.
        int top = Math.max(activityVisible.top, anchorLocation[1]);
        // If the visible area has collapsed to or above the top, the full display height is used
        // as the bottom instead.
        int bottom = activityVisible.bottom > top
                ? activityVisible.bottom
                : activity.getResources().getDisplayMetrics().heightPixels;
        // Gravity is TOP, so y is measured from the visible top rather than from the screen edge.
        int offsetY = top - activityVisible.top;
        int height = Math.max(HallViewFactory.dpToPx(activity, 80.0F), bottom - top);
        WindowManager.LayoutParams params = window.getAttributes();
        // Attributes are written only when something changed, because setAttributes relayouts the
        // window, which would fire this listener again.
        if (params.y != offsetY || params.height != height || params.width != WindowManager.LayoutParams.MATCH_PARENT) {
            params.y = offsetY;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = height;
            window.setAttributes(params);
        }
    }

    private void detachLayoutListener(View view) {
        // Removing a listener from an observer that is no longer alive throws, so the check is
        // required.
        if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void dismiss() {
        detachLayoutListener(activity.getWindow().getDecorView());
        if (getWindow() != null) {
            detachLayoutListener(getWindow().getDecorView());
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show runs first so the window exists and isShowing is true when the first resize
        // runs.
        super.show();
        repositionWindow();
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (getWindow() != null) {
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }
}
