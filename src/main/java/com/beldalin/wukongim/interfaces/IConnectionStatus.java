package com.beldalin.wukongim.interfaces;

/**
 * Connection status changes, delivered on the main thread.
 */
public interface IConnectionStatus {
    int FAIL = 0;
    int SUCCESS = 1;
    int CONNECTING = 2;
    int DISCONNECTED = 3;
    /** The server refused the uid/token; no reconnect follows. */
    int KICKED = 4;

    void onStatus(int status, String reason);
}
