package com.chat.hall.ui;

import android.text.TextUtils;

import com.chat.hall.data.HallRuntime;
import com.chat.hall.data.HallSettings;

import java.util.List;

/**
 * Checks a fixed-gear schedule before it is saved: times of day in minutes (0..1439), an end
 * before the start runs past midnight. Each check answers an error text, or "" when it passes.
 */
final class GearScheduleValidator {
    private static final int DAY = 24 * 60;

    private GearScheduleValidator() {
    }

    static String validate(int start, int end, String gearType, List<String> hosts, List<String> fixed, int maxMembers, int ruleLimit) {
        if (start < 0 || start >= DAY || end < 0 || end >= DAY) return "时间超出范围";
        if (start == end) return "开始时间和结束时间不能相同";
        if (TextUtils.isEmpty(gearType)) return "请选择档期类型";
        if (hosts == null || hosts.isEmpty()) return "请选择主持人";
        if (hosts.size() > 2) return "主持人最多 2 位";
        if (fixed != null && fixed.size() > maxMembers) return "固定成员不能超过 " + maxMembers + " 人";
        if (ruleLimit > 0 && duration(start, end) < ruleLimit) return "档期时长不能短于麦序时长（" + ruleLimit + " 分钟）";
        return "";
    }

    /** The other enabled schedules (not excludeScheduleId) may not share any minute with this one. */
    static String validateOverlap(int start, int end, String excludeScheduleId, List<HallRuntime.GearSchedule> gears) {
        if (gears == null) return "";
        for (HallRuntime.GearSchedule gear : gears) {
            if (gear == null || !gear.enabled || TextUtils.equals(gear.schedule_id, excludeScheduleId)) continue;
            if (overlaps(start, duration(start, end), gear.start_minute, duration(gear.start_minute, gear.end_minute))) {
                return "与已有档期 " + GearScheduleUtils.rangeLabel(gear) + " 时间重叠";
            }
        }
        return "";
    }

    /** The queue rules run to publish_end_minute after a gear starts, so a gear must last that long. */
    static int ruleLimit(HallSettings settings) {
        if (settings == null || settings.queue == null || settings.queue.publish_insert == null) return 0;
        return Math.max(0, settings.queue.publish_insert.publish_end_minute);
    }

    private static int duration(int start, int end) {
        return ((end - start) % DAY + DAY) % DAY;
    }

    private static boolean overlaps(int startA, int lengthA, int startB, int lengthB) {
        for (int shift = -DAY; shift <= DAY; shift += DAY) {
            int b = startB + shift;
            if (startA < b + lengthB && b < startA + lengthA) return true;
        }
        return false;
    }
}
