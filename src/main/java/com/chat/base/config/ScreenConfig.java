package com.chat.base.config;

/** Screen measures the app learns at run time and keeps in its settings. */
public class ScreenConfig {
    private static final String KEY_KEYBOARD_HEIGHT = "wk_keyboard_height";

    /** The soft keyboard's last measured height in px, 0 while unknown. */
    public static int getKeyboardHeight() {
        return WKSharedPreferencesUtil.getInstance().getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public static void setKeyboardHeight(int height) {
        WKSharedPreferencesUtil.getInstance().putInt(KEY_KEYBOARD_HEIGHT, height);
    }
}
