/*
 * Parses ISO-8601 timestamps with an explicit Z or ±hh:mm offset into whole epoch seconds plus
 * nanoseconds, and formats them as minute-precision Shanghai local time. parseTimestamp checks the
 * shape with a regex, parses the seconds part with a strict SimpleDateFormat and reads the
 * fraction separately; any mismatch yields null, which formatDate turns into an empty string.
 */
package com.chat.hall.service;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class TimeParser {
    private static final Pattern isoPattern = Pattern.compile(
            "^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:\\d{2})$");

    /**
     * Orders by seconds first and nanoseconds second, the nanoseconds always lying in 0 to
     * 999999999.
     */
    static final class ParsedTime implements Comparable<ParsedTime> {
        private final long epochSeconds;
        private final int nanos;

        private ParsedTime(long epochSeconds, int nanos) {
            this.epochSeconds = epochSeconds;
            this.nanos = nanos;
        }

        static long getEpochSeconds(ParsedTime parsed) {
            return parsed.epochSeconds;
        }

        public int compareWith(ParsedTime other) {
            int secondComparison = Long.compare(epochSeconds, other.epochSeconds);
            return secondComparison == 0 ? Integer.compare(nanos, other.nanos) : secondComparison;
        }

        @Override
        public int compareTo(ParsedTime other) {
            return compareWith(other);
        }
    }

    static ParsedTime parseTimestamp(String value) {
        if (value == null) return null;
        Matcher matcher = isoPattern.matcher(value.trim());
        if (!matcher.matches()) return null;
        String timezone = matcher.group(3);
        // SimpleDateFormat's Z pattern takes +hhmm, so Z becomes +0000 and +08:00 becomes +0800.
        String javaTimezone = "Z".equals(timezone) ? "+0000"
                : timezone.substring(0, 3) + timezone.substring(4);
        String normalizedInput = matcher.group(1) + javaTimezone;
        // A fresh non-lenient formatter per call rejects out-of-range fields such as month 13 and
        // keeps a SimpleDateFormat from being shared between threads.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        isoFormat.setLenient(false);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        java.util.Date parsed = isoFormat.parse(normalizedInput, position);
        // The ParsePosition checks make sure the whole normalized string was consumed, not just a
        // prefix.
        if (parsed == null || position.getErrorIndex() >= 0 || position.getIndex() != normalizedInput.length()) {
            return null;
        }
        String fraction = matcher.group(2);
        if (fraction != null && fraction.length() > 9) return null;
        int nanos = 0;
        if (fraction != null) {
            // The fraction is right-padded to nine digits, so .5 becomes 500000000 nanoseconds and
            // .123 becomes 123000000.
            StringBuilder padded = new StringBuilder(fraction);
            while (padded.length() < 9) padded.append('0');
            try {
                nanos = Integer.parseInt(padded.toString());
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return new ParsedTime(floorDiv(parsed.getTime(), 1000L), nanos);
    }

    /**
     * Rounds toward negative infinity rather than toward zero; for -1500 and 1000 the quotient is
     * -1 with a remainder and differing signs, so the result is -2.
     */
    static long floorDiv(long dividend, long divisor) {
        long quotient = dividend / divisor;
        boolean hasRemainder = dividend % divisor != 0;
        boolean differingSigns = (dividend < 0) != (divisor < 0);
        return hasRemainder && differingSigns ? quotient - 1 : quotient;
    }

    // Formats an ISO-8601 timestamp as Shanghai local time; empty when it cannot be parsed.
    static String formatDate(String isoString) {
        ParsedTime parsed = parseTimestamp(isoString);
        if (parsed == null) return "";
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Nanoseconds are dropped and the output shows minutes only.
        return outputFormat.format(new java.util.Date(ParsedTime.getEpochSeconds(parsed) * 1000L));
    }
}
