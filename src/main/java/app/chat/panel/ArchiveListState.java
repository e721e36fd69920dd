/*
 * Tracks one archive-favorites list load per owner/target pair. startRequest hands out a numbered
 * Request, and the caller reports back with that same Request through applyResult or applyError.
 * The generation counter and the stored ids decide whether a reply still matches the latest
 * request, so late replies from an earlier session or an invalidated load are dropped. Readers
 * then use getItems, isLoading, isLoaded and getError. No field is synchronized or volatile.
 */
package app.chat.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chat.base.endpoint.entity.GroupEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import app.base.RecordBase;

/**
 * 排档收藏列表的加载状态：按 ownerId / targetId 区分会话，用 generation 丢弃过期请求的结果。
 */
public final class ArchiveListState {
    private List<GroupEntry> items = Collections.emptyList();
    /**
     * Raised by invalidate and by each started request; only a Request carrying the latest value
     * can be applied.
     */
    private long generation;
    private boolean loading;
    private boolean loaded;
    private String ownerId = "";
    private String targetId = "";
    private String error = "";

    @Nullable
    public Request startRequest(@Nullable String currentOwnerId, @Nullable String currentTargetId) {
        String normalizedOwnerId = normalize(currentOwnerId);
        String normalizedTargetId = normalize(currentTargetId);
        boolean sessionChanged = !ownerId.equals(normalizedOwnerId) || !targetId.equals(normalizedTargetId);
        if (sessionChanged) {
            // Raising generation makes the previous session's pending reply fail isCurrent, and
            // clearing loading lets the new request start at once.
            invalidate();
            ownerId = normalizedOwnerId;
            targetId = normalizedTargetId;
            items = Collections.emptyList();
            loaded = false;
        }
        if (loading) {
            return null;
        }

        error = "";
        if (ownerId.isEmpty() || targetId.isEmpty()) {
            error = "请先登录";
            return null;
        }
        loading = true;
        return new Request(++generation, ownerId, targetId);
    }

    /**
     * Drops the reply unless it answers the latest request. Entries are keyed by trimmed name and
     * the first of each name is kept, while null entries and blank names are skipped. Example: ["
     * a " with no description, "a" with description "x"] gives one item named "a" and labelled
     * "a".
     */
    public void applyResult(@Nullable Request request, @Nullable List<GroupEntry> result) {
        if (!isCurrent(request, ownerId, targetId)) {
            return;
        }
        LinkedHashMap<String, GroupEntry> deduped = new LinkedHashMap<>();
        if (result != null) {
            for (GroupEntry entry : result) {
                if (entry == null) {
                    continue;
                }
                String rawName = nonNull(entry.name);
                String name = rawName.trim();
                if (name.isEmpty() || deduped.containsKey(name)) {
                    continue;
                }
                // An empty or null description falls back to the trimmed name; a non-empty one is
                // kept untrimmed.
                String label = nonNull(entry.description).isEmpty() ? name : entry.description;
                deduped.put(name, new GroupEntry(name, label, nonNull(entry.icon)));
            }
        }
        items = Collections.unmodifiableList(new ArrayList<>(deduped.values()));
        loading = false;
        loaded = true;
        error = "";
    }

    /**
     * Items and the loaded flag stay as they were; because error is now non-empty, isLoaded
     * reports false until a later success clears it.
     */
    public void applyError(@Nullable Request request, @Nullable String message) {
        if (!isCurrent(request, ownerId, targetId)) {
            return;
        }
        loading = false;
        error = nonNull(message).isEmpty() ? "排档收藏加载失败，请点击分类或下拉重试" : message;
    }

    public void invalidate() {
        generation++;
        loading = false;
    }

    /**
     * applyResult and applyError pass the stored ids, so for them only the first five tests can
     * fail.
     */
    public boolean isCurrent(@Nullable Request request, @Nullable String currentOwnerId, @Nullable String currentTargetId) {
        return request != null
                && loading
                && request.generation == generation
                && request.ownerId.equals(ownerId)
                && request.targetId.equals(targetId)
                && ownerId.equals(normalize(currentOwnerId))
                && targetId.equals(normalize(currentTargetId));
    }

    @NonNull
    public List<GroupEntry> getItems() {
        return items;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True only after a successful result for this exact owner/target pair, with no load running
     * and no error pending.
     */
    public boolean isLoaded(@Nullable String currentOwnerId, @Nullable String currentTargetId) {
        return loaded
                && !loading
                && error.isEmpty()
                && Objects.equals(ownerId, normalize(currentOwnerId))
                && Objects.equals(targetId, normalize(currentTargetId));
    }

    @NonNull
    public String getError() {
        return error;
    }

    private static String normalize(@Nullable String value) {
        return nonNull(value);
    }

    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    public static final class Request extends RecordBase {
        private final long generation;
        private final String ownerId;
        private final String targetId;

        public Request(long generation, @NonNull String ownerId, @NonNull String targetId) {
            this.generation = generation;
            this.ownerId = ownerId;
            this.targetId = targetId;
        }

        private Object[] fields() {
            return new Object[]{generation, ownerId, targetId};
        }

        @Override
        public final boolean equals(Object o) {
            if (o == null || o.getClass() != Request.class) {
                return false;
            }
            return Arrays.equals(fields(), ((Request) o).fields());
        }

        @Override
        public final int hashCode() {
            return HashUtil.hashOf(Request.class, fields());
        }

        @Override
        public final String toString() {
            return ToStringUtil.format(fields(), Request.class, "a;b;c");
        }
    }
}
