/*
 * Drawable resource id constants: two fixed integer ids and two read from the app's generated R
 * class.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

public abstract class DrawableIds {
    public static final int drawableFirst = 0x7f080597;
    public static final int drawableSecond = 0x7f08059a;

    // Names the callers use, from aapt's R.
    public static final int buttonActive = R.drawable.button_active;
    public static final int buttonNormal = R.drawable.button_normal;
}
