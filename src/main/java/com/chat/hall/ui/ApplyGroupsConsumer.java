/*
 * Captures a filter sheet's state when built. When a list arrives, it passes that list and the
 * captured state to FilterDialogs.applyLatest, so the work can run later without going back to the
 * caller.
 */
package com.chat.hall.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;


import java.util.List;
import java.util.function.Consumer;

public final class ApplyGroupsConsumer implements Consumer {
    /**
     * Because this is an array, its element can still be set after construction, and the call uses
     * whatever sheet is stored at that moment.
     */
    public final BottomSheetDialog[] sheetHolder;
    public final String query;
    public final FilterDialogs.FilterState filterState;
    public final String selectedKey;
    public final List items;
    public final Runnable onApplied;
    public final Runnable onFinished;

    public ApplyGroupsConsumer(BottomSheetDialog[] sheetHolder, String query, FilterDialogs.FilterState filterState, String selectedKey, List items, Runnable onApplied, Runnable onFinished) {
        this.sheetHolder = sheetHolder;
        this.query = query;
        this.filterState = filterState;
        this.selectedKey = selectedKey;
        this.items = items;
        this.onApplied = onApplied;
        this.onFinished = onFinished;
    }


    @Override
    public final void accept(Object value) {
        // The delivered value is cast to List, so a value of any other type fails here with
        // ClassCastException.
        FilterDialogs.applyLatest(this.sheetHolder, this.query, this.filterState, this.selectedKey, this.items, this.onApplied, this.onFinished, (List) value);
    }
}
