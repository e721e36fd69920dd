/*
 * Shows a multi-choice bottom sheet. showMultiChoice copies the caller's selection, renders one
 * row per item with a check icon, and wires a title close action, a left button and a confirm
 * button. Tapping a row flips its flag and re-renders the whole list from the array, so the icons
 * follow the array. A one-element array holds the dialog, letting listeners created before the
 * sheet exists dismiss it after it is shown.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import res.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

abstract class OptionPickerHelper {
    /**
     * The reference is filled only after showBottomSheet returns; until then dismissing does
     * nothing.
     */
    private static void dismissDialog(BottomSheetDialog[] dialogRef) {
        AppCompatDialog dialog = dialogRef[0];
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static void toggleItem(boolean[] selection, int i, LinearLayout container, List items, View view) {
        selection[i] = !selection[i];
        renderOptions(container, items, selection);
    }

    private static void dismissOnClick(BottomSheetDialog[] dialogRef, View view) {
        dismissDialog(dialogRef);
    }

    private static void confirmAndRun(BottomSheetDialog[] dialogRef, Runnable action, View view) {
        dismissDialog(dialogRef);
        action.run();
    }

    private static void confirmWithSelection(BottomSheetDialog[] dialogRef, OnConfirmListener listener, boolean[] selection, View view) {
        dismissDialog(dialogRef);
        listener.onConfirm(selection);
    }

    /**
     * Clears and rebuilds every row on each call. The array must be at least as long as items,
     * which showMultiChoice ensures by sizing its copy from items.
     */
    private static void renderOptions(LinearLayout container, List items, final boolean[] selection) {
        Context context = container.getContext();
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            ImageView icon = new ImageView(context);
            icon.setImageResource(selection[i] ? DrawableIds.ic_checked : DrawableIds.ic_unchecked);
            row.addView(icon, new LinearLayout.LayoutParams(HallViewFactory.dpToPx(context, 18), HallViewFactory.dpToPx(context, 18)));

            TextView label = HallViewFactory.createTextView(context, (String) items.get(i), 14, ContextCompat.getColor(context, ColorRes.textSecondary));
            label.setSingleLine(true);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            labelParams.setMargins(HallViewFactory.dpToPx(context, 10), 0, 0, 0);
            row.addView(label, labelParams);

            final int index = i;
            // The index is captured per row, so each listener toggles only its own flag.
            row.setOnClickListener(v -> toggleItem(selection, index, container, items, v));

            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HallViewFactory.dpToPx(context, 47)));
        }
    }

    static void showMultiChoice(Context context, String title, List items, boolean[] currentSelection, String leftText, Runnable leftAction, OnConfirmListener rightListener) {
        // Work on a copy so the caller's selection is only handed back on confirm.
        boolean[] selection = new boolean[items.size()];
        // A shorter currentSelection leaves the remaining items unchecked, and a longer one is cut
        // to the item count.
        System.arraycopy(currentSelection, 0, selection, 0, Math.min(currentSelection.length, selection.length));

        LinearLayout panel = PopupHelper.createContentLayout(context);
        BottomSheetDialog[] dialogRef = new BottomSheetDialog[1];
        PopupHelper.addTitle(panel, title, virtualView -> dismissOnClick(dialogRef, virtualView));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        renderOptions(container, items, selection);

        ScrollView scroll = new ScrollView(context);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Visible height is one to seven 47dp rows. Three items give 141dp, ten items cap at 329dp
        // and scroll, and an empty list still reserves one row.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HallViewFactory.dpToPx(context, Math.min(7, Math.max(1, items.size())) * 47));
        scrollParams.setMargins(0, HallViewFactory.dpToPx(context, 16), 0, 0);
        panel.addView(scroll, scrollParams);

        // Both buttons dismiss the sheet before acting. The confirm listener receives the working
        // array the rows toggled, not currentSelection.
        PopupHelper.addDualButtons(panel, leftText, virtualView -> confirmAndRun(dialogRef, leftAction, virtualView), context.getString(ResIdConstants.confirmLabel), virtualView -> confirmWithSelection(dialogRef, rightListener, selection, virtualView));
        dialogRef[0] = PopupHelper.showBottomSheet(context, panel);
    }

    /**
     * Receives one flag per item, in item order.
     */
    interface OnConfirmListener {
        void onConfirm(boolean[] selected);
    }
}
