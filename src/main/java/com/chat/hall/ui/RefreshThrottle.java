package com.chat.hall.ui;

/**
 * Paces the thanks list reads of ThanksController (times from SystemClock.elapsedRealtime): a
 * poll every 15 s while idle, and after failures a cooldown that doubles from 2 s up to 60 s. A
 * success ends the cooldown. Failures count only for the latest request stamp.
 */
final class RefreshThrottle {
    private static final long POLL_MS = 15_000L;
    private static final long FIRST_BACKOFF_MS = 2_000L;
    private static final long MAX_BACKOFF_MS = 60_000L;

    private long lastRefreshAt;
    private long cooldownUntil;
    private int failures;
    private long stamp;

    void markStarted(long now) {
        lastRefreshAt = now;
        cooldownUntil = 0;
        failures = 0;
    }

    boolean shouldRefresh(long now, boolean busy) {
        return !busy && remainingCooldown(now) == 0 && now - lastRefreshAt >= POLL_MS;
    }

    long remainingCooldown(long now) {
        return Math.max(0, cooldownUntil - now);
    }

    long requestStamp() {
        return ++stamp;
    }

    void recordSuccess(long now) {
        failures = 0;
        cooldownUntil = 0;
        lastRefreshAt = now;
    }

    void recordFailure(long now) {
        long backoff = Math.min(MAX_BACKOFF_MS, FIRST_BACKOFF_MS << Math.min(failures, 5));
        failures++;
        cooldownUntil = now + backoff;
        lastRefreshAt = now;
    }

    /** A failed response of request stamp generation; older requests' failures are ignored. */
    void recordResponse(long now, long generation) {
        if (generation == stamp) recordFailure(now);
    }
}
