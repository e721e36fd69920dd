// Stand-in for com.effective.android:panelSwitchHelper (not on Maven Central): keyboard listener.
package com.effective.android.panel.interfaces.listener;

public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
