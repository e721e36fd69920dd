/*
 * Adapts a filter dialog picker action to a Consumer. Each accepted Runnable is handed to
 * FilterDialogs.requestSearch with the dialog's shared state, tracker, list and summary refresh.
 * The action therefore runs only after the latest data for the current date range has loaded and
 * been applied.
 */
package com.chat.hall.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.function.Consumer;

public final class FilterApplyConsumer implements Consumer {

    public final FilterDialogs.FilterState state;
    public final LatestRequestTracker repository;
    public final LatestRequestTracker.RequestFetcher callback;
    public final BottomSheetDialog[] dialogRef;
    public final List items;
    public final Runnable onChanged;

    public FilterApplyConsumer(
                    FilterDialogs.FilterState state,
                    LatestRequestTracker repository,
                    LatestRequestTracker.RequestFetcher callback,
                    BottomSheetDialog[] dialogRef,
                    List items,
                    Runnable onChanged) {
            this.state = state;
            this.repository = repository;
            this.callback = callback;
            this.dialogRef = dialogRef;
            this.items = items;
            this.onChanged = onChanged;
    }

    @Override
    public final void accept(Object action) {
            // The arguments shift by one slot here. onChanged fills requestSearch's refresh slot,
            // and the accepted action fills its onChanged slot. After a load is applied, the
            // summary is rebound first and the picker action runs second.
            FilterDialogs.requestSearch(this.state, this.repository, this.callback, this.dialogRef, this.items, this.onChanged, (Runnable) action);
    }

}
