package com.beldalin.wukongim.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKCMD;
import com.beldalin.wukongim.interfaces.ICMDListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commands pushed by the IM server, and the server's RSA public key handed over at login (kept
 * across restarts until logout).
 */
public class CmdManager extends AbstractManagerCoordinator {
    private final Map<String, ICMDListener> cmdListeners = new ConcurrentHashMap<>();
    private SharedPreferences preferences;
    private volatile String rsaPublicKey;

    public void addCmdListener(String key, ICMDListener listener) {
        cmdListeners.put(key, listener);
    }

    public void removeCmdListener(String key) {
        cmdListeners.remove(key);
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public synchronized void load(Context context) {
        preferences = context.getSharedPreferences("wk_im", Context.MODE_PRIVATE);
        rsaPublicKey = preferences.getString("rsa_public_key", null);
    }

    /**
     * Keeps the key the server handed over; null forgets it.
     */
    public synchronized void setRsaPublicKey(String key) {
        rsaPublicKey = key;
        if (preferences != null) {
            preferences.edit().putString("rsa_public_key", key).apply();
        }
    }

    public void handleCmd(WKCMD cmd) {
        WKIM.getInstance().runOnMainThread(() -> {
            for (ICMDListener listener : cmdListeners.values()) {
                listener.onMsg(cmd);
            }
        });
    }
}
