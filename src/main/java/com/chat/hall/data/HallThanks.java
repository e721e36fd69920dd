/*
 * Holds plain data for a card record, group members, an editable draft, undo-clear state and a
 * list response that bundles them with the caller's permission flags. Every String field starts
 * non-null: most start empty, and version-like fields and the draft's wave counts start as "0".
 * The private constructor keeps the outer class from being instantiated.
 */
package com.chat.hall.data;

public final class HallThanks {
    private HallThanks() {
    }

    public static class Card {
        public String id = "";
        public String group_no = "";
        public String creator_uid = "";
        public String target_uid = "";
        public String target_name = "";
        public String title = "";
        public String today_waves = "";
        public String week_waves = "";
        public String barrage = "";
        public String version = "0";
        public String barrage_generation = "0";
        public String created_at = "";
        public String updated_at = "";
    }

    public static class Member {
        /**
         * is_deleted and status are ints, not booleans, so both default to 0.
         */
        public int is_deleted;
        public int status;
        public String uid = "";
        public String name = "";
        public String remark = "";
        public String username = "";
    }

    public static class Draft {
        public String title = "";
        public String today_waves = "0";
        public String week_waves = "0";
        public String barrage = "";
    }

    public static class UndoClear {
        public String clear_event_id = "";
        public String base_version = "0";
        public String barrage_generation = "0";
    }

    public static class ListResponse {
        public boolean can_configure;
        public boolean can_clear;
        public boolean can_submit_barrage;
        /**
         * card and undo_clear have no initializer and stay null until assigned, unlike the string
         * fields, which start empty.
         */
        public Card card;
        public UndoClear undo_clear;
        public String my_barrage = "";
        public String default_barrage = "";
        public String server_time = "";
        public String system_uid = "";
        public String request_id = "";
        public String event_id = "";
    }
}
