// Stand-in for com.effective.android:panelSwitchHelper (not on Maven Central): vertical layout
// holding a content container and a PanelContainer; PanelSwitchHelper switches its parts.
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelSwitchLayout extends LinearLayout {
    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
