/*
 * Filters thanks-card responses and push events for one group. applyCard and parseEvent both pass
 * through accept, which pins the first card id seen and refuses a version or barrage generation
 * lower than the accepted one. applyCard also patches responses to keep barrage and undo-clear
 * state consistent across refreshes. parseEvent marks a pending update, which consumeDirty hands
 * out once no refresh is running.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallThanks;

import java.math.BigInteger;
import java.util.LinkedHashSet;

import org.json.JSONObject;

final class ThanksTracker {
    static final class ParsedEvent {
        final String thanksId, generation;
        final boolean cleared;

        ParsedEvent(String id, String generation, boolean cleared) {
            thanksId = id;
            this.generation = generation;
            this.cleared = cleared;
        }
    }

    private final String groupNo;
    private boolean barrageCached, dirty;
    private String acceptedId = "", cachedBarrage = "", lastClearKey = "", lastCardId = "";
    private BigInteger acceptedVersion = BigInteger.ZERO, acceptedGeneration = BigInteger.ZERO,
            maxGeneration = BigInteger.ZERO, lastVersion = BigInteger.ZERO, lastGeneration = BigInteger.ZERO;
    private final LinkedHashSet<String> seenEventIds = new LinkedHashSet<>();

    ThanksTracker(String groupNo) {
        this.groupNo = groupNo;
    }

    /**
     * Equal values pass, so the same card can be applied again. Version and generation are checked
     * separately, so neither may go down.
     */
    private boolean accept(String id, BigInteger version, BigInteger generation) {
        if (!acceptedId.isEmpty() && !acceptedId.equals(id)) {
            return false;
        }
        if (version.compareTo(acceptedVersion) < 0 || generation.compareTo(acceptedGeneration) < 0) {
            return false;
        }
        acceptedId = id;
        acceptedVersion = version;
        acceptedGeneration = generation;
        return true;
    }

    /**
     * Accepts one to nineteen digits with no leading zero. Nineteen digits can exceed the long
     * range, which is why the values are held as BigInteger.
     */
    private static boolean isValidNumber(String s) {
        return s != null && s.matches("[1-9][0-9]{0,18}");
    }

    private static boolean isValidCard(String id, String version, String generation) {
        return id != null && id.matches("[A-Za-z0-9_-]{64}") && isValidNumber(version) && isValidNumber(generation);
    }

    boolean applyCard(HallThanks.ListResponse response) {
        if (response == null) {
            return false;
        }
        HallThanks.Card card = response.card;
        if (card == null) {
            // A response without a card is accepted only while no card id has been accepted yet.
            return acceptedId.isEmpty();
        }
        if (!groupNo.equals(card.group_no) || !isValidCard(card.id, card.version, card.barrage_generation)) {
            return false;
        }
        BigInteger version = new BigInteger(card.version);
        BigInteger generation = new BigInteger(card.barrage_generation);
        if (!accept(card.id, version, generation)) {
            return false;
        }
        // A newer barrage generation discards the cached barrage, so submission is allowed again.
        if (maxGeneration.compareTo(generation) < 0) {
            maxGeneration = generation;
            barrageCached = false;
            cachedBarrage = "";
        }
        // Once a response for this generation reports that no barrage can be submitted, later
        // responses are forced to the same answer and given the cached text.
        if (barrageCached && response.can_submit_barrage) {
            response.can_submit_barrage = false;
            response.my_barrage = cachedBarrage;
        } else if (!response.can_submit_barrage) {
            barrageCached = true;
            cachedBarrage = response.my_barrage;
        }
        String key = card.version + ":" + card.barrage_generation;
        // The version:generation key of a clearable card is remembered. A later response with the
        // same key has undo_clear removed.
        if (response.can_clear && response.undo_clear == null) {
            lastClearKey = key;
        } else if (key.equals(lastClearKey)) {
            response.undo_clear = null;
        }
        lastCardId = card.id;
        lastVersion = version;
        lastGeneration = generation;
        return true;
    }

    boolean hasPendingUpdate() {
        return dirty;
    }

    ParsedEvent parseEvent(JSONObject root) {
        if (root == null || root.optInt("schema_version") != 1) {
            return null;
        }
        String eventType = root.optString("event_type");
        boolean cleared = "hall.thanks.cleared".equals(eventType);
        boolean restored = "hall.thanks.restored".equals(eventType);
        if (!cleared && !restored && !"hall.thanks.sent".equals(eventType)) {
            return null;
        }
        JSONObject payload = root.optJSONObject("payload");
        String action = payload == null ? "" : payload.optString("action");
        // The payload must be schema 2 for this group, and a top-level group_no, when present,
        // must match too.
        if (payload == null || payload.optInt("schema_version") != 2 || !groupNo.equals(payload.optString("group_no"))) {
            return null;
        }
        if (root.has("group_no") && !groupNo.equals(root.optString("group_no"))) {
            return null;
        }
        // Each event type accepts only its own actions: cleared, restored, or saved, barrage and
        // played for sent events.
        if (cleared && !"cleared".equals(action)) {
            return null;
        }
        if (restored && !"restored".equals(action)) {
            return null;
        }
        if (!cleared && !restored && !"saved".equals(action) && !"barrage".equals(action) && !"played".equals(action)) {
            return null;
        }
        String id = payload.optString("thanks_id"), version = payload.optString("card_version"),
                generation = payload.optString("barrage_generation");
        if (!isValidCard(id, version, generation)) {
            return null;
        }
        if (!accept(id, new BigInteger(version), new BigInteger(generation))) {
            return null;
        }
        String eventId = root.optString("event_id");
        // Event ids are deduplicated and at most 128 are kept, evicting the oldest insertion. An
        // empty id skips this check.
        if (!eventId.isEmpty() && !seenEventIds.add(eventId)) {
            return null;
        }
        if (seenEventIds.size() > 128) {
            seenEventIds.remove(seenEventIds.iterator().next());
        }
        // A played event for the card, version and generation last applied does not mark an
        // update; every other accepted event does.
        if (!"played".equals(action) || !id.equals(lastCardId) || !lastVersion.equals(new BigInteger(version)) || !lastGeneration.equals(new BigInteger(generation))) {
            markDirty();
        }
        return new ParsedEvent(id, generation, cleared);
    }

    void markDirty() {
        dirty = true;
    }

    boolean consumeDirty(boolean refreshing) {
        // While a refresh runs the flag stays set, so the update is handed out on a later call.
        if (!dirty || refreshing) {
            return false;
        }
        dirty = false;
        return true;
    }
}
