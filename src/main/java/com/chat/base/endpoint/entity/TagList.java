/*
 * Request carrying a cleaned tag list and a callback that receives either status snapshots or a
 * failure code and message.
 */
package com.chat.base.endpoint.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class TagList {
    public interface TagsCallback {
        void onSuccess(List<StatusSnapshot> snapshots);

        void onFailure(String code, String message);
    }

    public final List<String> tags;
    public final TagsCallback callback;

    public TagList(List<String> tags, TagsCallback callback) {
        LinkedHashSet<String> copy = new LinkedHashSet<>();
        // Same cleanup as in StatusUpdate: null and blank tags are dropped, the rest trimmed, and
        // duplicates removed in first-seen order, so [" x", "x ", "y"] becomes ["x", "y"].
        if (tags != null) for (String item : tags) if (item != null && !item.trim().isEmpty()) copy.add(item.trim());
        this.tags = new ArrayList<>(copy);
        this.callback = callback;
    }
}
