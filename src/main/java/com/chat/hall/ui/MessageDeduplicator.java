/*
 * Filters thanks events for one peer group. An event passes only while it is inside its play
 * window, which may span at most ten seconds, only if its generation is not older than the last
 * one recorded for the same thanks id, and only if its source token has not been accepted before.
 * tryAccept records the token in a bounded, insertion-ordered set. isEligible asks the same
 * questions plus caller-supplied flags without recording anything. Only updateSequence changes the
 * stored thanks id and generation, so the sequence check rejects nothing until it has been called.
 */
package com.chat.hall.ui;

import com.chat.hall.message.ThanksEvent;

import java.math.BigInteger;
import java.util.LinkedHashSet;

final class MessageDeduplicator {
    /**
     * Cap on remembered source tokens; once it is exceeded, the oldest token is dropped and can be
     * accepted again.
     */
    private static final int MAX_EVENTS = 200;
    private final String selfId;
    private final String peerId;
    private final LinkedHashSet seenIds = new LinkedHashSet<>();
    private String lastKey = "";
    private BigInteger lastSequence = BigInteger.ZERO;

    MessageDeduplicator(String selfId, String peerId) {
        this.selfId = selfId;
        this.peerId = peerId;
    }

    /**
     * Returns 0 for any malformed or expired window; otherwise the time left, capped at 10000.
     * Example: occurred 1000, until 6000, now 3000 gives 3000.
     */
    static long remainingMillis(ThanksEvent event, long currentTimeMillis) {
        if (event == null || event.occurredAtMillis <= 0
                || event.playUntilMillis <= event.occurredAtMillis
                || event.playUntilMillis - event.occurredAtMillis
                > 10000L
                || event.playUntilMillis <= currentTimeMillis) {
            return 0L;
        }
        return Math.min(10000L,
                event.playUntilMillis - currentTimeMillis);
    }

    /**
     * The token is added last, so a token is recorded only when every other check has passed; a
     * repeated token makes add return false.
     */
    boolean tryAccept(ThanksEvent event, boolean testMode, long currentTimeMillis) {
        if (event == null || !testMode
                || !peerId.equals(event.groupNo)
                || !isNewerSequence(event)
                || remainingMillis(event, currentTimeMillis) == 0L
                || !seenIds.add(event.sourceToken)) {
            return false;
        }
        // LinkedHashSet iterates in insertion order, so the first element is the oldest accepted
        // token.
        if (seenIds.size() > MAX_EVENTS) {
            seenIds.remove(seenIds.iterator().next());
        }
        return true;
    }

    /**
     * A different thanks id always counts as newer; for the same id an equal generation also
     * passes. barrageGeneration must be a decimal number, or the BigInteger constructor throws.
     */
    boolean isNewerSequence(ThanksEvent event) {
        return event != null
                && (!lastKey.equals(event.thanksId)
                || new BigInteger(event.barrageGeneration).compareTo(lastSequence)
                >= 0);
    }

    /**
     * Read-only variant of tryAccept: it uses contains instead of add, so calling it never changes
     * state.
     */
    boolean isEligible(ThanksEvent event, String groupNo, boolean testMode,
                       long timestamp, boolean userAgreement, boolean sendingForbidden,
                       boolean muteSetting, boolean callState, boolean testMuteEnabled,
                       String targetId, long currentTimeMillis) {
        return event != null && muteSetting && callState && testMuteEnabled
                && testMode && userAgreement && !sendingForbidden && timestamp > 0
                && selfId != null && !selfId.isEmpty()
                && selfId.equals(targetId)
                && peerId.equals(groupNo)
                && peerId.equals(event.groupNo)
                && !seenIds.contains(event.sourceToken)
                && isNewerSequence(event)
                && remainingMillis(event, currentTimeMillis) > 0L;
    }

    void updateSequence(String thanksId, String generation) {
        if (thanksId == null || generation == null
                || !generation.matches("[1-9][0-9]{0,18}")) {
            return;
        }
        BigInteger parsed = new BigInteger(generation);
        // A new thanks id replaces the stored pair even when its generation is lower; for the same
        // id the stored generation only moves forward.
        if (!thanksId.equals(lastKey)) {
            lastKey = thanksId;
            lastSequence = parsed;
        } else if (parsed.compareTo(lastSequence) > 0) {
            lastSequence = parsed;
        }
    }
}
