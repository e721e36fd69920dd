/*
 * Works out what a hall countdown should show from timestamps sent by the server, and parses those
 * timestamps. computeCountdown parses the server time, the deadline and an optional open time with
 * parseToMillis. It advances the server time by the elapsed millis measured locally and picks one
 * of five CountdownInfo states. parseToMillis first tries a strict ISO-8601 form, then a local
 * date-time form, and returns -1 on failure, which computeCountdown turns into UNAVAILABLE.
 */
package com.chat.hall.ui;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class HallRuntimeClock {
    /**
     * Group 1 is the date-time to whole seconds, group 2 an optional fraction of any length, and
     * group 3 either Z or a ±hh:mm offset. The anchors require the whole string to fit.
     */
    private static final Pattern isoPattern = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:\\d{2})$");

    /**
     * Immutable result. remainingSeconds is -1 only for UNAVAILABLE and 0 for EXPIRED.
     */
    static final class CountdownInfo {
        final String label;
        final long remainingSeconds;
        final CountdownState state;
        final String minutesText;
        final String secondsText;

        static CountdownInfo expired() {
            return new CountdownInfo(CountdownState.EXPIRED, 0L, "00", "00", "已截止");
        }

        /**
         * Chosen when more than 5999 seconds remain, which is too long for the two-digit minute
         * field, so both fields show "--".
         */
        static CountdownInfo later(long seconds) {
            return new CountdownInfo(CountdownState.LATER, seconds, "--", "--", "稍后");
        }

        static CountdownInfo pending(long seconds) {
            return new CountdownInfo(CountdownState.PENDING, seconds, "--", "--", "待开放");
        }

        /**
         * For example, 125 seconds gives "02" and "05". computeCountdown passes at most 5999
         * seconds, which is "99:59". Locale.US keeps the digits ASCII.
         */
        static CountdownInfo running(long seconds) {
            long minutes = seconds / 60;
            long restSeconds = seconds % 60;
            Locale locale = Locale.US;
            return new CountdownInfo(CountdownState.RUNNING, seconds, String.format(locale, "%02d", minutes), String.format(locale, "%02d", restSeconds), "");
        }

        static CountdownInfo unavailable() {
            return new CountdownInfo(CountdownState.UNAVAILABLE, -1L, "--", "--", "--");
        }

        /**
         * States other than RUNNING show their fixed label instead of digits; the empty label of
         * RUNNING is never shown.
         */
        String getDisplayTime() {
            if (!isRunning()) {
                return this.label;
            }
            return this.minutesText + ":" + this.secondsText;
        }

        boolean isRunning() {
            return this.state == CountdownState.RUNNING;
        }

        private CountdownInfo(CountdownState countdownState, long remainingSeconds, String minutesText, String secondsText, String label) {
            this.state = countdownState;
            this.remainingSeconds = remainingSeconds;
            this.minutesText = minutesText;
            this.secondsText = secondsText;
            this.label = label;
        }
    }

    enum CountdownState {
        UNAVAILABLE,
        PENDING,
        RUNNING,
        LATER,
        EXPIRED
    }

    /**
     * Rounds up so a part second still counts: 1001 ms gives 2, 1000 ms gives 1, and zero or
     * negative gives 0.
     */
    private static long toCeilSeconds(long millis) {
        if (millis <= 0) {
            return 0L;
        }
        long seconds = millis / 1000;
        return millis % 1000 != 0 ? seconds + 1 : seconds;
    }

    // The current time is the server time plus the millis elapsed since it was received.
    static CountdownInfo computeCountdown(String deadline, String openTime, String serverTime, long elapsedMillis) {
        long serverMillis = parseToMillis(serverTime);
        long deadlineMillis = parseToMillis(deadline);
        if (serverMillis < 0 || deadlineMillis < 0) {
            return CountdownInfo.unavailable();
        }
        // A negative elapsed time is treated as zero, so "now" is never earlier than the server
        // time.
        long nowMillis = serverMillis + Math.max(0L, elapsedMillis);
        // A null or blank open time skips the pending stage. An open time that is present but
        // unparsable makes the whole countdown unavailable.
        if (openTime != null && !openTime.trim().isEmpty()) {
            long openMillis = parseToMillis(openTime);
            if (openMillis < 0) {
                return CountdownInfo.unavailable();
            }
            if (nowMillis < openMillis) {
                return CountdownInfo.pending(toCeilSeconds(openMillis - nowMillis));
            }
        }
        // Reaching the deadline exactly counts as expired.
        if (deadlineMillis <= nowMillis) {
            return CountdownInfo.expired();
        }
        long ceilSeconds = toCeilSeconds(deadlineMillis - nowMillis);
        // 5999 s shows "99:59", while 6000 s switches to the LATER label.
        return ceilSeconds > 5999 ? CountdownInfo.later(ceilSeconds) : CountdownInfo.running(ceilSeconds);
    }

    private static Date parseDate(String text, String format, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        simpleDateFormat.setLenient(false);
        simpleDateFormat.setTimeZone(timeZone);
        ParsePosition parsePosition = new ParsePosition(0);
        Date parse = simpleDateFormat.parse(text, parsePosition);
        // Any text left unparsed, such as trailing characters, also fails, so the input must match
        // the format exactly.
        if (parse == null || parsePosition.getErrorIndex() >= 0 || parsePosition.getIndex() != text.length()) {
            return null;
        }
        return parse;
    }

    // Accepts ISO-8601 with offset and optional fraction, or local "yyyy-MM-dd HH:mm:ss"; -1 if unparsable.
    static long parseToMillis(String str) {
        if (str != null && !str.trim().isEmpty()) {
            String trim = str.trim();
            Matcher matcher = isoPattern.matcher(trim);
            if (matcher.matches()) {
                String group = matcher.group(3);
                // The Z pattern of SimpleDateFormat expects +hhmm, so "+08:00" becomes "+0800" and
                // "Z" becomes "+0000". The offset in the text then fixes the instant.
                String offset = "Z".equals(group) ? "+0000" : group.substring(0, 3) + group.substring(4);
                Date parseDate = parseDate(matcher.group(1) + offset, "yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getTimeZone("UTC"));
                if (parseDate == null) {
                    return -1L;
                }
                String fractionText = matcher.group(2);
                int fractionMillis = 0;
                if (fractionText != null) {
                    StringBuilder fraction = new StringBuilder(fractionText);
                    // The fraction is padded or cut to three digits: "5" gives 500 ms and "123456"
                    // gives 123 ms. Digits beyond milliseconds are dropped, not rounded.
                    while (fraction.length() < 3) {
                        fraction.append('0');
                    }
                    try {
                        fractionMillis = Integer.parseInt(fraction.substring(0, 3));
                    } catch (RuntimeException ignored) {
                        return -1L;
                    }
                }
                return parseDate.getTime() + fractionMillis;
            }
            // Strings without the T and offset are read as "yyyy-MM-dd HH:mm:ss" in the device's
            // default time zone.
            Date localDate = parseDate(trim, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
            if (localDate == null) {
                return -1L;
            }
            return localDate.getTime();
        }
        // Null or blank input also yields -1.
        return -1L;
    }
}
