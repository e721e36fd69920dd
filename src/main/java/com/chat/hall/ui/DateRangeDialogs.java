/*
 * Builds and shows a bottom-sheet dialog for choosing a date range. It offers five preset period
 * tabs, start and end rows that open text pickers, and reset and confirm buttons. All callbacks
 * share one two-element range array (start, end) and one refresh Runnable. Refresh re-highlights
 * the tab whose preset matches the current range and rewrites both row texts. A one-element dialog
 * holder lets listeners created before the sheet exists dismiss it later. Confirm validates the
 * range, shows a toast on error, or else dismisses the sheet and reports both dates to the
 * listener.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import app.hall.module.ResIdConstants;

import utils.ToastHelper;

abstract class DateRangeDialogs {
    /**
     * Index i of this array pairs with tab i in buildPeriodTabs. The click handlers and the
     * highlight logic both look keys up by tab index, so the order must match the label order.
     */
    private static final String[] periodKeys = {"today", "this_week", "last_week", "this_month", "last_month"};

    interface DateRangeListener {
        void onRangeSelected(String startDate, String endDate);
    }

    private static List buildPeriodTabs(LinearLayout parent) {
        LinearLayout.LayoutParams tabParams;
        Context context = parent.getContext();
        LinearLayout tabRow = new LinearLayout(context);
        // 0 is LinearLayout.HORIZONTAL.
        tabRow.setOrientation(0);
        ArrayList tabs = new ArrayList();
        String[] labels = {context.getString(ResIdConstants.hallResL), context.getString(ResIdConstants.hallResK), context.getString(ResIdConstants.hallResI), context.getString(ResIdConstants.hallResJ), context.getString(ResIdConstants.hallResH)};
        for (int i = 0; i < 5; i++) {
            TextView tab = ViewStyler.createTabLabel(context, labels[i]);
            // A width of 0 with weight 1 splits the row equally among the five tabs. -2 is
            // WRAP_CONTENT.
            tabParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            if (i > 0) {
                // Every tab except the first gets a 10dp left gap.
                tabParams.setMargins(HallViewFactory.dpToPx(context, 10.0f), 0, 0, 0);
            }
            tabRow.addView(tab, tabParams);
            tabs.add(tab);
        }
        // -1 is MATCH_PARENT, so the tab row spans the sheet width.
        LinearLayout.LayoutParams periodParams = new LinearLayout.LayoutParams(-1, -2);
        periodParams.setMargins(0, HallViewFactory.dpToPx(context, 16.0f), 0, 0);
        parent.addView(tabRow, periodParams);
        return tabs;
    }

    private static void dismissDialog(BottomSheetDialog[] dialogHolder) {
        // The holder stays null until showBottomSheet returns, so a very early dismiss does
        // nothing.
        if (dialogHolder[0] != null) {
            dialogHolder[0].dismiss();
        }
    }

    private static void onCancelClick(BottomSheetDialog[] dialogHolder, View view) {
        dismissDialog(dialogHolder);
    }

    private static void applyPeriodSelection(String[] range, List tabs, PopupHelper.ActionRow startRow, PopupHelper.ActionRow endRow) {
        // The preset key is recomputed from the current clock each refresh. If it matches none of
        // periodKeys, or is null, every tab is shown unselected.
        String presetKey = FinanceReportUtils.findPresetKey(range[0], range[1], System.currentTimeMillis());
        for (int i = 0; i < tabs.size(); i++) {
            ViewStyler.applySelectedStyle((TextView) tabs.get(i), periodKeys[i].equals(presetKey));
        }
        startRow.setText(FinanceReportUtils.formatDisplayDate(range[0], "\u5f00\u59cb\u65f6\u95f4"));
        endRow.setText(FinanceReportUtils.formatDisplayDate(range[1], "\u7ed3\u675f\u65f6\u95f4"));
    }

    private static void onPeriodTabClick(String periodKey, String[] range, Runnable refresh, View view) {
        // The preset is resolved at click time, so "today" reflects the moment of the tap, not the
        // moment the dialog opened.
        String[] presetRange = FinanceReportUtils.presetQueryRange(periodKey, System.currentTimeMillis());
        range[0] = presetRange[0];
        range[1] = presetRange[1];
        refresh.run();
    }

    private static void setStartDate(String[] range, Runnable refresh, String value) {
        range[0] = value;
        refresh.run();
    }

    private static void pickStartDate(Context context, String[] range, String[] defaults, Runnable refresh, View view) {
        // The picker receives the current start value and the default start. Its callback writes
        // range[0] and refreshes.
        DateTimePickers.showTextSheet(context, context.getString(ResIdConstants.hallResG), range[0], defaults[0], new DateTimePickers.TextCallback() {
            @Override
            public final void onValue(String value) {
                setStartDate(range, refresh, value);
            }
        });
    }

    private static void setEndDate(String[] range, Runnable refresh, String value) {
        range[1] = value;
        refresh.run();
    }

    private static void pickEndDate(Context context, String[] range, String[] defaults, Runnable refresh, View view) {
        // This mirrors pickStartDate, but for range[1] and the end default.
        DateTimePickers.showTextSheet(context, context.getString(ResIdConstants.hallResB), range[1], defaults[1], new DateTimePickers.TextCallback() {
            @Override
            public final void onValue(String value) {
                setEndDate(range, refresh, value);
            }
        });
    }

    /**
     * Reset restores the "this_week" range computed when the dialog opened, not at reset time.
     */
    private static void resetRange(String[] range, String[] defaults, Runnable refresh, View view) {
        range[0] = defaults[0];
        range[1] = defaults[1];
        refresh.run();
    }

    private static void onConfirmClick(String[] range, Context context, BottomSheetDialog[] dialogHolder, DateRangeListener listener, View view) {
        // An empty string means the range is valid. "too_long" selects one message, and any other
        // non-empty code selects the other. The sheet stays open either way.
        String error = FinanceReportUtils.validateDateRange(range[0], range[1]);
        if (!error.isEmpty()) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            String message = context.getString("too_long".equals(error) ? ResIdConstants.hallResY : ResIdConstants.hallResX);
            toastHelper.showToast(message);
            return;
        }
        dismissDialog(dialogHolder);
        listener.onRangeSelected(range[0], range[1]);
    }

    static void showDateRangeDialog(Context context, String startDate, String endDate, DateRangeListener listener) {
        String[] range = {startDate, endDate};
        // The defaults are computed once here and reused by both pickers and the reset button.
        String[] defaults = FinanceReportUtils.presetQueryRange("this_week", System.currentTimeMillis());
        LinearLayout content = PopupHelper.createContentLayout(context);
        // A one-element array lets the anonymous listeners below read the dialog, which is only
        // assigned after the sheet is shown.
        BottomSheetDialog[] dialogHolder = new BottomSheetDialog[1];
        PopupHelper.addClosableTitle(content, context.getString(ResIdConstants.hallResR), -6.5f, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCancelClick(dialogHolder, view);
            }
        });
        List tabs = buildPeriodTabs(content);
        PopupHelper.ActionRow startRow = PopupHelper.addActionRow(content, context.getString(ResIdConstants.hallResP), null);
        PopupHelper.ActionRow endRow = PopupHelper.addActionRow(content, context.getString(ResIdConstants.hallResLt), null);
        final Runnable refresh = new Runnable() {
            @Override
            public final void run() {
                applyPeriodSelection(range, tabs, startRow, endRow);
            }
        };
        for (int i = 0; i < tabs.size(); i++) {
            // A per-iteration copy gives each tab listener its own key.
            String periodKey = periodKeys[i];
            ((TextView) tabs.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onPeriodTabClick(periodKey, range, refresh, view);
                }
            });
        }
        startRow.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickStartDate(context, range, defaults, refresh, view);
            }
        });
        endRow.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                pickEndDate(context, range, defaults, refresh, view);
            }
        });
        PopupHelper.addDualButtons(content, context.getString(ResIdConstants.hallResLs), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                resetRange(range, defaults, refresh, view);
            }
        }, context.getString(ResIdConstants.hallResW1), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onConfirmClick(range, context, dialogHolder, listener, view);
            }
        });
        // The first refresh runs before showing, so the tabs and rows already reflect the incoming
        // dates.
        refresh.run();
        dialogHolder[0] = PopupHelper.showBottomSheet(context, content);
    }
}
