/*
 * Holds the finance overview payload: Overview bundles the Query it answers, Permissions, Totals
 * and breakdowns per group, per time bucket, per member and per category. Money amounts such as
 * benefit_total are Strings while counts are longs, so sums must parse the text first. Lists start
 * empty, but query, permissions, totals and members_pagination stay null until assigned.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public class HallFinance {
    public static class Overview {
        public int schema_version;
        public Query query;
        public String timezone;
        public Permissions permissions;
        public String unit;
        public String generated_at;
        public Totals totals;
        public List<Group> groups = new ArrayList<>();
        public List<SeriesPoint> series = new ArrayList<>();
        public List<Member> members = new ArrayList<>();
        /**
         * members_pagination is the only pagination field, so only the members list is paged; the
         * other lists carry no paging data.
         */
        public Pagination members_pagination;
        public List<Category> categories = new ArrayList<>();
    }

    public static class Query {
        public String scope;
        public String group_no;
        public String target_uid;
        public String start_at;
        public String end_at;
        public String granularity;
        public String sort;
    }

    public static class Permissions {
        public boolean can_view_all;
        public boolean can_adjust;
        public boolean can_view_member_identity;
        public List<String> allowed_scopes = new ArrayList<>();
    }

    public static class Totals {
        public String benefit_total;
        /**
         * group_count and roster_members are longs and default to 0.
         */
        public long group_count;
        public long roster_members;
    }

    public static class Group {
        public String group_no;
        public String name;
        public String benefit_total;
        public long roster_members;
    }

    public static class SeriesPoint {
        public String bucket_start;
        public String benefit_total;
        public long roster_members;
    }

    public static class Member {
        public String uid;
        public String display_name;
        public String avatar;
        public String benefit_total;
        public long record_count;
    }

    public static class Category {
        public String metric_key;
        public String name;
        public String benefit_total;
        public long record_count;
    }

    public static class Pagination {
        public int page;
        public int limit;
        public long total;
    }
}
