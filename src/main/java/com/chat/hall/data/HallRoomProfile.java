/*
 * Describes a group's room profile: the chosen platform and room type, the platform room id, a
 * version, any bound guild and the edit permissions. Platform and RoomType are also reused by
 * HallRoomProfileOptions as the lists to choose from. No field has an initializer, so every nested
 * object is null until set.
 */
package com.chat.hall.data;

public class HallRoomProfile {
    public int schema_version;
    public String group_no;
    public String group_name;
    public Platform platform;
    public RoomType room_type;
    public String platform_room_id;
    public String version;
    public String updated_at;
    public Guild guild;
    public Permissions permissions;

    public static class Guild {
        /**
         * bound is a separate flag from the guild id and name fields, which stay null until
         * assigned.
         */
        public boolean bound;
        public String guild_id;
        public String guild_name;
        public String company_name;
        public String logo_asset_id;
    }

    public static class Platform {
        public String code;
        public String display_name;
        public boolean enabled;
        public int sort_order;
        public String version;
        public String guild_id_label;
        public String guild_id_pattern;
        public String room_id_label;
        public String room_id_pattern;
    }

    public static class RoomType {
        public String code;
        public String display_name;
        public String description;
        public boolean enabled;
        public int sort_order;
        public String version;
    }

    public static class Permissions {
        public boolean can_edit;
        public boolean can_bind_guild;
    }
}
