// Stand-in for com.effective.android:panelSwitchHelper's PanelSwitchHelper (not on Maven Central).
// Switches a PanelSwitchLayout between keyboard, one of its PanelViews, and nothing: a trigger view
// click toggles its panel (hiding the keyboard), a tap on the content's edit view brings the
// keyboard back (hiding the panels). The keyboard is detected from the window's visible frame.
package com.effective.android.panel;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

public final class PanelSwitchHelper {
    private static final int NONE = 0, KEYBOARD = 1, PANEL = 2;

    private final Window window;
    private final View root;
    private final List<OnKeyboardStateListener> keyboardListeners;
    private final List<OnPanelChangeListener> panelListeners;
    private final boolean log;
    private final List<PanelView> panels = new ArrayList<>();
    private PanelContainer panelContainer;
    private View editView;
    private int state = NONE;
    private PanelView current;
    private boolean keyboardVisible;
    private int keyboardHeight;

    private PanelSwitchHelper(Builder b) {
        window = b.window;
        root = b.root;
        keyboardListeners = b.keyboardListeners;
        panelListeners = b.panelListeners;
        log = b.log;
        PanelSwitchLayout layout = find(root, PanelSwitchLayout.class);
        View scope = layout != null ? layout : root;
        panelContainer = find(scope, PanelContainer.class);
        RelativeContentContainer content = find(scope, RelativeContentContainer.class);
        if (content != null && content.getEditViewId() != View.NO_ID) {
            editView = root.findViewById(content.getEditViewId());
        }
        if (panelContainer != null) {
            for (int i = 0; i < panelContainer.getChildCount(); i++) {
                View child = panelContainer.getChildAt(i);
                if (!(child instanceof PanelView)) continue;
                PanelView panel = (PanelView) child;
                panels.add(panel);
                View trigger = root.findViewById(panel.getBindingTriggerViewId());
                if (trigger != null) {
                    trigger.setOnClickListener(v -> {
                        if (state == PANEL && current == panel) toKeyboardState();
                        else toPanelState(panel);
                    });
                }
            }
            panelContainer.setVisibility(View.GONE);
        }
        if (editView != null) {
            editView.setOnClickListener(v -> toKeyboardState());
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
    }

    public void toKeyboardState() {
        hidePanels();
        state = KEYBOARD;
        trace("keyboard");
        for (OnPanelChangeListener l : panelListeners) l.onKeyboard();
        View target = editView != null ? editView : root.findFocus();
        if (target != null) {
            target.requestFocus();
            imm().showSoftInput(target, 0);
        }
    }

    private void toPanelState(PanelView panel) {
        state = PANEL;
        current = panel;
        imm().hideSoftInputFromWindow(root.getWindowToken(), 0);
        int height = keyboardHeight > 0 ? keyboardHeight
                : (int) (280 * root.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = panelContainer.getLayoutParams();
        int oldHeight = lp.height;
        lp.height = height;
        panelContainer.setLayoutParams(lp);
        panelContainer.setVisibility(View.VISIBLE);
        for (PanelView p : panels) p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        trace("panel " + panel.getId());
        int width = root.getWidth();
        boolean portrait = root.getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        for (OnPanelChangeListener l : panelListeners) {
            l.onPanel(panel);
            l.onPanelSizeChange(panel, portrait, width, oldHeight, width, height);
        }
    }

    private void hidePanels() {
        current = null;
        if (panelContainer != null) panelContainer.setVisibility(View.GONE);
    }

    private void checkKeyboard() {
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int screen = window.getDecorView().getRootView().getHeight();
        int diff = screen - frame.bottom;
        boolean visible = diff > screen / 5;
        if (visible == keyboardVisible) return;
        keyboardVisible = visible;
        if (visible) keyboardHeight = diff;
        for (OnKeyboardStateListener l : keyboardListeners) l.onKeyboardChange(visible, visible ? diff : 0);
        if (visible && state != KEYBOARD) {
            hidePanels();
            state = KEYBOARD;
            for (OnPanelChangeListener l : panelListeners) l.onKeyboard();
        } else if (!visible && state == KEYBOARD) {
            state = NONE;
            trace("none");
            for (OnPanelChangeListener l : panelListeners) l.onNone();
        }
    }

    private InputMethodManager imm() {
        return (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void trace(String msg) {
        if (log) Log.d("PanelSwitchHelper", msg);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static class Builder {
        private final Window window;
        private final View root;
        private final List<OnKeyboardStateListener> keyboardListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelListeners = new ArrayList<>();
        private boolean log;

        public Builder(Window window, View root) {
            this.window = window;
            this.root = root;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        public Builder logTrack(boolean log) {
            this.log = log;
            return this;
        }

        /** showKeyboard: go to the keyboard state right away. */
        public PanelSwitchHelper build(boolean showKeyboard) {
            PanelSwitchHelper helper = new PanelSwitchHelper(this);
            if (showKeyboard) helper.root.post(helper::toKeyboardState);
            return helper;
        }
    }
}
