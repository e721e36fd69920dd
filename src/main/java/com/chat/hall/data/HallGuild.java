/*
 * Defines guild binding and certification payloads in a non-instantiable holder, plus string
 * constants for statuses and asset purposes. Binding and CertificationLink tie a group to a guild
 * or an application and embed a Summary, Certification records an application that refers to
 * uploaded Asset ids, and Platform and OwnedGuild list platforms and guilds with their owner_uid.
 * String fields start as "" and lists as empty, while the embedded Summary objects stay null until
 * assigned.
 */
package com.chat.hall.data;

import java.util.ArrayList;
import java.util.List;

public final class HallGuild {
    /**
     * Six status strings; the status fields below are plain Strings, so nothing here forces them
     * to one of these values.
     */
    public static final String STATUS_UNSUBMITTED = "UNSUBMITTED";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_REJECTED = "REJECTED";
    public static final String STATUS_APPROVED = "APPROVED";
    public static final String STATUS_ACTIVE = "ACTIVE";
    public static final String STATUS_REVOKED = "REVOKED";
    /**
     * Asset.purpose is a plain String with no check against these two values; Certification holds
     * one logo_asset_id and one license_asset_id.
     */
    public static final String PURPOSE_LOGO = "logo";
    public static final String PURPOSE_LICENSE = "license";

    private HallGuild() {
    }

    public static class Binding {
        public int schema_version;
        /**
         * bound and the embedded guild are separate fields, so their agreement is not enforced
         * here; readers should check both.
         */
        public boolean bound;
        public String binding_id = "";
        public String guild_id = "";
        public String group_no = "";
        public String version = "";
        public Summary guild;
    }

    public static class CertificationLink {
        public int schema_version;
        public boolean linked;
        public String link_id = "";
        public String application_id = "";
        public String group_no = "";
        public String version = "";
        public Summary certification;
    }

    public static class Summary {
        public int schema_version;
        public boolean bound;
        public String group_no = "";
        public String verification_state = "";
        public String guild_id = "";
        public String guild_name = "";
        public String company_name = "";
        public String platform_guild_id = "";
        public String logo_asset_id = "";
        public String verified_at = "";
    }

    public static class Asset {
        public int schema_version;
        public String asset_id = "";
        public String purpose = "";
        public String content_type = "";
        /**
         * size_bytes is a long, so sizes beyond the int range fit.
         */
        public long size_bytes;
        public String status = "";
    }

    public static class Certification {
        public int schema_version;
        public String application_id = "";
        public String applicant_uid = "";
        public String target_guild_id = "";
        public String company_name = "";
        public String guild_name = "";
        public String platform_guild_id = "";
        public String logo_asset_id = "";
        public String license_asset_id = "";
        public String legal_representative_name = "";
        /**
         * Only a masked form of the representative's id number is held, as a String.
         */
        public String legal_representative_id_masked = "";
        public String status = "";
        public String version = "";
        public String review_reason = "";
        public String submitted_at = "";
        public String reviewed_at = "";
    }

    public static class Certifications {
        public int schema_version;
        public List<Certification> items = new ArrayList<>();
    }

    public static class Platform {
        public String code = "";
        public String display_name = "";
        public String icon_asset_id = "";
        public String icon_url = "";
        public String guild_id_label = "";
        /**
         * guild_id_pattern and room_id_pattern are plain Strings; nothing in this class compiles
         * or applies them.
         */
        public String guild_id_pattern = "";
        public String room_id_label = "";
        public String room_id_pattern = "";
        public boolean enabled;
        public int sort_order;
        public String version = "";
    }

    public static class Platforms {
        public int schema_version;
        public List<Platform> items = new ArrayList<>();
    }

    public static class OwnedGuild {
        public String guild_id = "";
        public String guild_name = "";
        public String company_name = "";
        public String platform_guild_id = "";
        public String owner_uid = "";
        public String status = "";
        public String version = "";
        public String verified_at = "";
        /**
         * active_group_count defaults to 0 when never set.
         */
        public int active_group_count;
    }

    public static class OwnedGuilds {
        public int schema_version;
        public List<OwnedGuild> items = new ArrayList<>();
    }
}
