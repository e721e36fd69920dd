/*
 * Turns a member-away hall event into a fixed record for display. fromEvent accepts only the
 * away-changed event type at schema and payload version 1, with status active and a non-blank uid
 * and name, and it converts the start timestamp into Shanghai wall-clock text. Any rejection
 * returns null, and HallEventContent then tries other renderings.
 */
package com.chat.hall.message;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AwayEvent {
    public final String memberId;
    public final String memberName;
    public final String leftTime;

    private AwayEvent(String memberId, String memberName, String leftTime) {
        this.memberId = memberId;
        this.memberName = memberName;
        this.leftTime = leftTime;
    }

    public static AwayEvent fromEvent(String eventType, int messageSchemaVersion, String status,
            String version, String uid, String name, String startedAt) {
        if (!"hall.away.changed".equals(eventType) || messageSchemaVersion != 1
                || !"active".equals(status) || !"1".equals(version)
                || trimOrEmpty(uid).isEmpty() || trimOrEmpty(name).isEmpty()) return null;
        // Parsing goes through EventTextFormatter so both classes accept the same ISO-8601 shapes,
        // and an unparseable value rejects the event.
        Date started = EventTextFormatter.parseTimestamp(startedAt);
        if (started == null) return null;
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return new AwayEvent(trimOrEmpty(uid), trimOrEmpty(name), formatter.format(started));
    }

    public String describeAway() {
        return memberName + " 于 " + leftTime + " 离场了";
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
