/*
 * A SwitchView subclass that adds nothing: both constructors pass straight through, so it behaves
 * exactly like SwitchView.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/** The settings-row switch. */
public class GradientSwitchView extends SwitchView {
    public GradientSwitchView(Context context) {
        super(context);
    }

    public GradientSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
