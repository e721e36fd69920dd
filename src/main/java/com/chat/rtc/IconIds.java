/*
 * Holds R.drawable ids for the mic, speaker and video toggle icons. speakerOff and speakerOn point
 * at the same drawables as DrawableRes.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class IconIds {
    public static final int micOff = R.drawable.mic_off;
    public static final int micOn = R.drawable.mic_on;
    public static final int speakerOff = R.drawable.speaker_off;
    public static final int speakerOn = R.drawable.speaker_on;
    public static final int videoOff = R.drawable.video_off;
    public static final int videoOn = R.drawable.video_on;

    private IconIds() {
    }
}
