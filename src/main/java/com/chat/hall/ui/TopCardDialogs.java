package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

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
}
