/*
 * Reads and writes the channel table in the current user's database from WKIM, returning null or
 * doing nothing when no database is open yet. Listeners registered under a string key are called
 * on the main thread by setOnRefreshChannelInfo. fetchChannelInfo only sends a request through
 * WKConnection.
 */
package com.beldalin.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.interfaces.IRefreshChannel;
import com.beldalin.wukongim.message.WKConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Channels (users and groups) as stored locally; fetchChannelInfo() asks the IM server and the
 * answer is stored when it arrives and passed to the refresh listeners.
 */
public class ChannelManager extends AbstractManagerRegistry {
    /**
     * A concurrent map, so listeners can be added or removed from any thread while the main thread
     * iterates. A second put with the same key replaces the earlier listener.
     */
    private final Map<String, IRefreshChannel> refreshListeners = new ConcurrentHashMap<>();

    public void addOnRefreshChannelInfo(String key, IRefreshChannel listener) {
        refreshListeners.put(key, listener);
    }

    public void removeRefreshChannelInfo(String key) {
        refreshListeners.remove(key);
    }

    /** Passes a channel stored from the server to the refresh listeners on the main thread. */
    public void setOnRefreshChannelInfo(WKChannel channel, boolean isEnd) {
        // The loop itself runs on the main thread. Iteration is weakly consistent, so a listener
        // added meanwhile may or may not be called.
        WKIM.getInstance().runOnMainThread(() -> {
            for (IRefreshChannel listener : refreshListeners.values()) {
                listener.onRefreshChannel(channel, isEnd);
            }
        });
    }

    public WKChannel getChannel(String channelID, byte channelType) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null || channelID == null) {
            return null;
        }
        // channelType is bound as its decimal string, for example 2 as "2", which SQLite compares
        // numerically against the INTEGER column.
        try (Cursor c = db.query("channel", null, "channel_id = ? AND channel_type = ?",
                new String[]{channelID, String.valueOf(channelType)}, null, null, null)) {
            // An unknown channel gives null rather than an empty WKChannel.
            if (!c.moveToFirst()) {
                return null;
            }
            WKChannel channel = new WKChannel(channelID, channelType);
            channel.channelName = c.getString(c.getColumnIndexOrThrow("channel_name"));
            channel.channelRemark = c.getString(c.getColumnIndexOrThrow("channel_remark"));
            channel.avatar = c.getString(c.getColumnIndexOrThrow("avatar"));
            channel.avatarCacheKey = c.getString(c.getColumnIndexOrThrow("avatar_cache_key"));
            channel.receipt = c.getInt(c.getColumnIndexOrThrow("receipt"));
            return channel;
        }
    }

    /**
     * Requests the channel (and a group's members) from the IM server; does nothing while not
     * connected.
     */
    public void fetchChannelInfo(String channelID, byte channelType) {
        WKConnection.getInstance().fetchChannel(channelID, channelType);
    }

    /**
     * Sets the stored channel's name, storing the channel if it was not known.
     */
    public void updateName(String channelID, byte channelType, String name) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("channel_name", name);
        // Updates first. If no row matched, it inserts a new row with only id, type and name,
        // leaving remark and avatar null and receipt at its default of 0.
        if (db.update("channel", cv, "channel_id = ? AND channel_type = ?",
                new String[]{channelID, String.valueOf(channelType)}) == 0) {
            cv.put("channel_id", channelID);
            cv.put("channel_type", channelType);
            db.insert("channel", null, cv);
        }
    }

    public void saveOrUpdateChannel(WKChannel channel) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("channel_id", channel.channelID);
        cv.put("channel_type", channel.channelType);
        cv.put("channel_name", channel.channelName);
        cv.put("channel_remark", channel.channelRemark);
        cv.put("avatar", channel.avatar);
        cv.put("avatar_cache_key", channel.avatarCacheKey);
        cv.put("receipt", channel.receipt);
        // Replaces the whole row on a matching (channel_id, channel_type), so any null field in
        // the passed channel clears the stored value.
        db.insertWithOnConflict("channel", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
