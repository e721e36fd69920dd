/*
 * An AppCompatTextView subclass whose text is centred both ways; the one-argument constructor
 * delegates with null attributes so the gravity is always set.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A small count label. */
public class CounterView extends AppCompatTextView {
    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
