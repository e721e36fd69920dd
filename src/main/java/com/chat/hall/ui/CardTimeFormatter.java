/*
 * Formats the time since a card's created_at as mm:ss under one hour and hh:mm:ss from one hour
 * on, for example 3725 s → "01:02:05". It returns "--:--" for a null card, a non-positive nowMs, a
 * non-positive parsed time, or a creation time later than nowMs.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallThanks;

import java.util.Locale;

abstract class CardTimeFormatter {
    static String formatElapsed(HallThanks.Card card, long nowMs) {
        if (card != null && nowMs > 0) {
            long createdMs = HallThanksHelper.parseIsoTimeMillis(card.created_at);
            if (createdMs > 0 && createdMs <= nowMs) {
                long elapsedSec = (nowMs - createdMs) / 1000;
                if (elapsedSec < 3600) {
                    return String.format(Locale.US, "%02d:%02d", elapsedSec / 60, elapsedSec % 60);
                }
                // Hours are not capped, so 100 hours prints as "100:00:00".
                return String.format(Locale.US, "%02d:%02d:%02d", elapsedSec / 3600, (elapsedSec / 60) % 60, elapsedSec % 60);
            }
        }
        return "--:--";
    }
}
