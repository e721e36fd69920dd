/*
 * Models report submissions and their screenshot assets. A Feed pages through FeedItems, each with
 * a source tag and fields for a Submission and a LegacyRecord; Asset tracks an upload with a
 * status string, and AssetDeleteResult reports a deletion. Constants give schema versions and the
 * source, asset-status and submission-status strings, but no field is checked against them here.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public class HallReportSubmission {
    /**
     * Two separate schema constants, 2 and 1; the schema_version fields below are plain ints
     * defaulting to 0 and are not set from these constants here.
     */
    public static final int SCHEMA_VERSION = 2;
    public static final int ASSET_SCHEMA_VERSION = 1;
    public static final String SOURCE_SUBMISSION = "submission";
    public static final String SOURCE_LEGACY = "legacy";
    public static final String ASSET_STATUS_TEMPORARY = "temporary";
    public static final String ASSET_STATUS_BOUND = "bound";
    public static final String STATUS_SUBMITTED = "submitted";
    public static final String STATUS_REVOKED = "revoked";

    public static class Image {
        public String asset_id;
        public String mime_type;
        public int width;
        public int height;
        public long byte_size;
    }

    public static class Submission {
        public int schema_version;
        public String report_id;
        public String group_no;
        public String request_id;
        public boolean idempotent_replay;
        public String creator_uid;
        public String report_type;
        public String statistic_method;
        public String statistic_type_id;
        public String statistic_name;
        public String statistic_type_version;
        /**
         * collect_screenshot is a boxed Boolean, so it may be null for unset, as distinct from
         * false.
         */
        public Boolean collect_screenshot;
        public String status;
        /**
         * value, raw_value, numeric_value and text_value are all Strings, so numbers stay as text
         * here.
         */
        public String value;
        public String raw_value;
        public String numeric_value;
        public String text_value;
        public String original_keyword;
        public String normalized_keyword;
        public String content;
        public String created_at;
        public String updated_at;
        public String version;
        /**
         * member_uids, images and available_actions start empty, never null, on a new Submission.
         */
        public List<String> member_uids = new ArrayList<>();
        public List<Image> images = new ArrayList<>();
        public List<String> available_actions = new ArrayList<>();
    }

    public static class LegacyRecord {
        public String uid;
        public String display_name;
        public String legacy_report_type;
        public String report_id;
        public String report_no;
        public int report_count;
        public String reported_at;
        public String deadline_at;
        public String returned_at;
        public String status;
        public String version;
        public List<String> available_actions = new ArrayList<>();
    }

    public static class FeedItem {
        public String source;
        public String record_id;
        /**
         * sort_at is a String, so ordering feed items by it is textual unless it is parsed.
         */
        public String sort_at;
        public Submission submission;
        public LegacyRecord legacy;
    }

    public static class Feed {
        public int schema_version;
        public String group_no;
        public List<FeedItem> items = new ArrayList<>();
        /**
         * next_cursor has no default and can be null, while has_more defaults to false.
         */
        public String next_cursor;
        public boolean has_more;
    }

    public static class Asset {
        public int schema_version;
        public String asset_id;
        public String upload_request_id;
        public boolean idempotent_replay;
        public String mime_type;
        public int width;
        public int height;
        public long byte_size;
        public String status;
        public String expires_at;
    }

    public static class AssetDeleteResult {
        public int schema_version;
        public String asset_id;
        public String status;
    }
}
