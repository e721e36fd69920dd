package com.beldalin.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.entity.WKSendOptions;
import com.beldalin.wukongim.interfaces.INewMsgListener;
import com.beldalin.wukongim.interfaces.IRefreshMsg;
import com.beldalin.wukongim.message.WKConnection;
import com.beldalin.wukongim.msgmodel.WKImageContent;
import com.beldalin.wukongim.msgmodel.WKMessageContent;
import com.beldalin.wukongim.msgmodel.WKReply;
import com.beldalin.wukongim.msgmodel.WKTextContent;
import com.beldalin.wukongim.msgmodel.WKVideoContent;

import org.json.JSONException;
import org.json.JSONObject;

import com.chat.base.config.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import network.HttpClientFactory;
import network.RequestInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import wkfile.msgitem.FileContent;

/**
 * Messages: content types, sending, the local message store and new-message listeners.
 */
public class MsgManager extends AbstractManagerDispatcher {
    private final Map<Integer, Class<? extends WKMessageContent>> contentTypes = new ConcurrentHashMap<>();
    private final Map<String, INewMsgListener> newMsgListeners = new ConcurrentHashMap<>();
    private final Map<String, IRefreshMsg> refreshMsgListeners = new ConcurrentHashMap<>();
    /** Sends whose upload failed, with their sender, started again once that user next logs in. */
    private final Map<Runnable, String> failedUploads = Collections.synchronizedMap(new LinkedHashMap<>());

    public MsgManager() {
        registerContentMsg(WKTextContent.class);
        registerContentMsg(WKImageContent.class);
        registerContentMsg(WKVideoContent.class);
        registerContentMsg(FileContent.class);
    }

    /**
     * Registers a content class under the type its no-argument constructor sets.
     */
    public void registerContentMsg(Class<? extends WKMessageContent> contentClass) {
        try {
            contentTypes.put(contentClass.getDeclaredConstructor().newInstance().type, contentClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("content class needs a public no-argument constructor: " + contentClass, e);
        }
    }

    /**
     * Builds the registered content for json's "type" and decodes json into it; null for an
     * unregistered type.
     */
    public WKMessageContent getMsgContentModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        Class<? extends WKMessageContent> contentClass = contentTypes.get(json.optInt("type"));
        if (contentClass == null) {
            return null;
        }
        WKMessageContent content;
        try {
            content = contentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        content = content.decodeMsg(json);
        JSONObject reply = json.optJSONObject("reply");
        if (reply != null) {
            content.reply = new WKReply();
            content.reply.message_id = reply.optString("message_id");
        }
        return content;
    }

    public void addOnNewMsgListener(String key, INewMsgListener listener) {
        newMsgListeners.put(key, listener);
    }

    public void removeNewMsgListener(String key) {
        newMsgListeners.remove(key);
    }

    public void addOnRefreshMsgListener(String key, IRefreshMsg listener) {
        refreshMsgListeners.put(key, listener);
    }

    public void removeRefreshMsgListener(String key) {
        refreshMsgListeners.remove(key);
    }

    public void send(WKMessageContent content, WKChannel channel) {
        sendWithOptions(content, channel, new WKSendOptions());
    }

    /**
     * Stores the message as sending and hands it to the connection; a message stored while
     * offline goes out after the next login. A media content whose local file has no url yet
     * first uploads the file (the API's file/upload) and is sent with the url it gets; one whose
     * upload fails is tried again after the next login.
     */
    public void sendWithOptions(WKMessageContent content, WKChannel channel, WKSendOptions options) {
        String localPath = content instanceof WKImageContent && TextUtils.isEmpty(((WKImageContent) content).url) ? ((WKImageContent) content).localPath
                : content instanceof WKVideoContent && TextUtils.isEmpty(((WKVideoContent) content).url) ? ((WKVideoContent) content).localPath
                : content instanceof FileContent && TextUtils.isEmpty(((FileContent) content).url) ? ((FileContent) content).localPath : null;
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            new Thread(() -> {
                String url = upload(new File(localPath));
                if (url == null) {
                    failedUploads.put(() -> sendWithOptions(content, channel, options), WKIM.getInstance().getUid());
                    return;
                }
                if (content instanceof WKImageContent) ((WKImageContent) content).url = url;
                else if (content instanceof WKVideoContent) ((WKVideoContent) content).url = url;
                else ((FileContent) content).url = url;
                sendWithOptions(content, channel, options);
            }).start();
            return;
        }
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        JSONObject payload = content.encodeMsg();
        try {
            payload.put("type", content.type);
            if (content.reply != null) {
                payload.put("reply", new JSONObject().put("message_id", content.reply.message_id));
            }
        } catch (JSONException ignored) {
        }
        WKMsg msg = new WKMsg();
        msg.clientMsgNO = UUID.randomUUID().toString().replace("-", "");
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.fromUID = WKIM.getInstance().getUid();
        msg.type = content.type;
        msg.content = payload.toString();
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.setting.receipt = options.setting.receipt;
        msg.baseContentMsgModel = content;
        // Until the server numbers it, a sent message sorts after everything in its channel.
        msg.orderSeq = maxOrderSeq(db, msg.channelID, msg.channelType) + 1;
        msg.clientSeq = db.insert("message", null, values(msg));
        WKConnection.getInstance().sendMessage(msg);
    }

    /**
     * Up to limit messages of the channel whose order is at most maxOrderSeq (0: the newest),
     * oldest first.
     */
    public List<WKMsg> getMessages(String channelID, byte channelType, long maxOrderSeq, int limit) {
        List<WKMsg> list = query("channel_id = ? AND channel_type = ? AND is_deleted = 0 AND order_seq <= ?",
                new String[]{channelID, String.valueOf(channelType), String.valueOf(maxOrderSeq <= 0 ? Long.MAX_VALUE : maxOrderSeq)},
                "order_seq DESC", String.valueOf(limit));
        java.util.Collections.reverse(list);
        return list;
    }

    /**
     * The stored messages of a content type in every channel, newest first.
     */
    public List<WKMsg> getMessagesWithType(int type) {
        return query("type = ? AND is_deleted = 0", new String[]{String.valueOf(type)}, "timestamp DESC", null);
    }

    /**
     * The channel's messages whose stored content holds keyword, newest first.
     */
    public List<WKMsg> searchInChannel(String channelID, byte channelType, String keyword) {
        return query("channel_id = ? AND channel_type = ? AND is_deleted = 0 AND content LIKE ?",
                new String[]{channelID, String.valueOf(channelType), "%" + keyword + "%"}, "order_seq DESC", null);
    }

    /**
     * Up to limit messages of the channel whose order is above minOrderSeq, oldest first.
     */
    public List<WKMsg> getMessagesAfter(String channelID, byte channelType, long minOrderSeq, int limit) {
        return query("channel_id = ? AND channel_type = ? AND is_deleted = 0 AND order_seq > ?",
                new String[]{channelID, String.valueOf(channelType), String.valueOf(minOrderSeq)},
                "order_seq ASC", String.valueOf(limit));
    }

    /**
     * Asks the server to revoke a sent message; once it has, every member's copy (this one too)
     * is marked revoked (see onRevoked) and the "messageRevoke" command reaches the listeners.
     */
    public void revoke(WKMsg msg) {
        if (msg != null && msg.messageID != null && !msg.messageID.isEmpty()) {
            WKConnection.getInstance().revokeMessage(msg.messageID);
        }
    }

    /**
     * Marks the stored message revoked by revoker.
     */
    public void onRevoked(String messageID, String revoker) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("revoke", 1);
        cv.put("revoker", revoker);
        db.update("message", cv, "message_id = ?", new String[]{messageID});
    }

    public WKMsg getWithMessageID(String messageID) {
        List<WKMsg> list = query("message_id = ?", new String[]{messageID});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The local order of the message with this server sequence in the channel; a message not
     * stored locally gets the order it will have once synced (messageSeq * 1000).
     */
    public long getMessageOrderSeq(long messageSeq, String channelID, byte channelType) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db != null) {
            try (Cursor cursor = db.rawQuery("SELECT order_seq FROM message WHERE channel_id = ? AND channel_type = ? AND message_seq = ?",
                    new String[]{channelID, String.valueOf(channelType), String.valueOf(messageSeq)})) {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            }
        }
        return messageSeq * 1000;
    }

    /** Starts again the user's sends whose upload failed; the connection calls it when it logs in. */
    public void retryFailedUploads() {
        for (Map.Entry<Runnable, String> send : new ArrayList<>(failedUploads.entrySet())) {
            if (send.getValue().equals(WKIM.getInstance().getUid()) && failedUploads.remove(send.getKey()) != null) {
                send.getKey().run();
            }
        }
    }

    /**
     * Messages of the current user still waiting for the server's ack, oldest first.
     */
    public List<WKMsg> getSendingMessages() {
        return query("status = 0 AND from_uid = ?", new String[]{WKIM.getInstance().getUid()});
    }

    /**
     * Marks a sent message as accepted by the server, with the server's id, sequence and time,
     * and passes the updated message to the refresh listeners on the main thread.
     */
    public void onSendAck(String clientMsgNO, String messageID, long messageSeq, long timestamp) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("message_id", messageID);
        cv.put("message_seq", messageSeq);
        cv.put("order_seq", messageSeq * 1000);
        cv.put("timestamp", timestamp);
        cv.put("status", 1);
        db.update("message", cv, "client_msg_no = ?", new String[]{clientMsgNO});
        List<WKMsg> updated = query("client_msg_no = ?", new String[]{clientMsgNO});
        if (updated.isEmpty()) {
            return;
        }
        WKIM.getInstance().runOnMainThread(() -> {
            for (IRefreshMsg listener : refreshMsgListeners.values()) {
                listener.onRefresh(updated.get(0));
            }
        });
    }

    /**
     * Stores received messages (ones already stored are skipped) and passes the new ones to the
     * new-message listeners on the main thread.
     */
    public void saveAndPush(List<WKMsg> received) {
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return;
        }
        List<WKMsg> fresh = new ArrayList<>();
        for (WKMsg msg : received) {
            msg.status = 1;
            msg.orderSeq = msg.messageSeq * 1000;
            if (db.insertWithOnConflict("message", null, values(msg), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                fresh.add(msg);
            }
        }
        if (fresh.isEmpty()) {
            return;
        }
        WKIM.getInstance().runOnMainThread(() -> {
            for (INewMsgListener listener : newMsgListeners.values()) {
                listener.newMsg(fresh);
            }
        });
    }

    /**
     * Fills the decoded content of a message from its stored JSON.
     */
    public void decode(WKMsg msg) {
        try {
            msg.baseContentMsgModel = getMsgContentModel(new JSONObject(msg.content));
        } catch (JSONException | NullPointerException e) {
            msg.baseContentMsgModel = null;
        }
    }

    /** Posts the file's bytes to the API's file/upload; the path it answers, or null. */
    private static String upload(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Request request = new Request.Builder()
                .url(UrlUtils.getFullUrl("file/upload"))
                .post(RequestBody.create(file, MediaType.parse(type == null ? "application/octet-stream" : type)))
                .build();
        OkHttpClient client = HttpClientFactory.newClientBuilder().addInterceptor(new RequestInterceptor()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? new JSONObject(response.body().string()).optString("path", null) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static long maxOrderSeq(SQLiteDatabase db, String channelID, byte channelType) {
        try (Cursor cursor = db.rawQuery("SELECT MAX(order_seq) FROM message WHERE channel_id = ? AND channel_type = ?",
                new String[]{channelID, String.valueOf(channelType)})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    private static ContentValues values(WKMsg msg) {
        ContentValues cv = new ContentValues();
        cv.put("client_msg_no", msg.clientMsgNO);
        cv.put("message_id", msg.messageID);
        cv.put("message_seq", msg.messageSeq);
        cv.put("order_seq", msg.orderSeq);
        cv.put("timestamp", msg.timestamp);
        cv.put("channel_id", msg.channelID);
        cv.put("channel_type", msg.channelType);
        cv.put("from_uid", msg.fromUID);
        cv.put("type", msg.type);
        cv.put("content", msg.content);
        cv.put("status", msg.status);
        cv.put("receipt", msg.setting.receipt);
        cv.put("is_deleted", msg.isDeleted);
        cv.put("revoke", msg.remoteExtra.revoke);
        cv.put("revoker", msg.remoteExtra.revoker);
        return cv;
    }

    private List<WKMsg> query(String where, String[] args) {
        return query(where, args, "client_seq", null);
    }

    private List<WKMsg> query(String where, String[] args, String orderBy, String limit) {
        List<WKMsg> list = new ArrayList<>();
        SQLiteDatabase db = WKIM.getInstance().getDB();
        if (db == null) {
            return list;
        }
        try (Cursor c = db.query("message", null, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                WKMsg msg = new WKMsg();
                msg.clientSeq = c.getLong(c.getColumnIndexOrThrow("client_seq"));
                msg.clientMsgNO = c.getString(c.getColumnIndexOrThrow("client_msg_no"));
                msg.messageID = c.getString(c.getColumnIndexOrThrow("message_id"));
                msg.messageSeq = c.getLong(c.getColumnIndexOrThrow("message_seq"));
                msg.orderSeq = c.getLong(c.getColumnIndexOrThrow("order_seq"));
                msg.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
                msg.channelID = c.getString(c.getColumnIndexOrThrow("channel_id"));
                msg.channelType = (byte) c.getInt(c.getColumnIndexOrThrow("channel_type"));
                msg.fromUID = c.getString(c.getColumnIndexOrThrow("from_uid"));
                msg.type = c.getInt(c.getColumnIndexOrThrow("type"));
                msg.content = c.getString(c.getColumnIndexOrThrow("content"));
                msg.status = c.getInt(c.getColumnIndexOrThrow("status"));
                msg.setting.receipt = c.getInt(c.getColumnIndexOrThrow("receipt"));
                msg.isDeleted = c.getInt(c.getColumnIndexOrThrow("is_deleted"));
                msg.remoteExtra.revoke = c.getInt(c.getColumnIndexOrThrow("revoke"));
                msg.remoteExtra.revoker = c.getString(c.getColumnIndexOrThrow("revoker"));
                decode(msg);
                list.add(msg);
            }
        }
        return list;
    }
}
