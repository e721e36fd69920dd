/*
 * A FrameLayout that owns one GradientDrawable as its background; setBgColor recolours that same
 * drawable.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame with a fully rounded background of one colour. */
public class RoundLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is far beyond half of a usual row height, so the short ends render as
        // semicircles: a pill shape.
        background.setCornerRadius(1000f);
        setBackground(background);
    }

    public void setBgColor(int color) {
        // The drawable is already installed as the background, so changing its colour is enough.
        background.setColor(color);
    }
}
