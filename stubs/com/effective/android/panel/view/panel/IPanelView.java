// Stand-in for com.effective.android:panelSwitchHelper (not on Maven Central): a switchable panel.
package com.effective.android.panel.view.panel;

public interface IPanelView {
    /** Id of the view whose click toggles this panel. */
    int getBindingTriggerViewId();
}
