package com.chat.base.config;

import android.text.TextUtils;

/**
 * Where the app's server is. The address is a setting: the system property "jusheng.base_url"
 * (the start command and the tests point it at the stand-in server on this machine).
 */
public class UrlUtils {
    public static final String BASE_URL_PROPERTY = "jusheng.base_url";
    public static String BASE_URL = normalize(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8090/"));
    public static String baseUrl = BASE_URL;

    /** Points the app at another server (the setting, read again). */
    public static void setBaseUrl(String url) {
        BASE_URL = normalize(url);
        baseUrl = BASE_URL;
    }

    private static String normalize(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /** A path the server hands out, as a URL that can be shown; full URLs stay as they are. */
    public static String getShowUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file:") || url.startsWith("content:")) {
            return url;
        }
        return BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static String getFullUrl(String url) {
        return getShowUrl(url);
    }

    /** The avatar of a user (channel type 1) or of a group (other types), as the server serves it. */
    public static String getAvatarUrl(String channelId, byte channelType) {
        return BASE_URL + (channelType == 1 ? "users/" : "groups/") + channelId + "/avatar";
    }
}
