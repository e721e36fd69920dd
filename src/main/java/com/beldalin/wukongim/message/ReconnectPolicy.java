/*
 * A state machine guarded by the object's monitor that decides whether a connection attempt may
 * start, and that issues generation numbers so stale callbacks can be rejected. start activates it
 * for an identity. beginAttempt hands out a generation only while no attempt, retry or connection
 * is outstanding. connected and fail then settle that generation, and consumeRetry clears the
 * retry that fail scheduled. stop, start, network loss and fail each bump the generation, which
 * invalidates every number handed out before.
 */
package com.beldalin.wukongim.message;

import java.util.Objects;

final class ReconnectPolicy {

    /**
     * Returned by fail: the new generation that the scheduled retry must pass to consumeRetry, and
     * how long to wait first.
     */
    public static final class Retry {
        public final long generation;

        public final long delayMillis;

        Retry(long generation, long delayMillis) {
            this.generation = generation;
            this.delayMillis = delayMillis;
        }
    }

    private boolean active;
    private boolean networkAvailable = true;
    private boolean retryPending;
    private boolean inFlight;
    private boolean connected;
    private int failures;
    private long generation;
    /**
     * Set by stop(true); start keeps refusing this identity until a different identity starts
     * successfully.
     */
    private String blockedIdentity;
    private String credentialsIdentity;

    /**
     * Leaves generation and failures alone, so each caller bumps or resets those itself.
     */
    private void clearWork() {
        retryPending = false;
        inFlight = false;
        connected = false;
    }

    synchronized boolean active() {
        return active;
    }

    /**
     * Returns -1 when refused. Otherwise it marks an attempt in flight and returns the incremented
     * generation, which starts above 0, so -1 cannot collide with it.
     */
    synchronized long beginAttempt() {
        if (!active || !networkAvailable || retryPending || inFlight || connected) {
            return -1;
        }
        inFlight = true;
        return ++generation;
    }

    /**
     * Accepted only for the current generation while it is in flight. Resetting failures makes the
     * next backoff start again at 500 ms.
     */
    synchronized boolean connected(long generation) {
        if (!current(generation) || !inFlight) {
            return false;
        }
        inFlight = false;
        connected = true;
        retryPending = false;
        failures = 0;
        return true;
    }

    /**
     * Succeeds at most once per pending retry, and only with the generation that fail returned.
     */
    synchronized boolean consumeRetry(long generation) {
        if (!current(generation) || !retryPending || !networkAvailable) {
            return false;
        }
        retryPending = false;
        return true;
    }

    synchronized boolean current(long generation) {
        return active && this.generation == generation;
    }

    synchronized Retry fail(long generation) {
        // A failure counts both during an attempt and after connecting. A repeat fail with the
        // same generation returns null, because the generation has already moved on.
        if (!current(generation) || (!inFlight && !connected)) {
            return null;
        }
        inFlight = false;
        connected = false;
        retryPending = true;
        // Exponential backoff from 500 ms, capped at 30 s
        failures = Math.min(failures + 1, 7);
        // The shift applies after the subtraction: failures 1 gives 500, 2 gives 1000, 6 gives
        // 16000, and 7 gives 32000, which is clipped to 30000. Capping failures at 7 stops the
        // shift from growing further.
        long delay = Math.min(500L << failures - 1, 30000L);
        // Any callback still holding the old generation is now stale.
        return new Retry(++this.generation, delay);
    }

    synchronized long generation() {
        return generation;
    }

    synchronized boolean inFlight() {
        return inFlight;
    }

    synchronized boolean isConnected() {
        return connected;
    }

    synchronized boolean retryPending() {
        return retryPending;
    }

    /**
     * Returns true only on a change to available, and that change leaves the generation as it is.
     * Losing the network bumps the generation and drops pending work but keeps failures.
     */
    synchronized boolean setNetwork(boolean available) {
        if (networkAvailable == available) {
            return false;
        }
        networkAvailable = available;
        if (!available) {
            generation++;
            clearWork();
        }
        return available;
    }

    /**
     * Refuses a null or empty identity, a blocked one, or the identity already active. A different
     * identity while active restarts the machine, bumping the generation and clearing all work.
     */
    synchronized boolean start(String identity) {
        if (identity == null || identity.isEmpty()
                || Objects.equals(blockedIdentity, identity)
                || (active && Objects.equals(credentialsIdentity, identity))) {
            return false;
        }
        credentialsIdentity = identity;
        blockedIdentity = null;
        active = true;
        generation++;
        clearWork();
        failures = 0;
        return true;
    }

    /**
     * Always bumps the generation, even when already stopped, so outstanding callbacks become
     * stale.
     */
    synchronized void stop(boolean blockIdentity) {
        if (blockIdentity) {
            blockedIdentity = credentialsIdentity;
        }
        active = false;
        generation++;
        clearWork();
        failures = 0;
    }
}
