package com.chat.hall.ui;

/**
 * Estimates the current server time from the last parsed ISO timestamp
 * plus the local time elapsed since it was received.
 */
final class CooldownTracker {
    private long penaltyMs;
    private long lastTime;

    long remainingPenalty(long now) {
        // Stays 0 until a timestamp is accepted. After that it returns the last server time plus
        // local time elapsed. For example, 1000000 received at local 500 gives 1000300 at local
        // 800.
        return penaltyMs <= 0L ? 0L : penaltyMs + Math.max(0L, now - lastTime);
    }

    void updateFromTimestamp(String iso, long now) {
        long ts = HallThanksHelper.parseIsoTimeMillis(iso);
        if (ts <= 0L) return;
        // Taking the max keeps the estimate from moving backwards when an older timestamp arrives.
        penaltyMs = Math.max(ts, remainingPenalty(now));
        lastTime = now;
    }
}
