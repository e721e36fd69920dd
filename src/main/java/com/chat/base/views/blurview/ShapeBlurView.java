package com.chat.base.views.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frosted bar behind the chat input: a translucent white frame. */
public class ShapeBlurView extends FrameLayout {
    public ShapeBlurView(Context context) {
        this(context, null);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xE6FFFFFF);
    }
}
