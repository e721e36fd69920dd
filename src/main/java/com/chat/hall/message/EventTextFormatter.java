/*
 * Builds the one-line Chinese text for generic hall events. buildDisplayText puts a guild tag
 * before the result of buildSummary. buildSummary joins a title from gearTitle with a schedule
 * from describeSchedule, which tries a label, then a start and end timestamp pair, then a gear
 * number, then the display name. parseTimestamp is shared with AwayEvent, and every formatter is
 * created per call.
 */
package com.chat.hall.message;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EventTextFormatter {
    /**
     * Accepts HH-HH or HH:MM-HH:MM with a hyphen or an en dash and two digits per part, so '09–12'
     * passes and becomes '09-12', while '9-12' fails.
     */
    private static final Pattern timeRangePattern = Pattern.compile(
            "^\\d{2}(?::\\d{2})?[-–]\\d{2}(?::\\d{2})?$");
    /**
     * Group 1 is the date and time to seconds, group 2 an optional fraction of up to nine digits,
     * and group 3 either Z or an offset with or without a colon.
     */
    private static final Pattern timestampPattern = Pattern.compile(
            "^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d{1,9}))?"
                    + "(Z|[+-]\\d{2}:?\\d{2})$");
    private static final TimeZone shanghaiZone =
            TimeZone.getTimeZone("Asia/Shanghai");

    public static String buildDisplayText(String eventType, String summary,
            String guildName, String gearLabel, String plannedStartAt, String plannedEndAt, String gearNo, String displayName) {
        String message = buildSummary(eventType, summary, gearLabel,
                plannedStartAt, plannedEndAt, gearNo, displayName);
        // Non-gear events always get the generic guild tag, while gear events use the payload's
        // guild name and drop the tag when it is blank.
        if (!isGearEvent(eventType)) return "[公会] " + message;
        String guild = trimOrEmpty(guildName);
        return guild.isEmpty() ? message : "[" + guild + "] " + message;
    }

    public static String buildSummary(String eventType, String summary,
            String gearLabel, String plannedStartAt, String plannedEndAt, String gearNo, String displayName) {
        String title = gearTitle(eventType, summary);
        String schedule = describeSchedule(eventType, gearLabel,
                plannedStartAt, plannedEndAt, gearNo, displayName);
        return schedule.isEmpty() ? title : title + " " + schedule;
    }

    private static String describeSchedule(String eventType, String label,
            String plannedStartAt, String plannedEndAt, String gearNo,
            String displayName) {
        // Preference order is a well-formed label, then both planned times, then a range-shaped
        // gear number; a lone start or end time is ignored.
        String stableLabel = normalizeRange(label);
        if (!stableLabel.isEmpty()) return stableLabel;
        String startTime = formatClock(plannedStartAt);
        String endTime = formatClock(plannedEndAt);
        if (!startTime.isEmpty() && !endTime.isEmpty()) {
            return startTime + "-" + endTime;
        }
        String fallback = normalizeRange(gearNo);
        if (!fallback.isEmpty()) return fallback;
        // Only non-gear events fall back to the display name, so a gear event with no usable
        // schedule shows its title alone.
        return isGearEvent(eventType) ? "" : trimOrEmpty(displayName);
    }

    public static String gearTitle(String eventType, String summary) {
        if ("hall.gear.opened".equals(trimOrEmpty(eventType))) return "排档开始";
        if ("hall.gear.closed".equals(trimOrEmpty(eventType))) return "排档结束";
        return summaryOrDefault(summary);
    }

    public static boolean isGearEvent(String eventType) {
        return "hall.gear.opened".equals(trimOrEmpty(eventType))
                || "hall.gear.closed".equals(trimOrEmpty(eventType));
    }

    public static String summaryOrDefault(String summary) {
        String value = trimOrEmpty(summary);
        return value.isEmpty() ? "公会信息已更新" : value;
    }

    private static String normalizeRange(String value) {
        String stable = trimOrEmpty(value);
        return timeRangePattern.matcher(stable).matches()
                ? stable.replace('–', '-') : "";
    }

    private static String formatClock(String value) {
        Date instant = parseTimestamp(value);
        if (instant == null) return "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        formatter.setTimeZone(shanghaiZone);
        String formatted = formatter.format(instant);
        // Whole hours drop their minutes: an instant at 09:00 in Shanghai prints '09', while 09:30
        // stays '09:30'.
        return formatted.endsWith(":00") ? formatted.substring(0, 2) : formatted;
    }

    static Date parseTimestamp(String value) {
        Matcher matcher = timestampPattern.matcher(trimOrEmpty(value));
        if (!matcher.matches()) return null;
        String fraction = matcher.group(2);
        String zone = matcher.group(3);
        StringBuilder normalized = new StringBuilder(matcher.group(1));
        String pattern;
        if (fraction == null || fraction.isEmpty()) {
            pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        } else {
            // The fraction is padded or cut to three digits for SSS, so '5' becomes '500' and
            // '123456' becomes '123'.
            String milliseconds = (fraction + "000").substring(0, 3);
            normalized.append('.').append(milliseconds);
            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        }
        // The Z pattern letter needs a numeric offset without a colon, so 'Z' maps to +0000 and
        // '+08:00' to '+0800'.
        normalized.append("Z".equals(zone) ? "+0000" : zone.replace(":", ""));
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over, and the catch turns that into null.
        formatter.setLenient(false);
        try {
            return formatter.parse(normalized.toString());
        } catch (ParseException ignored) {
            return null;
        }
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
