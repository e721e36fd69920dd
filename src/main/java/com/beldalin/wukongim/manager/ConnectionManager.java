package com.beldalin.wukongim.manager;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.beldalin.wukongim.message.WKConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logging in to the IM server with the uid/token given to WKIM.init(), and status listeners.
 */
public class ConnectionManager extends AbstractManagerMonitor {
    private final Map<String, IConnectionStatus> statusListeners = new ConcurrentHashMap<>();

    /**
     * Connects and keeps reconnecting (with backoff) until disconnect().
     */
    public void connection() {
        WKConnection.getInstance().connect(WKIM.getInstance().getUid(), WKIM.getInstance().getToken());
    }

    /**
     * Closes the connection. isLogout also forgets the server's key and blocks reconnecting with
     * the same credentials.
     */
    public void disconnect(boolean isLogout) {
        WKConnection.getInstance().disconnect(isLogout);
        if (isLogout) {
            WKIM.getInstance().getCmdManager().setRsaPublicKey(null);
        }
    }

    public void addOnConnectionStatusListener(String key, IConnectionStatus listener) {
        statusListeners.put(key, listener);
    }

    public void removeOnConnectionStatusListener(String key) {
        statusListeners.remove(key);
    }

    public void setConnectionStatus(int status, String reason) {
        WKIM.getInstance().runOnMainThread(() -> {
            for (IConnectionStatus listener : statusListeners.values()) {
                listener.onStatus(status, reason);
            }
        });
    }
}
