/*
 * Issues sequence numbers for one operation at a time. Any later nextSeq, tryAcquire or closeGate
 * makes an earlier number stop being current. Closing is permanent, while release only clears the
 * hold.
 */
package com.chat.hall.ui;

final class SequenceGate {
    private boolean closed;
    private boolean held;
    private int seq;

    boolean isCurrentSeq(int n) {
        return n >= 0 && n == seq && isIdle();
    }

    int nextSeq() {
        if (!isIdle()) {
            return -1;
        }
        return ++seq;
    }

    boolean tryAcquire() {
        if (!isIdle()) {
            return false;
        }
        held = true;
        seq++;
        return true;
    }

    boolean isIdle() {
        return !closed && !held;
    }

    void closeGate() {
        closed = true;
        seq++;
    }

    void release() {
        held = false;
    }

    boolean isHeld() {
        return held;
    }
}
