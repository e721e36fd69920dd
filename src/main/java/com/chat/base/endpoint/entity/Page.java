/*
 * Immutable page of text triples with offset and limit clamped to zero or more; total counts the
 * items actually held.
 */
package com.chat.base.endpoint.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Page {
    public final int offset;
    public final int limit;
    public final List<TextTriple> items;
    public final int total;

    public Page(int offset, int limit, List<TextTriple> items) {
        this.offset = Math.max(0, offset);
        this.limit = Math.max(0, limit);
        // A null input yields an empty page, and the copy detaches the page from later edits to
        // the caller's list.
        List<TextTriple> copy = items == null ? new ArrayList<TextTriple>() : new ArrayList<>(items);
        this.items = Collections.unmodifiableList(copy);
        // Taken from the copy, so total always equals items.size(); for example offset -3, limit
        // 20 and two items give 0, 20 and 2.
        this.total = copy.size();
    }

    /**
     * Three strings with null stored as empty, so readers never see null.
     */
    public static final class TextTriple {
        public final String first;
        public final String second;
        public final String third;

        public TextTriple(String first, String second, String third) {
            this.first = orEmpty(first);
            this.second = orEmpty(second);
            this.third = orEmpty(third);
        }

        private static String orEmpty(String value) {
            return value == null ? "" : value;
        }
    }
}
