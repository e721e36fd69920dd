/*
 * Reads and writes the channel_member table of the database that WKIM holds. save upserts member
 * rows, and every lookup goes through the private query, which turns cursor rows back into
 * WKChannelMember objects. The rows come from the connection's channel_info answers. When WKIM has
 * no database open, reads give an empty list and save stores nothing.
 */
package com.beldalin.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannelMember;
import com.beldalin.wukongim.interfaces.IGetChannelMemberListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members as stored locally (filled from the IM server's channel answers).
 */
public class ChannelMembersManager extends AbstractManagerProvider {

    /**
     * Returns the first matching row in query's order, or null when the channel has no row for the
     * uid; a member marked deleted is still returned.
     */
    public WKChannelMember getMember(String channelID, byte channelType, String uid) {
        List<WKChannelMember> list = query("channel_id = ? AND channel_type = ? AND member_uid = ?",
                new String[]{channelID, String.valueOf(channelType), uid}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Includes rows flagged is_deleted, unlike getWithPageOrSearch.
     */
    public List<WKChannelMember> getMembers(String channelID, byte channelType) {
        return query("channel_id = ? AND channel_type = ?",
                new String[]{channelID, String.valueOf(channelType)}, null);
    }

    public List<WKChannelMember> getDeletedMembers(String channelID, byte channelType) {
        return query("channel_id = ? AND channel_type = ? AND is_deleted = 1",
                new String[]{channelID, String.valueOf(channelType)}, null);
    }

    /**
     * One page (from 1) of the channel's current members whose uid, name or remark contains
     * keyword (all when blank).
     */
    public void getWithPageOrSearch(String channelID, byte channelType, String keyword, int page, int limit,
                                    IGetChannelMemberListResult result) {
        // A null or blank keyword becomes "%%", which matches any non-null value in the searched
        // columns, so the page lists all current members; surrounding spaces are trimmed before
        // matching.
        String like = "%" + (keyword == null ? "" : keyword.trim()) + "%";
        // The limit argument carries the OFFSET too: page 3 with limit 20 gives "20 OFFSET 40",
        // and a page below 1 is read as page 1, offset 0.
        List<WKChannelMember> list = query("channel_id = ? AND channel_type = ? AND is_deleted = 0"
                        + " AND (member_uid LIKE ? OR member_name LIKE ? OR member_remark LIKE ? OR remark LIKE ?)",
                new String[]{channelID, String.valueOf(channelType), like, like, like, like},
                limit + " OFFSET " + (Math.max(page, 1) - 1) * limit);
        // The second argument is true when the page came back full, e.g. 20 rows for limit 20,
        // which the caller can take as a sign that another page may follow.
        result.onResult(list, list.size() >= limit);
    }

    public void save(List<WKChannelMember> members) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        for (WKChannelMember m : members) {
            ContentValues cv = new ContentValues();
            cv.put("channel_id", m.channelID);
            cv.put("channel_type", m.channelType);
            cv.put("member_uid", m.memberUID);
            cv.put("member_name", m.memberName);
            cv.put("member_remark", m.memberRemark);
            cv.put("remark", m.remark);
            cv.put("member_avatar", m.memberAvatar);
            cv.put("member_avatar_cache_key", m.memberAvatarCacheKey);
            cv.put("role", m.role);
            cv.put("is_deleted", m.isDeleted);
            // If the row clashes with a stored one on a unique constraint, CONFLICT_REPLACE
            // replaces the stored row instead of failing, so saving a refreshed list updates
            // members already kept.
            db.insertWithOnConflict("channel_member", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private List<WKChannelMember> query(String where, String[] args, String limit) {
        List<WKChannelMember> list = new ArrayList<>();
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return list;
        }
        // The order clause sorts on the truth value of role = 0, so members with any nonzero role
        // come before role 0 members, and each group is ordered by uid.
        try (Cursor c = db.query("channel_member", null, where, args, null, null, "role = 0, member_uid", limit)) {
            while (c.moveToNext()) {
                WKChannelMember m = new WKChannelMember();
                m.channelID = c.getString(c.getColumnIndexOrThrow("channel_id"));
                // channel_type is stored as an integer and narrowed back to the byte the entity
                // uses.
                m.channelType = (byte) c.getInt(c.getColumnIndexOrThrow("channel_type"));
                m.memberUID = c.getString(c.getColumnIndexOrThrow("member_uid"));
                m.memberName = c.getString(c.getColumnIndexOrThrow("member_name"));
                m.memberRemark = c.getString(c.getColumnIndexOrThrow("member_remark"));
                m.remark = c.getString(c.getColumnIndexOrThrow("remark"));
                m.memberAvatar = c.getString(c.getColumnIndexOrThrow("member_avatar"));
                m.memberAvatarCacheKey = c.getString(c.getColumnIndexOrThrow("member_avatar_cache_key"));
                m.role = c.getInt(c.getColumnIndexOrThrow("role"));
                m.isDeleted = c.getInt(c.getColumnIndexOrThrow("is_deleted"));
                list.add(m);
            }
        }
        return list;
    }
}
