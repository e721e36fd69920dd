package com.chat.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/** A plain band filled with one colour resource (the strip above a page's own header). */
public class ColorView extends View {

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(@ColorRes int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
