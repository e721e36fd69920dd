/*
 * Decides whether a setting key should be enabled, based on the switch that governs it in
 * HallPublicSetting or in the queue sections of HallSettings. A key tied to a switch follows that
 * switch's value, a missing section disables it, and a key the method does not list is enabled
 * whenever the queue settings are present.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallPublicSetting;
import com.chat.hall.data.HallSettings;

public abstract class HallSettingGate {
    public static boolean isKeyEnabled(String key, HallSettings settings, HallPublicSetting publicSetting) {
        // The two public keys are checked before the settings null test, so they depend only on
        // publicSetting and still resolve when settings is null.
        if ("public.welcome_text".equals(key)) {
            return publicSetting != null && publicSetting.member_join_notice_enabled;
        }
        if ("public.member_leave_notice_text".equals(key)) {
            return publicSetting != null && publicSetting.member_leave_notice_enabled;
        }
        // Every key other than the two public ones returns false when settings or its queue is
        // null, including keys that would otherwise reach the default branch.
        if (settings == null || settings.queue == null) {
            return false;
        }
        HallSettings.PublishInsert publish = settings.queue.publish_insert;
        HallSettings.RepairQueue repair = settings.queue.repair_queue;
        HallSettings.Other other = settings.queue.other;
        // Grouped case labels share one switch each, e.g. all five report keys follow
        // report_return_enabled; a null key gets past the equals checks above but throws
        // NullPointerException at this switch.
        switch (key) {
            case "queue.publish_insert.insert_deadline_minute":
            case "queue.publish_insert.insert_min_value":
            case "queue.publish_insert.insert_type":
                return publish != null && publish.insert_enabled;
            case "queue.repair_queue.repair_deadline_minute":
            case "queue.repair_queue.overdue_repair_task_value":
                return repair != null && repair.repair_limit_enabled;
            case "queue.repair_queue.random_speed_pick_enabled":
            case "queue.repair_queue.speed_priority_task_value":
            case "queue.repair_queue.speed_priority_count":
                return repair != null && repair.speed_priority_enabled;
            case "queue.other.buy8_deadline_minute":
            case "queue.other.buy8_min_value":
                return other != null && other.buy8_enabled;
            case "queue.other.buy9_deadline_minute":
            case "queue.other.buy9_min_value":
                return other != null && other.buy9_enabled;
            case "queue.other.report_reminder_text":
            case "queue.other.report_per_user_limit":
            case "queue.other.report_return_minutes":
            case "queue.other.report_concurrent_limit":
            case "queue.other.report_auto_cancel_enabled":
                return other != null && other.report_return_enabled;
            case "queue.other.normal_continuous_enabled":
            case "queue.other.task_continuous_enabled":
                return other != null && other.continuous_queue_enabled;
            default:
                return true;
        }
    }
}
