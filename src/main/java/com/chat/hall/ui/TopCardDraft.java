/*
 * Holds an editable snapshot of one top card group and turns it into an edit request. The
 * constructor copies owner, type, count and expiry from a TopCardUtil.CardGroup and keeps an id
 * and version reference for each card. setExpiresAt and expiryDate work on the expiry, and
 * toRequest builds a HallRuntime.EditTopCardsRequest from the current fields.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TopCardDraft {
    String ownerUid;
    String topTypeId;
    int count;
    String expiresAt;
    boolean permanent;
    private final List cardRefs = new ArrayList();

    TopCardDraft(TopCardUtil.CardGroup group) {
        // Rejects a null or empty group and any group with more than 100 cards; exactly 100 is
        // allowed.
        if (group == null || group.cards.isEmpty() || group.cardCount() > 100) {
            throw new IllegalArgumentException("source card count");
        }
        ownerUid = group.ownerUid;
        topTypeId = group.topTypeId;
        count = group.cardCount();
        expiresAt = group.expiresAt;
        // A "9999-" expiry marks a card that never expires.
        permanent = expiresAt != null && expiresAt.startsWith("9999-");
        Iterator iterator = group.cards.iterator();
        while (iterator.hasNext()) {
            HallRuntime.TopCard card = (HallRuntime.TopCard) iterator.next();
            // Only the id and version of each card are kept, not the card itself.
            HallRuntime.TopCardReference reference = new HallRuntime.TopCardReference();
            reference.card_id = card.card_id;
            reference.card_version = card.version;
            cardRefs.add(reference);
        }
    }

    /**
     * Returns an empty string for permanent cards. Otherwise it returns the first 10 characters of
     * the formatted expiry, or an empty string when that text is shorter.
     */
    String expiryDate() {
        if (permanent) {
            return "";
        }
        String label = TopCardUtil.formatExpiry(expiresAt);
        return label.length() >= 10 ? label.substring(0, 10) : "";
    }

    HallRuntime.EditTopCardsRequest toRequest() {
        HallRuntime.EditTopCardsRequest request = new HallRuntime.EditTopCardsRequest();
        request.owner_uid = ownerUid;
        request.top_type_id = topTypeId;
        request.count = count;
        // A permanent draft sends an empty expiry together with the permanent flag set.
        request.expires_at = permanent ? "" : expiresAt;
        request.permanent = permanent;
        Iterator iterator = cardRefs.iterator();
        while (iterator.hasNext()) {
            HallRuntime.TopCardReference source = (HallRuntime.TopCardReference) iterator.next();
            // Each reference is copied, so changes to the request's list do not reach the draft's
            // own references.
            HallRuntime.TopCardReference copy = new HallRuntime.TopCardReference();
            copy.card_id = source.card_id;
            copy.card_version = source.card_version;
            request.cards.add(copy);
        }
        return request;
    }

    void setExpiresAt(String value) {
        // The value is converted to an end of day timestamp by TopCardUtil.endOfDayIso, and
        // setting any expiry turns off permanent.
        expiresAt = TopCardUtil.endOfDayIso(value);
        permanent = false;
    }
}
