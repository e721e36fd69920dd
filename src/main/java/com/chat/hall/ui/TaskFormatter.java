/*
 * Normalizes plain decimal strings so that each result has exactly one fractional part with no
 * trailing zeros.
 */
package com.chat.hall.ui;

abstract class TaskFormatter {
    /**
     * Matches digits, optionally followed by a dot and more digits. Signs, exponents and a leading
     * dot do not match.
     */
    private static final java.util.regex.Pattern NUMBER_PATTERN = java.util.regex.Pattern.compile("^([0-9]+)(?:\\.([0-9]+))?$");
    private static final java.util.regex.Pattern TRAILING_ZEROS = java.util.regex.Pattern.compile("0+$");

    /**
     * For example, "12.500" becomes "12.5", "7" becomes "7.0" and "3.00" becomes "3.0".
     */
    static String trimTrailingZeros(String value) {
        if (value == null) {
            return "";
        } else {
            String trimmed = value.trim();
            java.util.regex.Matcher matcher = NUMBER_PATTERN.matcher(trimmed);
            if (!matcher.matches()) {
                // Non-matching input such as "-1" is returned as given, untrimmed.
                return value;
            } else {
                String fraction = matcher.group(2);
                String stripped;
                if (fraction == null) {
                    stripped = "";
                } else {
                    stripped = TRAILING_ZEROS.matcher(fraction).replaceFirst("");
                }

                String decimals = stripped;
                if (stripped.isEmpty()) {
                    decimals = "0";
                }

                // The integer part is kept unchanged, so "007.10" becomes "007.1".
                return matcher.group(1) + "." + decimals;
            }
        }
    }
}
