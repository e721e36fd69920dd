/*
 * Gives the call screens short names for the app's colour resources. Each field copies the R.color
 * id that aapt generated, so code here reads colours through these names.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorRes {
    public static final int callBackground = R.color.callBackground;
    public static final int deleteBgColor = R.color.deleteBgColor;
    public static final int deleteIconColor = R.color.deleteIconColor;
    public static final int receivedCallColor = R.color.receivedCallColor;
    public static final int sentCallColor = R.color.sentCallColor;
    public static final int statusBar = R.color.statusBar;
    public static final int tipBackground = R.color.tipBackground;

    private ColorRes() {
    }
}
