package com.chat.hall.ui;

/**
 * Retry backoff state.
 * Uses exponential backoff (up to 30s) and a version counter so that
 * retries scheduled for an older version are ignored.
 */
final class RetryBackoff {
    private long lastRefreshAt;
    private long blockedUntil;
    private long version;
    private int failureCount;

    long getVersion() { return version; }

    void markSuccess(long now) {
        version++;
        failureCount = 0;
        lastRefreshAt = now;
        blockedUntil = now + 15_000L;
    }

    void markPending(long now) {
        version++;
        failureCount = 0;
        blockedUntil = now + 15_000L;
        // Requests stay blocked for 15s, but remainingBackoff reports only 1s.
        lastRefreshAt = now + 1_000L;
    }

    void scheduleRetry(long now) {
        // The delays run 2s, 4s, 8s, 16s, then 30s, since 32s is capped. failureCount stops at 5,
        // so the shift never exceeds 4.
        long retryMs = Math.min(30_000L, 2_000L << Math.min(failureCount, 4));
        failureCount = Math.min(failureCount + 1, 5);
        blockedUntil = now + retryMs;
        lastRefreshAt = now + retryMs;
    }

    void retryIfVersionMatches(long now, long version) {
        // A retry scheduled before a later success or pending mark carries an old version and is
        // ignored.
        if (version != this.version) return;
        scheduleRetry(now);
    }

    boolean canRequest(long now, boolean busy) {
        return !busy && now >= blockedUntil;
    }

    long remainingBackoff(long now) {
        return Math.max(0L, lastRefreshAt - now);
    }
}
