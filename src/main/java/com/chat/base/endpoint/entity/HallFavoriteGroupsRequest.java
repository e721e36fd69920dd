/*
 * Request to list, add or remove favorite groups, carrying a keyword and a callback that receives
 * either a loaded list or an update for a single group.
 */
package com.chat.base.endpoint.entity;

import java.util.List;

public final class HallFavoriteGroupsRequest {
    public enum Action {LIST, ADD, REMOVE}

    public interface FavoriteGroupsCallback {
        void onGroupsLoaded(List<GroupEntry> groups);

        void onGroupUpdated(String groupId, String action);
    }

    public final Action action;
    public final String keyword;
    public final FavoriteGroupsCallback callback;

    public HallFavoriteGroupsRequest(Action action, String keyword, FavoriteGroupsCallback callback) {
        this.action = action;
        // Null becomes empty and surrounding whitespace is trimmed, so "  team " gives "team".
        this.keyword = keyword == null ? "" : keyword.trim();
        this.callback = callback;
    }
}
