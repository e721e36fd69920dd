/*
 * Single-slot request gate: nextToken returns an increasing number only while no request is
 * pending, and consumeToken clears the wait only for the latest number.
 */
package com.chat.hall.ui;

final class TokenGate {

    private long lastToken;
    private boolean awaiting;

    long nextToken() {
        if (awaiting) {
            // 0 signals that a request is already pending.
            return 0;
        }
        awaiting = true;
        lastToken++;
        return lastToken;
    }

    boolean consumeToken(long token) {
        if (!awaiting || token != lastToken) {
            return false;
        }
        awaiting = false;
        return true;
    }

    boolean isAwaitingToken() {
        return awaiting;
    }
}
