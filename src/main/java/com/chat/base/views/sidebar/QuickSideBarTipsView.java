/*
 * A centred white 28 sp letter label on a translucent dark oval, built entirely in its
 * constructor.
 */
package com.chat.base.views.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The big letter shown while the side bar is touched. */
public class QuickSideBarTipsView extends AppCompatTextView {
    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(28);
        GradientDrawable bg = new GradientDrawable();
        // An oval background shows as a circle when the view is square.
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0x99000000);
        setBackground(bg);
    }
}
