/*
 * Keeps a selected row index for a list of fixed size, held within 0 to count minus 1, and
 * converts between that index and a pixel offset using a row pitch.
 */
package com.chat.hall.ui;

final class ListCursor {
    private final int count;
    private int index;

    ListCursor(int count, int initialIndex) {
        if (count <= 0) throw new IllegalArgumentException("Task options are required");
        this.count = count;
        // An out-of-range start is pulled to the nearest end: with count 5, an initial index of 9
        // becomes 4 and -2 becomes 0.
        this.index = Math.max(0, Math.min(count - 1, initialIndex));
    }

    int rowOffset(int itemHeight) {
        if (itemHeight <= 0) throw new IllegalArgumentException("A positive row pitch is required");
        return index * itemHeight;
    }

    boolean setIndex(int newIndex) {
        if (newIndex < 0 || newIndex >= count) return false;
        // Returning false on an unchanged index tells the caller nothing moved.
        if (index == newIndex) return false;
        index = newIndex;
        return true;
    }

    boolean setIndexFromPosition(int scrollY, int rowPitch) {
        if (rowPitch <= 0) throw new IllegalArgumentException("A positive row pitch is required");
        // Rounding snaps to the nearest row: scrollY 130 with pitch 50 gives 2.6, so row 3 is
        // chosen before clamping.
        long nearestIndex = Math.round((double) scrollY / rowPitch);
        return setIndex((int) Math.max(0, Math.min(count - 1, nearestIndex)));
    }

    int getIndex() {
        return index;
    }
}
