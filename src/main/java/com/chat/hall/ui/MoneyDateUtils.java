/*
 * Validates and converts money amounts and timestamps. Amount text is checked against one pattern
 * for complete values and one for partial input, then turned into whole cents as long values:
 * parseCentsOrNull is strict and parseAmountToCents is lenient. collectTaskSummaries keeps
 * per-member totals only for members listed in the group. formatIsoTimestamp normalizes ISO-style
 * timestamps and redisplays them in Asia/Shanghai time, and DeviceIdCache keeps one random id for
 * the latest input.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

abstract class MoneyDateUtils {
    /**
     * Complete amounts have 1 to 8 integer digits and an optional point with 1 or 2 decimals, so
     * the largest is 99999999.99, and no sign, exponent or leading point is allowed.
     */
    private static final Pattern AMOUNT_PATTERN =
            Pattern.compile("^(?:\\d{1,8})(?:\\.\\d{1,2})?$");
    /**
     * Every part may be empty, so "", ".", "12." and "0.5" all match, while 9 integer digits or 3
     * decimals do not.
     */
    private static final Pattern PARTIAL_AMOUNT_PATTERN =
            Pattern.compile("^(?:\\d{0,8})(?:\\.\\d{0,2})?$");
    // Fractional seconds beyond milliseconds, right before the zone suffix
    private static final Pattern FRACTION_PATTERN =
            Pattern.compile("(\\.\\d{3})\\d+(?=Z$|[+-]\\d{2}:?\\d{2}$)");
    /**
     * Used both to read timestamps that carry no offset and to display every parsed result.
     */
    private static final TimeZone SHANGHAI_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * Null becomes "" and surrounding whitespace is removed; DeviceIdCache compares inputs in this
     * form.
     */
    static String cleanText(String value) {
        return trimOrEmpty(value);
    }

    /**
     * True only when amount parses as positive cents, balance is non-blank, and the amount in
     * cents does not exceed ceiling in cents. A blank, negative or malformed ceiling counts as 0,
     * so every amount fails against it.
     */
    static boolean isAmountWithinLimit(String amount, String balance, String ceiling) {
        Long cents = parseCentsOrNull(amount);
        return cents != null
                && !trimOrEmpty(balance).isEmpty()
                && cents <= parseAmountToCents(ceiling);
    }

    /**
     * Rewrites a valid positive amount with two decimals: "5" is 500 cents and gives "5.00", and
     * "0.5" gives "0.50"; zero, negative or malformed input gives "".
     */
    static String toAmountString(String value) {
        Long candidate = parseCentsOrNull(value);
        if (candidate == null) {
            return "";
        }
        return BigDecimal.valueOf(candidate, 2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /**
     * Strips trailing zeros but keeps at least one decimal: "2.500" gives "2.5", and "100" strips
     * to 1E+2 and is set back to "100.0". Blank gives "0.0", and non-numeric text is returned
     * trimmed.
     */
    static String formatDecimal(String value) {
        String clean = trimOrEmpty(value);
        if (clean.isEmpty()) {
            return "0.0";
        }
        try {
            BigDecimal number = new BigDecimal(clean).stripTrailingZeros();
            if (number.scale() < 1) {
                number = number.setScale(1);
            }
            return number.toPlainString();
        } catch (NumberFormatException ignored) {
            return clean;
        }
    }

    static boolean isPartialAmount(String value) {
        return value != null && PARTIAL_AMOUNT_PATTERN.matcher(value).matches();
    }

    /**
     * Exactly two decimals, no sign, and no leading zero before other digits: "0.50" and "12.00"
     * pass, while "012.00", "1.5" and "-1.00" do not.
     */
    private static boolean isTwoDecimalAmount(String value) {
        return value != null && value.matches("(?:0|[1-9]\\d*)\\.\\d{2}");
    }

    /**
     * Returns an empty map unless schema_version is 1, groupNo is non-blank and equals
     * summaries.group_no after trimming, and both lists exist. Entries keep the order of
     * summaries.items and are keyed by the untrimmed uid, and a later item with the same uid
     * replaces the earlier value.
     */
    static Map<String, HallRuntime.TaskSummary> collectTaskSummaries(String groupNo,
            HallRuntime.TaskMemberSummaries summaries,
            List<HallRules.HelpEntry> entries) {
        Map<String, HallRuntime.TaskSummary> summaryMap = new LinkedHashMap<>();
        if (summaries == null || summaries.schema_version != 1
                || trimOrEmpty(groupNo).isEmpty()
                || !trimOrEmpty(groupNo).equals(trimOrEmpty(summaries.group_no))
                || summaries.items == null || entries == null) {
            return summaryMap;
        }
        // Only members currently listed in the group are kept
        Set<String> uids = new LinkedHashSet<>();
        for (HallRules.HelpEntry entry : entries) {
            if (entry != null && entry.membership != null) uids.add(trimOrEmpty(entry.membership.uid));
        }
        for (HallRuntime.TaskMemberSummary item : summaries.items) {
            if (item == null || !uids.contains(trimOrEmpty(item.uid))) {
                continue;
            }
            // Blank uids are rejected here because a blank membership uid can put "" into the set.
            if (trimOrEmpty(item.uid).isEmpty()
                    || !isTwoDecimalAmount(item.today_total)
                    || !isTwoDecimalAmount(item.week_total)) {
                continue;
            }
            HallRuntime.TaskSummary summary = new HallRuntime.TaskSummary();
            summary.today_total = item.today_total;
            summary.week_total = item.week_total;
            summaryMap.put(item.uid, summary);
        }
        return summaryMap;
    }

    /**
     * Lenient conversion: blank, malformed, negative or out-of-long-range values all give 0. Extra
     * decimals round half up, so "1.005" moves to 100.5 and becomes 101 cents.
     */
    static long parseAmountToCents(String value) {
        String candidate = trimOrEmpty(value);
        if (candidate.isEmpty()) {
            return 0L;
        }
        try {
            BigDecimal cents = new BigDecimal(candidate).movePointRight(2);
            if (cents.signum() < 0) {
                return 0L;
            }
            return cents.setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (ArithmeticException | NumberFormatException ignored) {
            return 0L;
        }
    }

    /**
     * Keeps three fraction digits when a zone follows, so "12:00:05.123456Z" becomes
     * "12:00:05.123Z" and the .SSS pattern can consume the whole text.
     */
    private static String stripFractionalSeconds(String value) {
        return FRACTION_PATTERN.matcher(value).replaceFirst("$1");
    }

    /**
     * Strict conversion: the pattern caps the length so the value always fits a long, zero gives
     * null, and "12.3" gives 1230.
     */
    static Long parseCentsOrNull(String value) {
        String candidate = trimOrEmpty(value);
        if (!AMOUNT_PATTERN.matcher(candidate).matches()) {
            return null;
        }
        try {
            BigDecimal decimal = new BigDecimal(candidate);
            if (decimal.signum() <= 0 || decimal.scale() > 2) {
                return null;
            }
            return decimal.movePointRight(2).setScale(0, RoundingMode.UNNECESSARY).longValueExact();
        } catch (ArithmeticException | NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Patterns are tried in order, and one is accepted only when it consumes the whole input. The
     * patterns ending in Z read the rewritten offset, and the last one has no zone and reads the
     * text as Shanghai local time. Output is in Shanghai time, so "T04:00:00Z" shows as 12:00:00
     * on the same day; blank or unparseable input gives "--".
     */
    static String formatIsoTimestamp(String value) {
        String clean = stripFractionalSeconds(trimOrEmpty(value));
        if (clean.isEmpty()) {
            return "--";
        }
        Date parsed = null;
        // SimpleDateFormat's Z expects +HHmm, so Z and +HH:mm offsets are rewritten
        String offsetSafe = clean
                .replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2");
        String[] patterns = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd HH:mm:ssZ",
                "yyyy-MM-dd HH:mm:ss"
        };
        for (String pattern : patterns) {
            String inputValue = pattern.endsWith("Z") ? offsetSafe : clean;
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (!pattern.endsWith("Z")) {
                format.setTimeZone(SHANGHAI_ZONE);
            }
            ParsePosition position = new ParsePosition(0);
            parsed = format.parse(inputValue, position);
            if (parsed != null && position.getIndex() == inputValue.length()) {
                break;
            }
            parsed = null;
        }
        if (parsed == null) {
            return "--";
        }
        DateFormat display = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
        display.setTimeZone(SHANGHAI_ZONE);
        return display.format(parsed);
    }

    /**
     * Null parts become empty and the separator is always present, so null and " b " give ":b".
     */
    static String composeKey(String first, String second) {
        return trimOrEmpty(first) + ":" + trimOrEmpty(second);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Keeps an id for the latest trimmed input only; reset clears both fields, so the next call
     * generates a new id.
     */
    static final class DeviceIdCache {
        private String lastInput = "";
        private String deviceId = "";

        void reset() {
            lastInput = "";
            deviceId = "";
        }

        // A new id is generated whenever the input changes
        String deviceIdFor(String input) {
            String cleanInput = cleanText(input);
            if (!cleanInput.equals(lastInput) || deviceId.isEmpty()) {
                lastInput = cleanInput;
                deviceId = "android-" + UUID.randomUUID().toString().replace("-", "");
            }
            return deviceId;
        }
    }
}
