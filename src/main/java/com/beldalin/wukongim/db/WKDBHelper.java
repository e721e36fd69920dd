/*
 * Opens one SQLite file per uid and defines its schema. Messages are keyed by a local
 * autoincrement sequence with a unique client message number, channels by id and type, and channel
 * members by channel and member uid. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when the stored version is lower than 2.
 */
package com.beldalin.wukongim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The logged-in user's local IM store (one database file per uid): messages, channels and
 * channel members. A message revoked on the server keeps its row with revoke = 1 and the revoker.
 */
public class WKDBHelper extends SQLiteOpenHelper {

    /**
     * The uid is part of the file name, so uid "u1" opens "wk_u1.db". Version 2 triggers the
     * upgrade below for files with a lower stored version.
     */
    public WKDBHelper(Context context, String uid) {
        super(context, "wk_" + uid + ".db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (client_seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " client_msg_no TEXT UNIQUE, message_id TEXT, message_seq INTEGER DEFAULT 0,"
                + " order_seq INTEGER DEFAULT 0, timestamp INTEGER DEFAULT 0, channel_id TEXT,"
                + " channel_type INTEGER, from_uid TEXT, type INTEGER, content TEXT,"
                + " status INTEGER DEFAULT 0, receipt INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0,"
                + " revoke INTEGER DEFAULT 0, revoker TEXT)");
        // Indexes messages by channel id and type, with message_seq as the third key for ordering
        // within one channel.
        db.execSQL("CREATE INDEX message_channel ON message (channel_id, channel_type, message_seq)");
        db.execSQL("CREATE TABLE channel (channel_id TEXT, channel_type INTEGER, channel_name TEXT,"
                + " channel_remark TEXT, avatar TEXT, avatar_cache_key TEXT, receipt INTEGER DEFAULT 0,"
                + " PRIMARY KEY (channel_id, channel_type))");
        db.execSQL("CREATE TABLE channel_member (channel_id TEXT, channel_type INTEGER, member_uid TEXT,"
                + " member_name TEXT, member_remark TEXT, remark TEXT, member_avatar TEXT,"
                + " member_avatar_cache_key TEXT, role INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0,"
                + " PRIMARY KEY (channel_id, channel_type, member_uid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // New files already get both columns from onCreate, so this adds them only to files
        // created at version 1; existing rows then read revoke as 0.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE message ADD COLUMN revoke INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE message ADD COLUMN revoker TEXT");
        }
    }
}
