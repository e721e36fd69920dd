/*
 * A platform ProgressBar that the two-argument constructor puts into indeterminate mode, so it
 * spins without any progress value.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** An indeterminate round progress spinner. */
public class RadialProgressView extends ProgressBar {
    public RadialProgressView(Context context) {
        this(context, null);
    }

    public RadialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
