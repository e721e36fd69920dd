/*
 * Describes what a group's hall settings editor may offer: feature switches in Capabilities,
 * allowed enum values, integer and decimal ranges, text length rules, child-resource caps and
 * task-assignment limits, plus links from a parent key to its children. Only the dependencies list
 * is initialized at the top level; every option object field starts null, so each must be checked
 * before use.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public class HallOptions {
    public int schema_version;
    public String options_version;
    public String group_no;
    public List<Dependency> dependencies = new ArrayList<>();
    public Capabilities capabilities;
    public Enums enums;
    public Numbers numbers;
    public Text text;
    public ChildResources child_resources;
    public TaskAssignmentOptions task_assignment;

    public static class Dependency {
        /**
         * One parent key with its child keys; nothing here stops a key appearing under two parents
         * or forming a cycle.
         */
        public String parent;
        public List<String> children = new ArrayList<>();
    }

    public static class Capabilities {
        public boolean read_enabled;
        public boolean write_enabled;
        public boolean mode_enable_enabled;
        public boolean cmd_enabled;
        public boolean copy_enabled;
        public boolean configuration_only;
        /**
         * statistic_types and top_card_types are booleans here but ChildResourceOption objects in
         * ChildResources, so the same name is a switch in one place and size rules in the other.
         */
        public boolean statistic_types;
        public boolean top_card_types;
    }

    public static class Enums {
        public List<String> statistic_method = new ArrayList<>();
        public List<String> insert_type = new ArrayList<>();
    }

    public static class Numbers {
        public IntegerOption queue_size;
        public IntegerOption speed_priority_count;
        public IntegerOption top_total_limit;
        public IntegerOption top_type_amount;
        public IntegerOption top_type_valid_days;
        public IntegerOption top_type_default_grant;
        public IntegerOption report_return_minutes;
        public IntegerOption report_per_user_limit;
        public IntegerOption report_concurrent_limit;
        public IntegerOption minute;
        public IntegerOption sort_order;
        public DecimalOption decimal;
    }

    /**
     * min, max and step are ints with no check that min does not exceed max or that step is
     * positive; all three default to 0.
     */
    public static class IntegerOption {
        public int min;
        public int max;
        public int step;
        public String unit;
    }

    public static class DecimalOption {
        /**
         * DecimalOption keeps its bounds and step as Strings, so comparing a decimal value against
         * them needs parsing, unlike IntegerOption.
         */
        public String min;
        public String max;
        public String step;
        public String unit;
    }

    public static class Text {
        public TextOption statistic_type_name;
        public TextOption top_type_name;
        public TextOption report_reminder_text;
        public TextOption welcome_text;
        public TextOption member_leave_notice_text;
    }

    public static class TextOption {
        public int min_length;
        public int max_length;
        /**
         * allow_control_characters defaults to false when never set.
         */
        public boolean allow_control_characters;
    }

    public static class ChildResources {
        public ChildResourceOption statistic_types;
        public ChildResourceOption top_card_types;
    }

    public static class ChildResourceOption {
        public int max_items;
        public boolean unique_name;
        public boolean soft_delete;
    }

    public static class TaskAssignmentOptions {
        public int schema_version;
        public int max_items;
        public int max_bytes;
        public TextOption name;
        public KeyOption key;
        public IntegerOption sort_order;
        public DecimalOption value;
    }

    /**
     * KeyOption inherits the length limits and control-character flag from TextOption and adds a
     * pattern and a uniqueness flag.
     */
    public static class KeyOption extends TextOption {
        public String pattern;
        public boolean unique;
    }
}
