/*
 * Holds a group's public settings: welcome text, join and leave notice switches with the leave
 * text, a version, and an edit permission object that stays null until assigned.
 */
package com.chat.hall.data;

public class HallPublicSetting {
    public int schema_version;
    public String group_no;
    public String welcome_text;
    public boolean member_join_notice_enabled;
    public boolean member_leave_notice_enabled;
    public String member_leave_notice_text;
    public String version;
    public String updated_at;
    public Permissions permissions;

    public static class Permissions {
        public boolean can_edit_public_setting;
    }
}
