package com.chat.hall.ui;

import com.telsatix.jusheng.R;

/** Resource ids of the date-time picker, from aapt's R. */
final class UiRes {
    private UiRes() {
    }

    static final class ColorRes {
        static final int textPrimary = R.color.textPrimary;
        static final int textTitle = R.color.textTitle;
        static final int textWeekday = R.color.textWeekday;
        static final int textMuted = R.color.textMuted;
        static final int selectedDayColor = R.color.selectedDayColor;
        static final int highlightColor = R.color.highlightColor;
        static final int lineColor = R.color.lineColor;
    }

    static final class DrawableIds {
        static final int arrowPrevious = R.drawable.hallui_arrow_previous;
        static final int arrowNext = R.drawable.hallui_arrow_next;
    }
}
