/*
 * Turns finance data into display rows and text, and turns day strings into query bounds and API
 * timestamps, all on the Asia/Shanghai calendar. Category and member lists become BenefitRow and
 * MemberRow lists whose amounts go through formatAmount, and benefit rows end with a summed total
 * row. Day strings are parsed by parseDayCalendar, cut to midnight by dayStartCalendar and printed
 * by formatCalendar. toQueryRange makes the end bound exclusive, and presetQueryRange and
 * findPresetKey reuse that path so a range can be matched back to a preset key. Validation reports
 * the codes "order" or "too_long", or "" when the range passes.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallFinance;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers only; each call builds its own calendar and formatter, so no state is shared
 * between calls.
 */
public abstract class FinanceReportUtils {
    /**
     * Looked up on each call rather than cached; the calendars and formatters in this class use
     * this zone.
     */
    private static TimeZone shanghaiTimeZone() {
        return TimeZone.getTimeZone("Asia/Shanghai");
    }

    /**
     * False when the overview or its permissions are missing, so absent data counts as no
     * permission.
     */
    public static boolean canViewAllBenefits(HallFinance.Overview overview) {
        return overview != null && overview.permissions != null && overview.permissions.can_view_all;
    }

    /**
     * Expects a raw list of HallFinance.Category: any other element type throws
     * ClassCastException, and null elements are skipped. Each title falls back from name to
     * metric_key to "", the subtitle is always empty, and the amount is the formatted
     * benefit_total. A total row labelled 合计 is appended only when at least one row was added.
     * Example: totals "1234.567" and "abc" give rows "1,234.56" and "—", and the total is 1234.567
     * + 0, shown as "1,234.56".
     */
    public static List buildBenefitRows(List categories) {
        List rows = new ArrayList();
        if (categories == null) return rows;
        BigDecimal total = BigDecimal.ZERO;

        for (Object o : categories) {
            HallFinance.Category cat = (HallFinance.Category) o;
            if (cat == null) continue;

            String title;
            if (cat.name != null && !cat.name.isEmpty()) {
                title = cat.name;
            } else {
                title = cat.metric_key != null ? cat.metric_key : "";
            }
            rows.add(new BenefitRow(title, "", formatAmount(cat.benefit_total)));
            // An unparseable total adds zero here even though its row shows "—".
            total = total.add(parseBenefit(cat.benefit_total));
        }

        // Summary row with the sum of all categories
        if (!rows.isEmpty()) {
            rows.add(new BenefitRow("合计", "", formatAmount(total.toPlainString())));
        }
        return rows;
    }

    /**
     * Null, blank or malformed text counts as zero, so one bad category never stops the sum.
     */
    private static BigDecimal parseBenefit(String value) {
        try {
            return new BigDecimal(value == null || value.trim().isEmpty() ? "0" : value.trim());
        } catch (NumberFormatException ignored) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Only the first ten characters are rewritten, so "yyyy-MM-dd HH:mm" becomes "yyyy.MM.dd
     * HH:mm" and the time keeps its colons. Text shorter than ten characters is returned trimmed
     * and unchanged, and null or blank input returns fallback as given.
     */
    public static String formatDisplayDate(String value, String fallback) {
        String text = value == null ? "" : value.trim();
        if (text.isEmpty()) return fallback;

        // Only the date part (yyyy-MM-dd) gets dots instead of dashes
        if (text.length() >= 10) {
            return text.substring(0, 10).replace('-', '.') + text.substring(10);
        }
        return text;
    }

    /**
     * Pads minute-precision text with ":00" before the dotted conversion; any other shape,
     * including text that already has seconds, passes through unchanged.
     */
    private static String formatDisplayDateTime(String value, String fallback) {
        String text = value == null ? "" : value.trim();
        if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            text = text + ":00";
        }
        return formatDisplayDate(text, fallback);
    }

    /**
     * The US locale keeps digits and separators independent of the device locale.
     */
    private static String formatCalendar(Calendar calendar, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(shanghaiTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Null, blank or non-numeric text returns "—". Otherwise the value gets comma grouping and
     * exactly two decimals, truncated toward zero rather than rounded: "1234.567" shows "1,234.56"
     * and "-0.999" shows "-0.99".
     */
    public static String formatAmount(String value) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(value == null ? "" : value.trim());
        } catch (NumberFormatException ignored) {
            return "—";
        }

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(amount);
    }

    /**
     * Only the exact key "benefit_asc" counts as ascending; null and every other value do not.
     */
    public static boolean isBenefitAscending(String sort) {
        return "benefit_asc".equals(sort);
    }

    /**
     * Matches the same two labels that formatTimeSpan uses as fallbacks for a missing start or
     * end.
     */
    public static boolean isTimeField(String dateField) {
        return "开始时间".equals(dateField) || "结束时间".equals(dateField);
    }

    /**
     * Checks the presets in the listed order and returns the first key whose two bounds both equal
     * start and end, or "" when none do. The bounds come from toQueryRange, so inputs only match
     * in its "yyyy-MM-dd 00:00" form, with the exclusive next-day end.
     */
    public static String findPresetKey(String start, String end, long nowMillis) {
        String[] keys = new String[]{"today", "this_week", "last_week", "this_month", "last_month"};
        for (String key : keys) {
            String[] range = presetQueryRange(key, nowMillis);
            if (range[0].equals(start) && range[1].equals(end)) return key;
        }
        return "";
    }

    /**
     * Raw list of HallFinance.Member; null elements are skipped and a missing uid becomes "". The
     * display name falls back to the uid when null or empty, so a member with neither gets an
     * empty name.
     */
    public static List buildMemberRows(List members) {
        List rows = new ArrayList();
        if (members == null) return rows;

        for (Object o : members) {
            HallFinance.Member member = (HallFinance.Member) o;
            if (member == null) continue;

            String uid = member.uid == null ? "" : member.uid;
            String displayName = member.display_name == null || member.display_name.isEmpty() ?
                    uid : member.display_name;
            rows.add(new MemberRow(uid, displayName, formatAmount(member.benefit_total)));
        }
        return rows;
    }

    /**
     * Truncates the instant to 00:00:00.000 of its day in Asia/Shanghai; the day arithmetic in
     * this class starts from such midnights.
     */
    private static Calendar dayStartCalendar(long nowMillis) {
        Calendar calendar = Calendar.getInstance(shanghaiTimeZone());
        calendar.setTimeInMillis(nowMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // The end is exclusive: midnight of the day after the end date
    public static String[] toQueryRange(String start, String end) {
        Calendar endDate = parseDayCalendar(end);
        endDate.add(Calendar.DAY_OF_YEAR, 1);
        return new String[]{formatCalendar(parseDayCalendar(start), "yyyy-MM-dd") + " 00:00",
                formatCalendar(endDate, "yyyy-MM-dd") + " 00:00"};
    }

    // Falls back to today when the date cannot be parsed
    private static Calendar parseDayCalendar(String dateText) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(shanghaiTimeZone());
        format.setLenient(false);
        try {
            return dayStartCalendar(format.parse(dateText == null ? "" : dateText.trim()).getTime());
        } catch (ParseException ignored) {
            return dayStartCalendar(System.currentTimeMillis());
        }
    }

    /**
     * Returns [first day, today] as "yyyy-MM-dd". recent_7 steps back 6 days and recent_30 steps
     * back 29, so with both ends counted the spans are 7 and 30 days; any other key, or null,
     * gives today for both.
     */
    public static String[] presetDateRange(String key, long nowMillis) {
        String safeKey = key == null ? "" : key;
        int daysBefore = safeKey.equals("recent_7") ? 6 :
                (safeKey.equals("recent_30") ? 29 : 0);

        Calendar end = dayStartCalendar(nowMillis);
        // Read before the calendar is moved back, because add mutates the same object.
        String endText = formatCalendar(end, "yyyy-MM-dd");
        end.add(Calendar.DAY_OF_YEAR, -daysBefore);
        return new String[]{formatCalendar(end, "yyyy-MM-dd"), endText};
    }

    /**
     * Throws IllegalArgumentException from toApiTimestamp unless both values have exactly the
     * "yyyy-MM-dd HH:mm" shape.
     */
    public static TimeRange buildTimeRange(String start, String end) {
        return new TimeRange(toApiTimestamp(start), toApiTimestamp(end));
    }

    /**
     * HallFormatUtils.quickRangeBounds supplies the two day bounds, and toQueryRange turns them
     * into midnight strings with an exclusive end, the form findPresetKey compares against.
     */
    public static String[] presetQueryRange(String key, long nowMillis) {
        String[] dates = HallFormatUtils.quickRangeBounds(key, nowMillis);
        return toQueryRange(dates[0], dates[1]);
    }

    // Converts "yyyy-MM-dd HH:mm" to an ISO-8601 timestamp with the +08:00 offset
    private static String toApiTimestamp(String value) {
        String text = value == null ? "" : value.trim();
        if (!text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            throw new IllegalArgumentException("时间格式必须为 yyyy-MM-dd HH:mm");
        }
        return text.replace(' ', 'T') + ":00+08:00";
    }

    /**
     * Single-string form; unlike formatTimeSpanParts, it does not pad minute-precision values with
     * seconds.
     */
    public static String formatTimeSpan(String start, String end) {
        return formatDisplayDate(start, "开始时间") + " — " + formatDisplayDate(end, "结束时间");
    }

    /**
     * Returns start, separator and end as three elements; minute-precision values gain ":00"
     * first.
     */
    public static String[] formatTimeSpanParts(String start, String end) {
        return new String[]{
            formatDisplayDateTime(start, "开始时间"),
            " — ",
            formatDisplayDateTime(end, "结束时间")
        };
    }

    /**
     * Flips between the two keys; null or any unknown value becomes "benefit_asc".
     */
    public static String toggleBenefitSort(String currentSort) {
        return "benefit_asc".equals(currentSort) ? "benefit_desc" : "benefit_asc";
    }

    /**
     * The default scope, null and empty all get the fixed note; any other scope is embedded in the
     * label text.
     */
    public static String describeStatScope(String scope) {
        return "hall_operational_units".equals(scope) || scope == null || scope.isEmpty()
                ? "福利总数为运营口径统计值，非货币金额"
                : "统计口径：" + scope + "（非货币金额）";
    }

    /**
     * Trimmed strings are compared lexicographically, which follows time order only when both use
     * the same zero-padded format. An end equal to or before the start gives "order", and so do
     * two empty inputs. Only "too_long" from checkDateRangeLimit is passed on; its own "order"
     * result is dropped and becomes "".
     */
    public static String validateDateRange(String start, String end) {
        String safeStart = start == null ? "" : start.trim();
        String safeEnd = end == null ? "" : end.trim();

        if (safeEnd.compareTo(safeStart) <= 0) {
            return "order";
        }
        // The first ten characters are the day part; a shorter value is passed whole and, if it
        // cannot be parsed, becomes today.
        if ("too_long".equals(checkDateRangeLimit(
                safeStart.substring(0, Math.min(10, safeStart.length())),
                safeEnd.substring(0, Math.min(10, safeEnd.length())))
        )) {
            return "too_long";
        }
        return "";
    }

    /**
     * Counts days inclusively, so equal days give 1 and 366 is the largest accepted count.
     * Example: an end 365 days after the start gives 365 + 1 = 366 and passes, while 366 days
     * after gives 367 and "too_long". Unparseable dates become today before the comparison.
     */
    public static String checkDateRangeLimit(String start, String end) {
        Calendar startDate = parseDayCalendar(start);
        Calendar endDate = parseDayCalendar(end);
        if (endDate.before(startDate)) return "order";

        long days = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 86_400_000L + 1L;
        return days > 366 ? "too_long" : "";
    }

    /**
     * Start and end as API timestamps; the package-private constructor means only this package
     * builds one, here through buildTimeRange.
     */
    public static final class TimeRange {
        public final String start;
        public final String end;

        TimeRange(String start, String end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * The amount is already formatted text, and buildBenefitRows always leaves subtitle as "".
     */
    public static final class BenefitRow {
        public final String title;
        public final String subtitle;
        public final String amount;

        BenefitRow(String title, String subtitle, String amount) {
            this.title = title;
            this.subtitle = subtitle;
            this.amount = amount;
        }
    }

    /**
     * userId may be "", and displayName equals userId when the member has no name.
     */
    public static final class MemberRow {
        public final String userId;
        public final String displayName;
        public final String amount;

        MemberRow(String userId, String displayName, String amount) {
            this.userId = userId;
            this.displayName = displayName;
            this.amount = amount;
        }
    }
}
