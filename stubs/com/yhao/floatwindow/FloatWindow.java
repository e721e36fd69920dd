/*
 * Stand-in for com.github.yhaolpz:FloatWindow (not served), with only the members the app uses:
 * with(context)...build() shows the view as an overlay window through the WindowManager;
 * destroy() removes it and tells its ViewStateListener.
 */
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class FloatWindow {
    private static View shown;
    private static ViewStateListener shownListener;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void destroy() {
        View view = shown;
        ViewStateListener listener = shownListener;
        shown = null;
        shownListener = null;
        if (view == null) return;
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
        if (listener != null) listener.onDismiss();
    }

    public interface ViewStateListener {
        void onDismiss();
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private ViewStateListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the view above other apps, at the top right; one window at a time. */
        public void build() {
            destroy();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // The window always sits at the top right and never moves; the library places it from
            // setX and setY, top left by default, and lets the user drag it.
            params.gravity = Gravity.TOP | Gravity.END;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            shown = view;
            shownListener = listener;
        }
    }
}
