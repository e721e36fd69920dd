/*
 * Groups the data-center payload shapes in one non-instantiable holder. Groups and
 * MetricDefinitions list what can be queried, FilterOptions offers gears with their hosts and
 * slots to narrow a query, and Summaries, DailyDetails and Records return metric values for a
 * Query at three levels of detail. Every String field starts as the empty string and every list as
 * an empty ArrayList, so absent text reads as "" rather than null. Object fields such as
 * permissions, query and pagination have no initializer and can still be null.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public final class HallDataCenter {
    /**
     * The private constructor means the class only namespaces its nested types and is not
     * instantiated from outside.
     */
    private HallDataCenter() {
    }

    public static class Query {
        /**
         * A new Query has empty strings and an empty metric_keys list rather than nulls.
         */
        public String scope = "";
        public String target_uid = "";
        public String host_uid = "";
        public String gear_id = "";
        public String slot_id = "";
        public String keyword = "";
        public List<String> metric_keys = new ArrayList<>();
        /**
         * start_at and end_at are Strings, so the time range is neither parsed nor ordered here;
         * nothing checks that start comes before end.
         */
        public String start_at = "";
        public String end_at = "";
    }

    public static class Permissions {
        public boolean can_view_all;
        public boolean can_view_member_identity;
        /**
         * allowed_scopes is a list of scope strings; nothing in this class checks Query.scope
         * against it.
         */
        public List<String> allowed_scopes = new ArrayList<>();
    }

    public static class Groups {
        public int schema_version;
        public List<Group> items = new ArrayList<>();
        /**
         * next_cursor defaults to "", so an unset cursor appears as an empty string rather than
         * null.
         */
        public String next_cursor = "";
    }

    public static class Group {
        public String group_no = "";
        public String name = "";
        public String avatar = "";
        public boolean hall_enabled;
        public String role = "";
        public Permissions permissions;
        public String timezone = "";
        public String metrics_version = "";
    }

    public static class MetricDefinitions {
        public int schema_version;
        public String group_no = "";
        public String timezone = "";
        public String metrics_version = "";
        public Permissions permissions;
        public List<MetricDefinition> items = new ArrayList<>();
    }

    public static class MetricDefinition {
        public String key = "";
        public String name = "";
        public String method = "";
        public String value_type = "";
        public String unit = "";
        public String source = "";
        public int sort_order;
    }

    public static class FilterOptions {
        public int schema_version;
        public String group_no = "";
        public String timezone = "";
        public Permissions permissions;
        public FilterQuery query;
        public List<FilterGear> items = new ArrayList<>();
        public String next_cursor = "";
        public String generated_at = "";
    }

    public static class FilterQuery {
        public String start_at = "";
        public String end_at = "";
    }

    public static class FilterGear {
        public String gear_id = "";
        public String gear_no = "";
        public String gear_type = "";
        public String state = "";
        public String planned_start_at = "";
        public String planned_end_at = "";
        public List<FilterHost> hosts = new ArrayList<>();
        public List<FilterSlot> slots = new ArrayList<>();
    }

    public static class FilterHost {
        public String uid = "";
        public String display_name = "";
        public String role = "";
        public int sort_order;
    }

    public static class FilterSlot {
        public String slot_id = "";
        public String slot_no = "";
        public String business_date = "";
        public String planned_start_at = "";
        public String planned_end_at = "";
        /**
         * slot_index is an int and reads as 0 when never set, as do the other sort and index ints
         * in these types.
         */
        public int slot_index;
    }

    public static class Pagination {
        public int page;
        public int limit;
        /**
         * total is a long while page and limit are ints, so the overall count can exceed the int
         * range even though a single page cannot.
         */
        public long total;
    }

    public static class MetricValue {
        public String key = "";
        /**
         * numeric_value and record_count hold numbers as text and must be parsed before
         * arithmetic; their default is "" and not "0".
         */
        public String numeric_value = "";
        public String record_count = "";
    }

    public static class SummaryItem {
        public String uid = "";
        public String display_name = "";
        public String avatar = "";
        public List<MetricValue> metrics = new ArrayList<>();
    }

    public static class Totals {
        /**
         * Totals reuses MetricValue, so grand totals share the key and text-number shape of each
         * SummaryItem's metrics.
         */
        public List<MetricValue> metrics = new ArrayList<>();
    }

    public static class Summaries {
        public int schema_version;
        public String group_no = "";
        public String timezone = "";
        public Query query;
        public Pagination pagination;
        public Totals totals;
        public List<SummaryItem> items = new ArrayList<>();
        public Permissions permissions;
        public String generated_at = "";
    }

    public static class DailyDetailPeriod {
        public String key = "";
        public String label = "";
        public String business_date = "";
        public String start_at = "";
        public String end_at = "";
        public String slot_id = "";
    }

    public static class DailyDetailItem {
        /**
         * period has no initializer, so a DailyDetailItem built without it has a null period.
         */
        public DailyDetailPeriod period;
        public String uid = "";
        public String display_name = "";
        public String avatar = "";
        public List<MetricValue> metrics = new ArrayList<>();
    }

    public static class DailyDetails {
        public int schema_version;
        public String group_no = "";
        public String timezone = "";
        public Query query;
        public Pagination pagination;
        public List<DailyDetailItem> items = new ArrayList<>();
        public Permissions permissions;
        public String generated_at = "";
    }

    public static class RecordItem {
        public String record_id = "";
        public String uid = "";
        public String display_name = "";
        public String avatar = "";
        public String metric_key = "";
        /**
         * A record has both a numeric and a text slot, each defaulting to "", plus the gear and
         * slot ids it is tied to.
         */
        public String numeric_value = "";
        public String text_value = "";
        public String source_type = "";
        public String source_id = "";
        public String gear_id = "";
        public String slot_id = "";
        public String occurred_at = "";
        public String created_at = "";
    }

    public static class Records {
        public int schema_version;
        public String group_no = "";
        public String timezone = "";
        public Query query;
        public List<RecordItem> items = new ArrayList<>();
        public Permissions permissions;
        public String next_cursor = "";
        public String generated_at = "";
    }
}
