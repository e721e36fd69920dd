/*
 * Builds notification channel ID strings from sound and vibration flags, or uses a fixed ID when
 * the vivo flag is set.
 */
package com.chat.uikit.utils;

public abstract class MessageNotifyKeys {

    public static String buildChannelSuffix(boolean sound, boolean vibration) {
        // For example, sound true and vibration false gives
        // wk_new_msg_notification.sound1.vibration0.
        return "wk_new_msg_notification" + ".sound" + (sound ? 1 : 0) + "." + "vibration" + (vibration ? 1 : 0);
    }

    public static String getChannelId(boolean sound, boolean vibration, boolean vivo, boolean allDisable) {
        // Stays null when neither vivo nor allDisable is true.
        String channelId = null;
        if (vivo) {
            channelId = "wk_new_msg_notification";
        } else {
            if (allDisable) {
                channelId = buildChannelSuffix(sound, vibration);
            }
        }
        return channelId;
    }
}
