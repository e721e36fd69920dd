/*
 * Builds the conversation list from the message table. getAll groups non-deleted messages by
 * channel and orders the channels by their newest timestamp. It then pairs each channel's latest
 * message with its channel record and unread count. Read positions are order_seq values kept in a
 * preferences file per uid, keyed by type and channel id; updateRedDot writes one, and unreadCount
 * counts the messages above it.
 */
package com.beldalin.wukongim.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.entity.WKUIConversationMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list, read from the local messages: one entry per channel, newest first. The
 * read position of each channel is kept in the user's preferences.
 */
public class ConversationManager {

    public List<WKUIConversationMsg> getAll() {
        List<WKUIConversationMsg> list = new ArrayList<>();
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return list;
        }
        // The grouping rows are copied out first so that cursor is closed before each channel's
        // own queries run.
        List<String[]> channels = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT channel_id, channel_type, MAX(order_seq) AS last FROM message"
                + " WHERE is_deleted = 0 GROUP BY channel_id, channel_type ORDER BY MAX(timestamp) DESC", null)) {
            while (c.moveToNext()) {
                channels.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        for (String[] row : channels) {
            byte channelType = Byte.parseByte(row[1]);
            // Asks MsgManager for one message at or below the channel's highest order, which is
            // that newest message with its content decoded; a channel where none comes back is
            // left out.
            List<WKMsg> last = WKIM.getInstance().getMsgManager().getMessages(row[0], channelType, Long.parseLong(row[2]), 1);
            if (last.isEmpty()) {
                continue;
            }
            WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(row[0], channelType);
            // A channel with no stored record still gets an entry, built from its id and type
            // alone.
            if (channel == null) {
                channel = new WKChannel(row[0], channelType);
            }
            list.add(new WKUIConversationMsg(last.get(0), channel, unreadCount(db, row[0], channelType)));
        }
        return list;
    }

    /** Marks everything in the channel up to now as read. */
    public void updateRedDot(String channelID, byte channelType) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        try (Cursor c = db.rawQuery("SELECT MAX(order_seq) FROM message WHERE channel_id = ? AND channel_type = ?",
                new String[]{channelID, String.valueOf(channelType)})) {
            // The read position becomes the channel's highest order, deleted messages included, so
            // every current message counts as read.
            long max = c.moveToFirst() ? c.getLong(0) : 0;
            prefs().edit().putLong(key(channelID, channelType), max).apply();
        }
    }

    private int unreadCount(SQLiteDatabase db, String channelID, byte channelType) {
        long read = prefs().getLong(key(channelID, channelType), 0);
        // Counts messages above the read position, leaving out deleted ones and the user's own, so
        // sending never raises the count; with no stored position the read position is 0.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM message WHERE channel_id = ? AND channel_type = ?"
                        + " AND order_seq > ? AND from_uid != ? AND is_deleted = 0",
                new String[]{channelID, String.valueOf(channelType), String.valueOf(read), String.valueOf(WKIM.getInstance().getUid())})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static String key(String channelID, byte channelType) {
        // Type 2 and channel "g1" give the key "2:g1".
        return channelType + ":" + channelID;
    }

    private static SharedPreferences prefs() {
        // The file name holds the uid, so each logged-in user keeps separate read positions.
        return WKIM.getInstance().getContext().getSharedPreferences("wk_read_" + WKIM.getInstance().getUid(), Context.MODE_PRIVATE);
    }
}
