// Stand-in for com.effective.android:panelSwitchHelper (not on Maven Central): holds the PanelViews;
// shown with one panel visible, hidden while the keyboard or nothing is up.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanelContainer extends FrameLayout {
    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
