/*
 * Wraps one private SharedPreferences file behind a singleton. init must run before any getter or
 * setter, because preferences is null until then. Each put and remove writes through apply, so
 * reads see the change at once while it is saved to disk in the background.
 */
package com.chat.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file, opened with the application context
 * that TSApplication hands over at start.
 */
public class WKSharedPreferencesUtil {
    private static final String FILE_NAME = "wk_settings";
    private static final WKSharedPreferencesUtil INSTANCE = new WKSharedPreferencesUtil();
    /**
     * Null until init; every other method dereferences it.
     */
    private SharedPreferences preferences;

    public static WKSharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as "" rather than null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
