package com.chat.hall.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/** Pieces of the top-card sheets. */
final class TopCardDialogs {
    private TopCardDialogs() {
    }

    /**
     * Adds a "数量  -  n  +" row; the buttons change {@code count[0]}, never below 1.
     */
    static void addCountStepper(LinearLayout parent, int[] count) {
        Context context = parent.getContext();
        if (count[0] < 1) count[0] = 1;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(HallViewFactory.dpToPx(context, 48));
        row.setTag("top_card_edit_count");
        row.addView(HallViewFactory.createTextView(context, "数量", 15, 0xFF333333),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        int size = HallViewFactory.dpToPx(context, 32);
        TextView minus = stepButton(context, "－");
        TextView value = HallViewFactory.createTextView(context, String.valueOf(count[0]), 15, 0xFF333333);
        value.setGravity(Gravity.CENTER);
        value.setMinWidth(HallViewFactory.dpToPx(context, 44));
        TextView plus = stepButton(context, "＋");
        minus.setEnabled(count[0] > 1);
        minus.setOnClickListener(v -> {
            if (count[0] <= 1) return;
            count[0]--;
            value.setText(String.valueOf(count[0]));
            minus.setEnabled(count[0] > 1);
        });
        plus.setOnClickListener(v -> {
            count[0]++;
            value.setText(String.valueOf(count[0]));
            minus.setEnabled(true);
        });
        row.addView(minus, new LinearLayout.LayoutParams(size, size));
        row.addView(value);
        row.addView(plus, new LinearLayout.LayoutParams(size, size));
        parent.addView(row);
        parent.addView(HallViewFactory.createDividerView(context));
    }

    private static TextView stepButton(Context context, String text) {
        TextView button = PopupHelper.createOptionButton(context, text, null);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        return button;
    }

    /**
     * Result of a grant request: a stale token (a newer request went out) is ignored; otherwise
     * the form is enabled again and a success closes the sheet.
     */
    static void onGrantResult(TokenGate request, long token, LinearLayout layout, BottomSheetDialog[] dialogHolder, Boolean success) {
        if (!request.consumeToken(token)) return;
        setEnabled(layout, true);
        if (Boolean.TRUE.equals(success) && dialogHolder[0] != null) {
            BottomSheetDialog dialog = dialogHolder[0];
            dialogHolder[0] = null;
            dialog.dismiss();
        }
    }

    /**
     * Single choice among items (shown by labels); the pick replaces the content of selected and
     * is shown on nameRow, its description (descriptions[i]) on descriptionRow.
     */
    static void openTypePicker(Context context, List items, String[] labels, List selected, PopupHelper.ActionRow nameRow, String title, String[] descriptions, PopupHelper.ActionRow descriptionRow, View anchor) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> {
                    selected.clear();
                    selected.add(items.get(which));
                    if (nameRow != null) nameRow.setText(labels[which]);
                    if (descriptionRow != null && descriptions != null && which < descriptions.length) {
                        descriptionRow.setText(descriptions[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setEnabled(group.getChildAt(i), enabled);
        }
    }
}
