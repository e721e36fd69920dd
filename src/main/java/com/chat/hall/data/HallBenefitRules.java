/*
 * Plain holders for benefit rule data. Options describes the choices and Limits an editor may
 * offer, SourceLibrary and SourceDetail list and expand rule sources, and RuleSet carries the
 * rules copied into a group together with the source they came from. Every type is a mutable bag
 * of public fields with no logic beyond the SourceRef constructors, so no validation or ordering
 * happens here. List fields start as empty ArrayLists, while nested objects such as
 * RuleSet.permissions, Rule.calculation and Rule.qualification_window stay null until assigned, so
 * readers must null-check those but not the lists.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public class HallBenefitRules {
    /**
     * Nothing in this class checks that a source-type field holds one of these three constants;
     * each such field is a plain String.
     */
    public static final String SOURCE_PERSONAL_TEMPLATE = "personal_template";
    public static final String SOURCE_PUBLIC_TEMPLATE = "public_template";
    public static final String SOURCE_MANAGED_GROUP = "managed_group";

    public static class Options {
        public int schema_version;
        public String options_version;
        public List<Option> categories = new ArrayList<>();
        public List<Option> settlement_types = new ArrayList<>();
        public List<Option> settlement_methods = new ArrayList<>();
        public List<Option> settlement_cycles = new ArrayList<>();
        public List<Option> qualification_windows = new ArrayList<>();
        public List<String> formula_variables = new ArrayList<>();
        /**
         * limits starts as an empty Limits whose counts are all zero, so reading it before it is
         * filled gives zeros rather than a null object.
         */
        public Limits limits = new Limits();
    }

    public static class Option {
        public String value;
        public String label;
    }

    public static class Limits {
        public int max_rules;
        public int max_item_name;
        public int max_related_requirement;
        public int max_settlement_value;
        public int max_requirement;
        public int max_related_project;
    }

    public static class SourceLibrary {
        public int schema_version;
        public String options_version;
        public List<SourceSummary> recent = new ArrayList<>();
        public List<SourceSummary> personal_templates = new ArrayList<>();
        public List<SourceSummary> public_templates = new ArrayList<>();
        public List<SourceSummary> managed_groups = new ArrayList<>();
    }

    public static class SourceSummary {
        public String source_type;
        public String source_id;
        public String version;
        public String template_no;
        public String group_no;
        public String name;
        public String avatar;
        public String description;
        public int rule_count;
        public String updated_at;
        public boolean recent;
        /**
         * preview_rules uses the same Rule type as SourceDetail.rules and RuleSet.rules, and
         * starts as an empty list.
         */
        public List<Rule> preview_rules = new ArrayList<>();
    }

    public static class SourceDetail {
        public int schema_version;
        public String options_version;
        /**
         * source starts as an empty SourceSummary, so its own fields are null or zero while the
         * object itself is never null on a new SourceDetail.
         */
        public SourceSummary source = new SourceSummary();
        public List<Rule> rules = new ArrayList<>();
    }

    public static class SourceRef {
        public String type;
        public String id;
        public String version;

        /**
         * The no-argument constructor leaves all three fields null; the three-argument one assigns
         * them in the order type, id, version.
         */
        public SourceRef() {
        }

        public SourceRef(String type, String id, String version) {
            this.type = type;
            this.id = id;
            this.version = version;
        }
    }

    public static class RuleSet {
        public int schema_version;
        public String group_no;
        public String source_type;
        public String source_id;
        public String source_version;
        public String imported_template_no;
        public String version;
        /**
         * permissions has no initializer and stays null until assigned, unlike rules, which starts
         * as an empty list.
         */
        public Permissions permissions;
        public String copied_at;
        public String updated_at;
        public List<Rule> rules = new ArrayList<>();
    }

    public static class Permissions {
        public boolean can_edit;
        public boolean can_manage_templates;
    }

    public static class Rule {
        public String rule_no;
        public String category;
        public String item_name;
        public String minimum_requirement;
        public String related_project_name;
        public String related_requirement;
        public String settlement_type;
        /**
         * settlement_value, like the Staircase fields, is held as a String, so any arithmetic on
         * it needs parsing first.
         */
        public String settlement_value;
        public String settlement_method;
        public String settlement_cycle;
        public QualificationWindow qualification_window;
        public Calculation calculation;
        /**
         * sort_order is an int and reads as 0 when never set.
         */
        public int sort_order;
    }

    public static class QualificationWindow {
        public String kind;
        public OvernightSchedule overnight;
    }

    public static class OvernightSchedule {
        public int start_hour;
        /**
         * Hours are plain ints with no range check; nothing here requires start_hour to be below
         * end_hour, and both default to 0.
         */
        public int end_hour;
    }

    public static class Calculation {
        public int tier;
        public String scope;
        public String leaderboard_key;
        public int rank_from;
        public int rank_to;
        /**
         * exclude_ranked_winners is a boxed Boolean, so null can mean unset as distinct from
         * false; tier, rank_from and rank_to are ints, cannot express unset and default to 0.
         */
        public Boolean exclude_ranked_winners;
        public List<Condition> conditions = new ArrayList<>();
        public String hours_metric_key;
        public MetricBinding hours_binding;
        /**
         * participation_conditions has no initializer and can be null, unlike conditions, which
         * starts as an empty list.
         */
        public List<Condition> participation_conditions;
        public String input_metric_key;
        public MetricBinding input_binding;
        public String input_cny_per_unit;
        public Staircase staircase;
        public String rank_metric_key;
        public MetricBinding rank_binding;
        public String condition_mode;
        public String reward_group;
    }

    public static class Condition {
        public String metric_key;
        /**
         * binding stays null unless assigned, so a Condition may carry only metric_key; operator
         * and value are free Strings.
         */
        public MetricBinding binding;
        public String operator;
        public String value;
    }

    public static class Staircase {
        public String base_rate;
        public String start;
        public String step;
        public String increment;
        public String cap;
    }

    public static class MetricBinding {
        public String source;
        public String metric_key;
        public String method;
        public String unit;
    }
}
