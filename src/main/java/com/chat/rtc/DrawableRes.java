/*
 * Gives the call screens short names for drawable resources. Each field copies an R.drawable id,
 * paired as off/on or primary/secondary icons.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class DrawableRes {
    public static final int callIconPrimary = R.drawable.call_icon_primary;
    public static final int callIconSecondary = R.drawable.call_icon_secondary;
    public static final int muteOff = R.drawable.mute_off;
    public static final int muteOn = R.drawable.mute_on;
    public static final int speakerOff = R.drawable.speaker_off;
    public static final int speakerOn = R.drawable.speaker_on;

    private DrawableRes() {
    }
}
