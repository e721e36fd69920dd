/*
 * Click listener that stores the arguments for TopCardDialogs.openTypePicker at construction. On
 * each click it forwards them, together with the clicked view, so every click opens the picker
 * with the same lists, arrays and action rows. The fields are public and final, but the lists and
 * arrays they reference are not copied, so changes made to them elsewhere are visible to later
 * clicks.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class ReportOptionClickListener implements View.OnClickListener {
    public final Context context;
    public final List items;
    public final String[] labels;
    public final List options;
    public final PopupHelper.ActionRow firstAction;
    public final String title;
    public final String[] choices;
    public final PopupHelper.ActionRow secondAction;

    public ReportOptionClickListener(Context context, List items, String[] labels, List options, 
                                     PopupHelper.ActionRow firstAction, String title, String[] choices, 
                                     PopupHelper.ActionRow secondAction) {
        this.context = context;
        this.items = items;
        this.labels = labels;
        this.options = options;
        this.firstAction = firstAction;
        this.title = title;
        this.choices = choices;
        this.secondAction = secondAction;
    }

    @Override
    public final void onClick(View view) {
        TopCardDialogs.openTypePicker(context, items, labels, options, firstAction, title, choices, secondAction, view);
    }
}
