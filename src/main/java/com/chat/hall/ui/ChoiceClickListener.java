package com.chat.hall.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Holds every value the choice sheet needs and forwards each click to ChoiceSheets.onChoiceClick,
 * together with the clicked view.
 */
public final class ChoiceClickListener
implements View.OnClickListener {
    public final ChoiceSheetHost host;
    public final String[] labels;
    public final Context context;
    public final String[] values;
    public final String[] descriptions;
    public final String title;
    public final LinearLayout container;
    public final ChoiceSheets.SelectionListener listener;
    /**
     * Both arrays are kept by reference, so writes made through them during a click are visible to
     * whoever supplied them.
     */
    public final int[] selectedIndex;
    public final BottomSheetDialog[] sheetHolder;

    public ChoiceClickListener(ChoiceSheetHost host, String[] labels, Context context, String[] values, String[] descriptions, String title, LinearLayout container, ChoiceSheets.SelectionListener listener, int[] selectedIndex, BottomSheetDialog[] sheetHolder) {
        this.host = host;
        this.labels = labels;
        this.context = context;
        this.values = values;
        this.descriptions = descriptions;
        this.title = title;
        this.container = container;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        this.sheetHolder = sheetHolder;
    }

    @Override
    public final void onClick(View view) {
        ChoiceSheets.onChoiceClick(this.host, this.labels, this.context, this.values, this.descriptions, this.title, this.container, this.listener, this.selectedIndex, this.sheetHolder, view);
    }
}
