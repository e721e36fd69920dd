/*
 * Builds a dimmed full-screen layer that shows the given content in a scroll view pinned to the
 * top with margins. A tap on the dim backdrop runs the dismiss action, but taps on the content do
 * not.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 举报浮层
 */
final class ReportOverlay extends FrameLayout {

    ReportOverlay(Context context, View content, Runnable dismissAction) {
        super(context);
        setBackgroundColor(0x330D0D0D);
        setOnClickListener(v -> dismissAction.run());

        ScrollView scrollView = new ScrollView(context);
        // The tag lets other code find this scroll view with findViewWithTag.
        scrollView.setTag("hall-report-viewport");
        scrollView.setFillViewport(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Making the content clickable lets it consume its own taps, so they do not reach the
        // backdrop listener that dismisses.
        content.setClickable(true);
        scrollView.addView(content, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        LayoutParams scrollParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
        scrollParams.setMargins(
                dpToPx(12),
                dpToPx(10),
                dpToPx(12),
                dpToPx(16));
        addView(scrollView, scrollParams);
    }

    private int dpToPx(float dp) {
        return HallViewFactory.dpToPx(getContext(), dp);
    }
}
