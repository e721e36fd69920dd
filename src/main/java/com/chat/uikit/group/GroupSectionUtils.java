package com.chat.uikit.group;

import android.text.TextUtils;

import java.util.Locale;

/** Section and order rules of the all-members list. */
public final class GroupSectionUtils {
    private GroupSectionUtils() {
    }

    /** Owner first, then managers, then guests, then plain members. */
    public static int getRoleOrder(int role, int presentationRole) {
        if (role == 1 || presentationRole == 1) return 0;
        if (role == 2 || presentationRole == 2) return 1;
        if (presentationRole == 3) return 2;
        return 3;
    }

    /** The upper-case first letter of the sort key, or "#" when it does not start with A-Z. */
    public static String getSectionKey(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) return "#";
        String first = sortKey.substring(0, 1).toUpperCase(Locale.ROOT);
        char c = first.charAt(0);
        return c >= 'A' && c <= 'Z' ? first : "#";
    }
}
