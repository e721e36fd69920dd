/*
 * An AppCompatEditText subclass that adds nothing: both constructors only pass their arguments up
 * to the platform edit text.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The chat input field. */
public class ContactEditText extends AppCompatEditText {
    public ContactEditText(Context context) {
        super(context);
    }

    public ContactEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
