/*
 * Groups picker options into lettered sections: each option gets an uppercase title, the options
 * are sorted, and each option is bucketed by its title's first letter in that sorted order.
 * Section order is therefore the order in which each letter first appears after sorting.
 */
package com.chat.hall.ui;

import androidx.annotation.NonNull;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * 通用 A-Z 分组索引算法。
 */
abstract class SectionIndexer {

    static final class Section {
        final String letter;
        final List<SheetPickers.GroupOption> items = new ArrayList<>();

        Section(final String letter) {
            this.letter = letter;
        }
    }

    /**
     * 将选项按标题首字母分组为各部分。
     * @param options 分组选项列表
     * @param titleOf 标题映射函数，结果为空时沿用原标题
     * @return 分组后的 Section 列表
     */
    @NonNull
    static List groupIntoSections(
            @NonNull final List options,
            @NonNull final Function titleOf) {
        // 物化键至 LinkedHashMap，保持插入顺序
        final Map backing = new LinkedHashMap<>();
        for (final SheetPickers.GroupOption o : (List<SheetPickers.GroupOption>) options) {
            // Null entries are skipped; a missing label becomes an empty title.
            if (o == null) continue;
            final String label = o.label;
            String title = label == null ? "" : label.trim();
            // The trimmed label is passed to titleOf; e.g. label " bob " with a blank result keeps
            // "bob" and is stored as "BOB".
            final String mapped = (String) titleOf.apply(title);
            if (mapped != null && !mapped.trim().isEmpty()) title = mapped;
            backing.put(o, title.trim().toUpperCase(Locale.ROOT));
        }
        // 先按 MapFunction 的键排序，同键再按大写标题排序
        final List sorted = new ArrayList<>(backing.keySet());
        sorted.sort(Comparator.comparing(new MapFunction(backing))
                .thenComparing(new TitleLookupFunction(backing)));
        final Map sections = new LinkedHashMap<>();
        for (final SheetPickers.GroupOption o : (List<SheetPickers.GroupOption>) sorted) {
            final String s = firstLetterOf((String) backing.get(o));
            Section sec = (Section) sections.get(s);
            // Sections are created lazily in sorted order, so the map's insertion order is the
            // returned order.
            if (sec == null) {
                sec = new Section(s);
                sections.put(s, sec);
            }
            sec.items.add(o);
        }
        return new ArrayList<>(sections.values());
    }

    public static String sectionKeyOf(final Map backing, final SheetPickers.GroupOption o) {
        return sectionLabelOf(backing, o);
    }

    // "#" 组映射为 "["，使其排在 A-Z 之后
    @NonNull
    private static String sectionLabelOf(
            @NonNull final Map backing,
            @NonNull final SheetPickers.GroupOption o) {
        final String letter = firstLetterOf((String) backing.get(o));
        return letter.equals("#") ? "[" : firstLetterOf((String) backing.get(o));
    }

    @NonNull
    private static String firstLetterOf(@NonNull final String title) {
        // Only ASCII A to Z count as letters; titles are already uppercased with Locale.ROOT, so
        // ASCII lowercase starts land here, while digits, empty titles and other scripts go to
        // "#", e.g. "3D" gives "#".
        if (!title.isEmpty()) {
            final char c = title.charAt(0);
            if (c >= 'A' && c <= 'Z') return title.substring(0, 1);
        }
        return "#";
    }
}
