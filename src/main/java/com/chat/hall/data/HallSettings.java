/*
 * Holds the hall's configuration as one mutable tree: report statistic types, queue publishing,
 * insert and repair rules, top card types, queue mode and the caller's edit permissions. Top-level
 * sections and nested rule objects have no initializer and are null until assigned, while every
 * list starts empty. Several sections carry their own version string beside config_version and
 * options_version, and nothing here compares or updates them.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public class HallSettings {
    public String group_no;
    public String updated_at;
    public int schema_version;
    public String config_version;
    public String options_version;
    public Permissions permissions;
    public Report report;
    public Queue queue;
    public TopCard top_card;
    public QueueMode queue_mode;

    /**
     * These nested classes share the simple names Permissions, Report and TopCard with types in
     * HallRuntime, so code that uses both must qualify the names.
     */
    public static class Permissions {
        public String role;
        public boolean can_view_hall_settings;
        public boolean can_edit_report;
        public boolean can_edit_queue;
        public boolean can_edit_top_card;
        public boolean can_copy_queue;
        public boolean can_toggle_queue_mode;
        public boolean can_edit_public_setting;
    }

    public static class QueueMode {
        public boolean enabled;
        public String version;
    }

    public static class Report {
        public String version;
        public List<StatisticType> statistic_types = new ArrayList<>();
    }

    public static class StatisticType {
        public String type_id;
        public String name;
        public String method;
        public String source;
        public int sort_order;
        public boolean enabled;
        public boolean collect_screenshot;
        /**
         * read_only and reportable are boxed Booleans, so either can be null as well as true or
         * false; unboxing a null one throws NullPointerException.
         */
        public Boolean read_only;
        public Boolean reportable;
        public String updated_at;
        public String version;
    }

    public static class Queue {
        public String version;
        public PublishInsert publish_insert;
        public RepairQueue repair_queue;
        public Other other;
    }

    public static class PublishInsert {
        public boolean fight_enabled;
        public String insert_type;
        public boolean insert_enabled;
        public boolean task_accumulation_enabled;
        /**
         * insert_min_value and task_value are strings, while the deadline and publish times beside
         * them are int minutes.
         */
        public String insert_min_value;
        public TaskAssignment task_assignment;
        public String task_value;
        public boolean stop_task_update_after_deadline;
        public boolean mention_all_on_publish;
        public int insert_deadline_minute;
        public int publish_start_minute;
        public int publish_end_minute;
    }

    public static class TaskAssignment {
        public int schema_version;
        public List<TaskAssignmentItem> items = new ArrayList<>();
    }

    public static class TaskAssignmentItem {
        public String key;
        public String name;
        public String value;
        public boolean enabled;
        public int sort_order;
    }

    /**
     * Counts, minute values and offsets are plain ints with no range enforced, so negative values
     * are accepted as stored.
     */
    public static class RepairQueue {
        public int queue_size;
        public boolean queue_delay_enabled;
        public boolean repair_limit_enabled;
        public boolean speed_priority_enabled;
        public boolean random_speed_pick_enabled;
        public String speed_priority_task_value;
        public int repair_deadline_minute;
        public int speed_priority_count;
        public String overdue_repair_task_value;
        public int normal_cancel_minute;
        public int task_cancel_minute;
        public int join_open_offset_minute;
        public int join_close_offset_minute;
        public int repair_close_offset_minute;
    }

    public static class Other {
        public boolean queue_transfer_enabled;
        public boolean normal_continuous_enabled;
        public boolean task_continuous_enabled;
        public boolean continuous_queue_enabled;
        /**
         * buy8 and buy9 each have a parallel set of enabled, min_value and deadline_minute fields;
         * the class does not link the two sets.
         */
        public boolean buy8_enabled;
        public String buy8_min_value;
        public int buy8_deadline_minute;
        public boolean buy9_enabled;
        public String buy9_min_value;
        public int buy9_deadline_minute;
        public boolean substitution_enabled;
        public int report_per_user_limit;
        public int report_concurrent_limit;
        public boolean report_return_enabled;
        public int report_return_minutes;
        public boolean report_auto_cancel_enabled;
        public boolean report_expire_queue_enabled;
        public String report_reminder_text;
    }

    public static class TopCard {
        public String version;
        public boolean grant_enabled;
        public int total_limit;
        public boolean refund_unused;
        public List<TopType> types = new ArrayList<>();
    }

    public static class TopType {
        public String type_id;
        public String name;
        public int amount;
        public int valid_days;
        public int default_grant;
        /**
         * weight is a string while amount and valid_days are ints.
         */
        public String weight;
        public String appearance;
        public boolean enabled;
        public int sort_order;
        public String updated_at;
        public String version;
    }
}
