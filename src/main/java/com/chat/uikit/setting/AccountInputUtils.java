package com.chat.uikit.setting;

import android.text.TextUtils;

/**
 * Input helpers of the account screens: verification codes and the masked phone shown to the
 * user.
 */
public class AccountInputUtils {
    private AccountInputUtils() {
    }

    /** The code as sent: blanks removed. */
    public static String normalize(String input) {
        return input == null ? "" : input.replaceAll("\\s", "");
    }

    /** True when the raw text holds more than blanks. */
    public static boolean isValidInput(String input) {
        return !TextUtils.isEmpty(normalize(input));
    }

    /** "+86 138****5678": the zone without leading zeros, the middle of the phone masked. */
    public static String formatPhone(String zone, String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        String masked = phone.length() > 7
                ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4)
                : phone;
        String zoneText = zone == null ? "" : zone.replaceFirst("^0+", "");
        return TextUtils.isEmpty(zoneText) ? masked : "+" + zoneText + " " + masked;
    }
}
