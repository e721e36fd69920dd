/*
 * Validates and formats dates, numbers and filter labels for the hall screens, always reckoning
 * days in the fixed Shanghai zone. Date text is shape-checked by requireDate or requireDateTime
 * before any parsing, and day arithmetic goes through parseDateAtNoon and formatDate, so results
 * come back as plain yyyy-MM-dd text. Request ranges become a DateRange of ISO timestamps ending
 * in +08:00. Quick-range presets and export checks take the current time as a millisecond argument
 * instead of reading the clock. Other helpers turn gears, slots and metric lists into display
 * text, skipping null or blank entries.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallDataCenter;
import com.chat.hall.service.ServiceError;


import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class HallFormatUtils {
    /**
     * All Calendars and formatters here use this zone, as do the parsers whose pattern has no
     * offset, so results do not depend on the device time zone.
     */
    private static final TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * A null error, or one with a null or empty message, yields the fallback. A 504 whose message
     * is exactly the only-if-cached text is swapped for a fixed offline prompt. Any other message
     * is returned unchanged.
     */
    public static String resolveErrorMessage(ServiceError error, String fallback) {
        if (error == null || error.message == null || error.message.isEmpty()) {
            return fallback;
        }
        if (error.httpStatus == 504 && "Unsatisfiable Request (only-if-cached)".equals(error.message)) {
            return "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u91cd\u8bd5";
        }
        return error.message;
    }

    /**
     * Turns an inclusive day range into a half-open timestamp range by moving the end one day
     * forward. For example, an end day of the 31st of a 31-day month becomes the 1st of the next
     * month at T00:00:00+08:00.
     */
    public static DateRange toApiRange(String startDate, String endDate) {
        String startDay = requireDate(startDate);
        String endDay = requireDate(endDate);
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects impossible end days such as month 13 instead of rolling them
        // over, since requireDate only checks the digit shape.
        parser.setLenient(false);
        parser.setTimeZone(shanghaiZone);
        try {
            Calendar calendar = Calendar.getInstance(shanghaiZone, Locale.US);
            calendar.setTime(parser.parse(endDay));
            // Calendar field 5 is DAY_OF_MONTH; adding to it carries into the month and year as
            // needed.
            calendar.add(5, 1);
            return new DateRange(startDay + "T00:00:00+08:00", parser.format(calendar.getTime()) + "T00:00:00+08:00");
        } catch (ParseException exception) {
            throw new IllegalArgumentException("\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3a yyyy-MM-dd", exception);
        }
    }

    /**
     * Expects the "yyyy-MM-dd HH:mm" text that requireDateTime has already checked. It adds
     * seconds and the offset, so "… 09:30" becomes "…T09:30:00+08:00".
     */
    private static String toIsoDateTime(String value) {
        return value.replace(' ', 'T') + ":00+08:00";
    }

    /**
     * Because it reuses toApiRange, the end shown is midnight after the end day. Each ISO string
     * is cut to 16 characters and T becomes a space, giving "start 00:00" and "next day 00:00".
     */
    public static String[] toDisplayRange(String startDate, String endDate) {
        DateRange text = toApiRange(startDate, endDate);
        return new String[]{
                text.start.substring(0, 16).replace('T', ' '),
                text.end.substring(0, 16).replace('T', ' ')
        };
    }

    /**
     * Null or blank input gives "0". Numeric text loses trailing zeros, so "12.50" becomes "12.5"
     * and "3.000" becomes "3". A negative scale is reset to 0 before plain output. Non-numeric
     * text comes back trimmed.
     */
    public static String formatDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "0";
        }
        try {
            BigDecimal parsed = new BigDecimal(value.trim()).stripTrailingZeros();
            if (parsed.scale() < 0) {
                parsed = parsed.setScale(0);
            }
            return parsed.toPlainString();
        } catch (NumberFormatException ignored) {
            return value.trim();
        }
    }

    public static String formatValueWithUnit(String value, String unit) {
        // A unit equal, after trimming, to the one fixed string tested here is dropped. Any other
        // unit is appended untrimmed, and null becomes empty.
        String displayUnit = "\u6b21".equals(nullToEmpty(unit).trim()) ? "" : nullToEmpty(unit);
        return formatDecimal(value) + displayUnit;
    }

    /**
     * Normalises the input, then tries each pattern in turn, and the first that parses wins. The
     * result is Shanghai "yyyy-MM-dd HH:mm". Blank input gives an empty string.
     */
    public static String formatDateTime(String value) {
        String source = nullToEmpty(value).trim();
        if (source.isEmpty()) {
            return "";
        }
        // SimpleDateFormat's Z needs offsets like +0000 or +0800. A trailing Z becomes +0000, and
        // a final "+08:00" loses its colon, so "…T01:30:00Z" later prints as "… 09:30" in Shanghai
        // time.
        String normalized = source.endsWith("Z")
                ? source.substring(0, source.length() - 1) + "+0000"
                : source.replaceAll("([+\\-]\\d{2}):(\\d{2})$", "$1$2");
        // The offset patterns come first because DateFormat.parse(String) accepts a match that
        // leaves trailing text. A shorter pattern would therefore read an offset string but throw
        // its offset away.
        String[] inputPatterns = {
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss"
        };
        for (String inputPattern : inputPatterns) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(inputPattern, Locale.US);
                parser.setLenient(false);
                // Patterns without an offset read the text as Shanghai local time; the Z patterns
                // take the zone from the text itself.
                if (!inputPattern.endsWith("Z")) {
                    parser.setTimeZone(shanghaiZone);
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                formatter.setTimeZone(shanghaiZone);
                return formatter.format(parser.parse(normalized));
            } catch (ParseException ignored) {
                // 继续尝试下一种时间格式。
            }
        }
        // Unparseable text is shown as it is, with only T turned into a space.
        return source.replace('T', ' ');
    }

    /**
     * Characters 5–9 give the MM-dd part of text that starts with yyyy-MM-dd, and shorter text
     * counts as empty. If one side is empty the other is returned, equal sides collapse to one,
     * and otherwise the result is "MM-dd~MM-dd".
     */
    public static String formatMonthDayRange(String startAt, String endAt) {
        String first = monthDay(startAt);
        String second = monthDay(endAt);
        if (first.isEmpty()) {
            return second;
        }
        if (second.isEmpty() || first.equals(second)) {
            return first;
        }
        return first + "~" + second;
    }

    public static String formatGearRange(HallDataCenter.FilterGear gear) {
        if (gear == null) {
            return "";
        }
        // Both ends go through formatDateTime and are joined by a fixed separator, followed by the
        // state suffix from stateLabel.
        return formatDateTime(gear.planned_start_at) + " \u81f3 " + formatDateTime(gear.planned_end_at) + stateLabel(gear.state);
    }

    public static String formatSlotLabel(HallDataCenter.FilterSlot slot) {
        if (slot == null) {
            return "";
        }
        // toShortTime reduces each end to its HH:mm tail.
        return "\u7b2c" + slot.slot_index + "\u6863  \u00b7  " + toShortTime(slot.planned_start_at) + "\u2013" + toShortTime(slot.planned_end_at);
    }

    /**
     * Three known states get their own suffix; any other value, including null, gets the last one.
     */
    public static String stateLabel(String state) {
        if ("open".equals(state)) {
            return "  \u00b7  \u8fdb\u884c\u4e2d";
        }
        if ("closed".equals(state)) {
            return "  \u00b7  \u5df2\u7ed3\u675f";
        }
        if ("cancelled".equals(state)) {
            return "  \u00b7  \u5df2\u53d6\u6d88";
        }
        return "  \u00b7  \u5f85\u5f00\u59cb";
    }

    /**
     * For example, [" a", "a", "", "b", "c"] gives "a,b".
     */
    public static String joinDistinct(List<String> values) {
        return String.join(",", firstTwoDistinct(values));
    }

    /**
     * Values are trimmed before the duplicate check, so " a " and "a" count once. First-seen order
     * is kept, and the loop stops at two items.
     */
    public static List<String> firstTwoDistinct(List<String> values) {
        List<String> items = new ArrayList<>();
        if (values == null) {
            return items;
        }
        for (String item : values) {
            String value = nullToEmpty(item).trim();
            if (!value.isEmpty() && !items.contains(value)) {
                items.add(value);
                if (items.size() >= 2) {
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Keeps the first ten characters, the yyyy-MM-dd part; shorter text is returned trimmed but
     * otherwise unchanged.
     */
    public static String toDateOnly(String value) {
        String text = nullToEmpty(value).trim();
        return text.length() >= 10 ? text.substring(0, 10) : text;
    }

    /**
     * Treats the value as an exclusive end. Exactly 00:00 belongs to the previous day, so "the 1st
     * 00:00" gives the last day of the prior month, while "the 1st 00:01" gives the 1st.
     */
    public static String toInclusiveDate(String value) {
        String text = requireDateTime(value);
        String day = toDateOnly(text);
        if (!text.endsWith(" 00:00")) {
            return day;
        }
        Calendar calendar = parseDateAtNoon(day);
        calendar.add(5, -1);
        return formatDate(calendar);
    }

    public static DateRange toDateTimeRange(String start, String end) {
        String startText = requireDateTime(start);
        String endText = requireDateTime(end);
        // The fixed-width "yyyy-MM-dd HH:mm" text sorts in time order, so a string compare checks
        // the order. An end equal to the start is rejected too.
        if (endText.compareTo(startText) <= 0) {
            throw new IllegalArgumentException("\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u665a\u4e8e\u5f00\u59cb\u65f6\u95f4");
        }
        return new DateRange(toIsoDateTime(startText), toIsoDateTime(endText));
    }

    /**
     * Counts days inclusively. The same day gives 1, the 1st through the 31st gives 30 + 1 = 31,
     * and an end one day before the start gives -1 + 1 = 0. Both ends are parsed at noon in one
     * zone, so the millisecond gap is whole days.
     */
    public static int countDays(String start, String end) {
        Calendar startCalendar = parseDateAtNoon(requireDate(start));
        Calendar endCalendar = parseDateAtNoon(requireDate(end));
        return (int) ((endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) / 86400000L) + 1;
    }

    /**
     * Returns null when the range is acceptable; otherwise it returns a fixed message. A range
     * fails when the end is before the start, when it spans more than 31 days, or when it starts
     * before day 01 of the month before now's month.
     */
    public static String validateExportRange(String start, String end, long now) {
        int days = countDays(start, end);
        if (days < 1) {
            return "\u7ed3\u675f\u65e5\u671f\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65e5\u671f";
        }
        if (days > 31) {
            return "\u5355\u6b21\u5bfc\u51fa\u6700\u591a 31 \u5929\uff0c\u8bf7\u7f29\u5c0f\u65f6\u95f4\u8303\u56f4";
        }
        Calendar currentMonth = calendarAt(now);
        // Field 5 is DAY_OF_MONTH and field 2 is MONTH, so this is the 1st of the previous month.
        currentMonth.set(5, 1);
        currentMonth.add(2, -1);
        String earliest = formatDate(currentMonth);
        // Dates in yyyy-MM-dd form compare correctly as strings.
        return start.compareTo(earliest) < 0
                ? "\u5f00\u59cb\u65e5\u671f\u6700\u65e9\u4e3a " + earliest + "\uff0c\u8bf7\u8c03\u6574\u65f6\u95f4\u8303\u56f4"
                : null;
    }

    /**
     * Presets are tried in this order and the first exact match wins. On a Monday, "today" and
     * "this_week" give the same pair, so "today" is returned. An empty string means no preset
     * matches.
     */
    public static String matchQuickRange(String start, String end, long now) {
        for (String preset : new String[]{"today", "this_week", "last_week", "this_month", "last_month"}) {
            String[] range = quickRangeBounds(preset, now);
            if (range[0].equals(start) && range[1].equals(end)) {
                return preset;
            }
        }
        return "";
    }

    /**
     * Weeks start on Monday, using weekdayIndex. this_week and this_month end today, last_week
     * runs Monday to Sunday, and last_month ends on its real last day. An unknown preset throws.
     */
    public static String[] quickRangeBounds(String preset, long now) {
        Calendar calendar = calendarAt(now);
        if ("today".equals(preset)) {
            String today = formatDate(calendar);
            return new String[]{today, today};
        }
        if ("this_week".equals(preset)) {
            String end = formatDate(calendar);
            // Steps back to this week's Monday; on a Wednesday the index is 2.
            calendar.add(5, -weekdayIndex(calendar));
            return new String[]{formatDate(calendar), end};
        }
        if ("last_week".equals(preset)) {
            // Goes back to this Monday, then seven more days to last Monday; adding 6 then reaches
            // last Sunday.
            calendar.add(5, -weekdayIndex(calendar) - 7);
            String start = formatDate(calendar);
            calendar.add(5, 6);
            return new String[]{start, formatDate(calendar)};
        }
        if ("this_month".equals(preset)) {
            String end = formatDate(calendar);
            calendar.set(5, 1);
            return new String[]{formatDate(calendar), end};
        }
        if ("last_month".equals(preset)) {
            calendar.set(5, 1);
            calendar.add(2, -1);
            String start = formatDate(calendar);
            // getActualMaximum gives 28 to 31 depending on the month and leap year.
            calendar.set(5, calendar.getActualMaximum(5));
            return new String[]{start, formatDate(calendar)};
        }
        throw new IllegalArgumentException("\u672a\u77e5\u7684\u5feb\u6377\u65e5\u671f");
    }

    /**
     * With an empty target it collects hosts from every gear; otherwise it uses only gears whose
     * id matches. Hosts are deduplicated by uid, keeping the first one seen, and null hosts or
     * blank uids are skipped.
     */
    public static List<HallDataCenter.FilterHost> collectHosts(List<HallDataCenter.FilterGear> gears, String targetGearId) {
        Map<String, HallDataCenter.FilterHost> result = new LinkedHashMap<>();
        if (gears == null) {
            return new ArrayList<>();
        }
        for (HallDataCenter.FilterGear gear : gears) {
            // && binds tighter than ||, so a gear is skipped when it is null, when a target is set
            // and does not match, or when it has no hosts.
            if (gear == null || !nullToEmpty(targetGearId).isEmpty() && !targetGearId.equals(nullToEmpty(gear.gear_id)) || gear.hosts == null) {
                continue;
            }
            for (HallDataCenter.FilterHost host : gear.hosts) {
                if (host != null && !nullToEmpty(host.uid).isEmpty()) {
                    result.putIfAbsent(host.uid, host);
                }
            }
        }
        return new ArrayList<>(result.values());
    }

    /**
     * Unlike collectHosts, an empty target yields an empty list here. Only the first matching
     * gear's slots are copied into a new list.
     */
    public static List<HallDataCenter.FilterSlot> collectSlots(List<HallDataCenter.FilterGear> gears, String targetGearId) {
        List<HallDataCenter.FilterSlot> result = new ArrayList<>();
        if (gears == null || nullToEmpty(targetGearId).isEmpty()) {
            return result;
        }
        for (HallDataCenter.FilterGear gear : gears) {
            if (gear != null && targetGearId.equals(nullToEmpty(gear.gear_id)) && gear.slots != null) {
                result.addAll(gear.slots);
                return result;
            }
        }
        return result;
    }

    /**
     * Values are indexed by key, so later duplicates replace earlier ones. Definitions are then
     * walked in order, and only those with a value add "name value+unit". The result is always two
     * lines, with a fixed placeholder and an empty second line when nothing matches.
     */
    public static String[] buildMetricSummary(
            List<HallDataCenter.MetricValue> values,
            List<HallDataCenter.MetricDefinition> definitions
    ) {
        Map<String, HallDataCenter.MetricValue> valueByKey = new HashMap<>();
        if (values != null) {
            for (HallDataCenter.MetricValue value : values) {
                if (value != null) {
                    valueByKey.put(value.key, value);
                }
            }
        }
        List<String> parts = new ArrayList<>();
        if (definitions != null) {
            for (HallDataCenter.MetricDefinition definition : definitions) {
                if (definition == null || !valueByKey.containsKey(definition.key)) {
                    continue;
                }
                HallDataCenter.MetricValue value = valueByKey.get(definition.key);
                parts.add(definition.name + " " + formatValueWithUnit(value.numeric_value, definition.unit));
            }
        }
        if (parts.isEmpty()) {
            return new String[]{"\u6682\u65e0\u6709\u6548\u7edf\u8ba1", ""};
        }
        // Five parts give count 3, so the lines hold 3 and 2; one part leaves the second line
        // empty.
        int count = (parts.size() + 1) / 2;
        // 分成两行，第一行取较多的一半。
        return new String[]{
                String.join(" \u00b7 ", parts.subList(0, count)),
                String.join(" \u00b7 ", parts.subList(count, parts.size()))
        };
    }

    public static String selectedMetricKeys(
            List<HallDataCenter.MetricDefinition> definitions,
            boolean[] selected
    ) {
        // selected[i] refers to definitions[i], so a null argument or a length mismatch yields an
        // empty string.
        if (definitions == null || selected == null || definitions.size() != selected.length) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (int index = 0; index < definitions.size(); index++) {
            if (selected[index]) {
                keys.add(definitions.get(index).key);
            }
        }
        return String.join(",", keys);
    }

    /**
     * Expects text already checked by requireDate. clear() drops the current time fields, and the
     * month is one less because Calendar months start at 0.
     */
    private static Calendar parseDateAtNoon(String date) {
        String[] parts = date.split("-");
        Calendar result = Calendar.getInstance(shanghaiZone, Locale.US);
        result.clear();
        result.set(
                Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                Integer.parseInt(parts[2]), 12, 0, 0
        );
        return result;
    }

    private static String formatDate(Calendar calendar) {
        // Fields 1, 2 and 5 are YEAR, MONTH (zero-based, hence +1) and DAY_OF_MONTH; zero padding
        // keeps string order equal to date order.
        return String.format(Locale.US, "%04d-%02d-%02d",
                calendar.get(1), calendar.get(2) + 1, calendar.get(5));
    }

    private static int weekdayIndex(Calendar calendar) {
        int day = calendar.get(7);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; this maps Monday to 0 and Sunday to 6.
        return day == 1 ? 6 : day - 2;
    }

    private static String toShortTime(String value) {
        String text = formatDateTime(value);
        // Takes the last five characters, the HH:mm part when formatDateTime managed to parse the
        // value.
        return text.length() >= 5 ? text.substring(text.length() - 5) : text;
    }

    private static String monthDay(String value) {
        String text = nullToEmpty(value).trim();
        return text.length() >= 10 ? text.substring(5, 10) : "";
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String requireDate(String value) {
        // Checks only the digit shape, not whether the month or day exists; null throws as well.
        if (value == null || !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new IllegalArgumentException("\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3a yyyy-MM-dd");
        }
        return value;
    }

    private static String requireDateTime(String value) {
        String text = nullToEmpty(value).trim();
        // The value is trimmed first and must then be exactly "yyyy-MM-dd HH:mm"; the trimmed text
        // is returned.
        if (!text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            throw new IllegalArgumentException("\u65f6\u95f4\u683c\u5f0f\u5fc5\u987b\u4e3a yyyy-MM-dd HH:mm");
        }
        return text;
    }

    private static Calendar calendarAt(long now) {
        Calendar calendar = Calendar.getInstance(shanghaiZone, Locale.US);
        calendar.setTimeInMillis(now);
        return calendar;
    }

    /**
     * Both ends are ISO timestamps with +08:00; toApiRange produces a start that is included and
     * an end that is not.
     */
    public static final class DateRange {
        public final String start;
        public final String end;

        DateRange(String start, String end) {
            this.start = start;
            this.end = end;
        }
    }
}
