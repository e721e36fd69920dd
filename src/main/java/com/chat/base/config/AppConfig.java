/*
 * Keeps the session user, the server's app config and a few ids as string entries in the one
 * settings store, each under a fixed key, and turns entities to and from JSON with Gson. Every
 * getter reads the store again, so getUid, getToken and getUserName each parse the stored user
 * anew. The store must be initialised before the first call.
 */
package com.chat.base.config;

import android.text.TextUtils;

import com.chat.base.entity.UserInfoEntity;
import com.google.gson.Gson;

/**
 * The logged-in session and the server's app config, kept in the app's settings
 * (WKSharedPreferencesUtil). clear() forgets the session (logout).
 */
public class AppConfig {
    private static final String KEY_USER_INFO = "wk_user_info";
    private static final String KEY_APP_CONFIG = "wk_app_config";
    private static final String KEY_APP_ID = "wk_app_id";
    private static final String KEY_CHANNEL = "wk_channel";
    private static final String KEY_KEY = "wk_key";
    /**
     * Eager singleton; the store is fetched on each call, so building the instance touches no
     * settings.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    private final Gson gson = new Gson();

    /** The server's app config. */
    public static class AppConfigEntity {
        public String web_url;
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private WKSharedPreferencesUtil prefs() {
        return WKSharedPreferencesUtil.getInstance();
    }

    /** The logged-in user; an empty entity when nobody is logged in. */
    public UserInfoEntity getUserInfo() {
        String json = prefs().getString(KEY_USER_INFO);
        // The store answers "" for a missing key, so empty means nothing saved; a fresh entity
        // lets getUid and the other getters return null fields instead of failing.
        if (TextUtils.isEmpty(json)) {
            return new UserInfoEntity();
        }
        return gson.fromJson(json, UserInfoEntity.class);
    }

    public void saveUserInfo(UserInfoEntity userInfo) {
        prefs().putString(KEY_USER_INFO, gson.toJson(userInfo));
    }

    public String getUid() {
        return getUserInfo().uid;
    }

    public String getToken() {
        return getUserInfo().token;
    }

    public String getUserName() {
        return getUserInfo().name;
    }

    /** The server's app config, null until one was saved. */
    public AppConfigEntity getAppConfig() {
        String json = prefs().getString(KEY_APP_CONFIG);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, AppConfigEntity.class);
    }

    public void saveAppConfig(AppConfigEntity config) {
        prefs().putString(KEY_APP_CONFIG, gson.toJson(config));
    }

    public String getAppId() {
        return prefs().getString(KEY_APP_ID);
    }

    public void saveAppId(String appId) {
        prefs().putString(KEY_APP_ID, appId);
    }

    public String getChannel() {
        return prefs().getString(KEY_CHANNEL);
    }

    public String getKey() {
        return prefs().getString(KEY_KEY);
    }

    /** Forgets the logged-in session. */
    public void clear() {
        // Only the user, app id and key entries go; the app config and channel stay after logout.
        prefs().remove(KEY_USER_INFO);
        prefs().remove(KEY_APP_ID);
        prefs().remove(KEY_KEY);
    }
}
