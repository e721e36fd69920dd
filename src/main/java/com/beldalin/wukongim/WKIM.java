package com.beldalin.wukongim;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.beldalin.wukongim.db.WKDBHelper;
import com.beldalin.wukongim.manager.ChannelManager;
import com.beldalin.wukongim.manager.ChannelMembersManager;
import com.beldalin.wukongim.manager.CmdManager;
import com.beldalin.wukongim.manager.ConnectionManager;
import com.beldalin.wukongim.manager.ConversationManager;
import com.beldalin.wukongim.manager.MsgManager;

/**
 * Entry of the IM SDK. init() names the logged-in user (uid, token) and opens that user's local
 * store; getConnectionManager().connection() then logs in to the IM server, whose address is
 * setServerAddress(), else the system property jusheng.im_address ("host:port"), else loopback
 * with the port of the system property jusheng.im_port (5100 when unset).
 */
public class WKIM {
    private static final WKIM INSTANCE = new WKIM();

    private final MsgManager msgManager = new MsgManager();
    private final ChannelManager channelManager = new ChannelManager();
    private final ChannelMembersManager channelMembersManager = new ChannelMembersManager();
    private final ConnectionManager connectionManager = new ConnectionManager();
    private final CmdManager cmdManager = new CmdManager();
    private final ConversationManager conversationManager = new ConversationManager();

    private Context context;
    private String uid;
    private String token;
    private String serverAddress;
    private WKDBHelper dbHelper;

    private WKIM() {
    }

    public static WKIM getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the logged-in user and opens its local store; a different uid (or app context) closes
     * the previous one.
     */
    public synchronized void init(Context context, String uid, String token) {
        Context appContext = context.getApplicationContext();
        if (dbHelper != null && (!uid.equals(this.uid) || appContext != this.context)) {
            dbHelper.close();
            dbHelper = null;
        }
        this.context = appContext;
        if (dbHelper == null) {
            dbHelper = new WKDBHelper(appContext, uid);
        }
        this.uid = uid;
        this.token = token;
        cmdManager.load(this.context);
    }

    public synchronized void setServerAddress(String hostAndPort) {
        this.serverAddress = hostAndPort;
    }

    /**
     * "host:port" of the IM server (see the class comment for where it comes from).
     */
    public synchronized String getServerAddress() {
        if (serverAddress != null && !serverAddress.isEmpty()) {
            return serverAddress;
        }
        String property = System.getProperty("jusheng.im_address");
        if (property != null && !property.isEmpty()) {
            return property;
        }
        return "127.0.0.1:" + System.getProperty("jusheng.im_port", "5100");
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized Context getContext() {
        return context;
    }

    /**
     * The current user's database, or null before init().
     */
    public synchronized SQLiteDatabase getDB() {
        return dbHelper == null ? null : dbHelper.getWritableDatabase();
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ChannelMembersManager getChannelMembersManager() {
        return channelMembersManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public CmdManager getCmdManager() {
        return cmdManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }
}
