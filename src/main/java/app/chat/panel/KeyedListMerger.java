/*
 * Orders items after a list of GroupEntry names. An existing item whose key matches a name is
 * reused, and a missing one is built by the factory.
 */
package app.chat.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chat.base.endpoint.entity.GroupEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * 将 GroupEntry 列表与本地已有数据按 key（GroupEntry.name，去掉首尾空白）合并，
 * 输出按 GroupEntry 顺序排列的列表。
 */
public abstract class KeyedListMerger {

    /**
     * @param source 已有数据；为 null 时视为空
     * @param groupMessages 决定输出顺序的条目；为 null / 空时返回空列表，重复 key 只取第一个
     * @param sourceKeyExtractor 从 source 项中取出 key（空字符串 / null 都视为无效）
     * @param factoryFromName source 中没有同 key 的项时用来构造新项；返回 null 则跳过
     */
    @NonNull
    public static <T> List<T> mergeByKey(@Nullable List<T> source,
                                         @Nullable List<GroupEntry> groupMessages,
                                         @NonNull Function<T, String> sourceKeyExtractor,
                                         @NonNull Function<GroupEntry, T> factoryFromName) {
        List<T> result = new ArrayList<>();
        // With no entries there is nothing to order by, so even a non-empty source gives an empty
        // list.
        if (groupMessages == null || groupMessages.isEmpty()) return result;
        Map<String, T> sourceByKey = new HashMap<>();
        if (source != null) {
            for (T item : source) {
                if (item == null) continue;
                String key = normalizeKey(sourceKeyExtractor.apply(item));
                if (!key.isEmpty()) {
                    // putIfAbsent keeps the first source item for a repeated key.
                    sourceByKey.putIfAbsent(key, item);
                }
            }
        }
        Set<String> usedKeys = new HashSet<>();
        for (GroupEntry group : groupMessages) {
            if (group == null) continue;
            String key = normalizeKey(group.name);
            // Set.add returns false for a key already emitted, so duplicate names produce one
            // item. Example: names [" x", "x ", "y"] with a source holding only "y" give
            // [factory(" x"), source "y"].
            if (key.isEmpty() || !usedKeys.add(key)) continue;
            T item = sourceByKey.get(key);
            // Source items win over the factory; when the factory returns null the entry is
            // dropped.
            if (item == null) item = factoryFromName.apply(group);
            if (item != null) result.add(item);
        }
        return result;
    }

    private static String normalizeKey(@Nullable String key) {
        return key == null ? "" : key.trim();
    }
}
