/*
 * Request to change a user's status, built only through the two factories, with a tag list and a
 * callback told either the new status or a failure carried as a Page.
 */
package com.chat.base.endpoint.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class StatusUpdate {
    public interface StatusCallback {
        void onStatusChanged(String userId, String status);

        void onFailure(Page error);
    }

    public final String userId;
    public final List<String> tags;
    public final String status;
    public final StatusCallback callback;

    /**
     * Private, so instances come only from the factories below.
     */
    private StatusUpdate(String userId, List<String> tags, String status, StatusCallback callback) {
        this.userId = userId;
        LinkedHashSet<String> copy = new LinkedHashSet<>();
        // Drops null and blank tags, trims the rest and removes duplicates, keeping first-seen
        // order; for example ["a", " a ", "", null, "b"] becomes ["a", "b"].
        if (tags != null) for (String item : tags) if (item != null && !item.trim().isEmpty()) copy.add(item.trim());
        this.tags = new ArrayList<>(copy);
        this.status = status == null ? "" : status;
        this.callback = callback;
    }

    /**
     * Uses the fixed userId "away" with an empty status.
     */
    public static StatusUpdate createAway(List<String> tags, StatusCallback callback) {
        return new StatusUpdate("away", tags, "", callback);
    }

    /**
     * Uses the fixed userId "queue" with an empty status.
     */
    public static StatusUpdate createQueue(List<String> tags, StatusCallback callback) {
        return new StatusUpdate("queue", tags, "", callback);
    }
}
