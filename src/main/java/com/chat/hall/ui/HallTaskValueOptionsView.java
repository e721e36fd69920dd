/*
 * A vertical picker wheel: a ScrollView that holds one centred text row per option, where
 * scrolling or tapping moves a ListCursor selection and reports it to a SelectionListener. Padding
 * set in onSizeChanged lets the first and last rows reach the vertical centre, and the scroll
 * offset for the selected row comes from selector.rowOffset(itemPitch). The layoutPending flag
 * blocks all scroll-driven selection changes. It is set on attach, resize and detach, and
 * alignWhenLaidOut clears it once the container has its expected height and has been scrolled to
 * the selected row. When a touch or fling ends, a delayed snap settles the view onto a row.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class HallTaskValueOptionsView extends ScrollView {
    /**
     * Holds the selected index and is built from the option count and the initial index; every
     * style, scroll target and listener call reads from it.
     */
    private final ListCursor selector;
    /**
     * Row TextViews in option order, so a list position equals the option index.
     */
    private final List optionViews = new ArrayList();
    private final SelectionListener listener;
    private final LinearLayout container;
    /**
     * Row height is 30dp and the distance between row tops is 32dp. At density 2 this gives 60px
     * and 64px, and each row after the first gets a 4px top margin.
     */
    private final int itemHeight;
    private final int itemPitch;
    private boolean attached;
    // While set, scroll changes do not move the selection and no snap is scheduled.
    private boolean layoutPending = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and snapping is held off while it is
     * set.
     */
    private boolean touching;
    private final Runnable alignRunnable = () -> alignWhenLaidOut();
    private final Runnable snapRunnable = () -> snapAfterScroll();

    public HallTaskValueOptionsView(Activity activity, List options, int selectedIndex, SelectionListener listener) {
        super(activity);
        // The layout height arithmetic in alignWhenLaidOut needs at least one row.
        if (options == null || options.isEmpty()) throw new IllegalArgumentException("Task options are required");
        List copy = new ArrayList(options);
        this.listener = listener;
        selector = new ListCursor(copy.size(), selectedIndex);
        itemHeight = toPx(30);
        itemPitch = toPx(32);
        setFillViewport(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setClipToPadding(true);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < copy.size(); i++) {
            TextView item = new TextView(activity);
            // Each option must be a CharSequence, or this cast throws.
            item.setText((CharSequence) copy.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            item.setGravity(Gravity.CENTER);
            item.setIncludeFontPadding(false);
            item.setSingleLine(true);
            item.setFocusable(true);
            final int index =i;
            item.setOnClickListener(v -> onOptionClicked(index, item));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            // The first row gets no margin, so the container content height is itemHeight + (n -
            // 1) * itemPitch, which alignWhenLaidOut checks.
            if (i > 0) params.topMargin = itemPitch - itemHeight;
            container.addView(item, params);
            optionViews.add(item);
        }
        addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateItemStyles();
    }

    /**
     * Cancels any pending snap and notifies only when the index really changed. The scroll is
     * wrapped in layoutPending so onScrollChanged does not recompute the selection from it.
     */
    private void onOptionClicked(int index, TextView item) {
        removeCallbacks(snapRunnable);
        if (selector.setIndex(index)) {
            updateItemStyles();
            notifySelected();
        }
        layoutPending = true;
        scrollTo(0, selector.rowOffset(itemPitch));
        layoutPending = false;
    }

    private void updateItemStyles() {
        int selected = selector.getIndex();
        for (int i = 0; i < optionViews.size(); i++) {
            TextView item = (TextView) optionViews.get(i);
            boolean active = i == selected;
            item.setSelected(active);
            item.setTextColor(active ? 0xFFFFFFFF : 0xFF333333);
            // Rows two or more away from the selection are drawn at half alpha. With row 3
            // selected, rows 1 and 5 fade while rows 2 and 4 stay opaque.
            item.setAlpha(Math.abs(i - selected) >= 2 ? 0.5f : 1f);
            android.graphics.drawable.GradientDrawable background =
                    new android.graphics.drawable.GradientDrawable();
            background.setCornerRadius(toPx(6));
            background.setColor(active ? 0xFF9D26FF : Color.TRANSPARENT);
            item.setBackground(background);
        }
    }

    private void scheduleSnap() {
        removeCallbacks(snapRunnable);
        // Each call cancels the previous post, so during a fling the snap runs only after 120ms
        // pass with no new scroll change.
        if (attached && !layoutPending) postDelayed(snapRunnable, 120);
    }

    private void snapAfterScroll() {
        // State may have changed during the delay, so the guards are checked again.
        if (!attached || touching || layoutPending) return;
        updateSelectionFromScroll(getScrollY());
        int target = selector.rowOffset(itemPitch);
        if (target != getScrollY()) smoothScrollTo(0, target);
    }

    private void alignWhenLaidOut() {
        // Does nothing until the view has been measured; onLayout posts this again while
        // layoutPending is set.
        if (!attached || getHeight() <= 0) return;
        // Expected container height with the current padding. If the container does not match yet,
        // the padding from onSizeChanged has not been laid out, so aligning waits. Example: 5 rows
        // at 60/64px with 70px padding on each side gives 70 + 70 + 60 + 256 = 456.
        int passiveHeight = container.getPaddingTop() + container.getPaddingBottom()
                + itemHeight + (optionViews.size() - 1) * itemPitch;
        if (container.getHeight() != passiveHeight) return;
        scrollTo(0, selector.rowOffset(itemPitch));
        layoutPending = false;
        updateItemStyles();
    }

    private void updateSelectionFromScroll(int scrollY) {
        boolean changed = selector.setIndexFromPosition(scrollY, itemPitch);
        if (changed) {
            updateItemStyles();
            notifySelected();
        }
    }

    private void notifySelected() {
        if (listener != null) listener.onSelected(selector.getIndex());
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // A new touch cancels a pending snap so the snap does not fight the finger.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
            removeCallbacks(snapRunnable);
        }
        boolean handled = super.dispatchTouchEvent(event);
        // The snap is scheduled only after the ScrollView has handled the release, so a fling
        // started by it is cancelled and re-posted through onScrollChanged.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleSnap();
        }
        return handled;
    }

    public int getSelectedIndex() {
        return selector.getIndex();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        layoutPending = true;
        // Posted so the alignment runs after the first layout pass.
        post(alignRunnable);
    }

    @Override protected void onDetachedFromWindow() {
        attached = false;
        touching = false;
        // Reset so that the next attach aligns to the selection again.
        layoutPending = true;
        removeCallbacks(alignRunnable);
        removeCallbacks(snapRunnable);
        super.onDetachedFromWindow();
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps re-posting the alignment after each layout while it is pending; removing first
        // prevents duplicate posts.
        if (layoutPending) {
            removeCallbacks(alignRunnable);
            post(alignRunnable);
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Set before super so scroll changes caused by the resize do not alter the selection.
        layoutPending = true;
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the leftover height so the row at the current offset sits centred. For h = 200
        // and itemHeight = 60, extra is 140, giving 70 top and 70 bottom; an extra of 141 gives 70
        // and 71.
        int extra = Math.max(0, h - itemHeight);
        int top = extra / 2;
        container.setPadding(0, top, 0, extra - top);
    }

    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (layoutPending || !attached) return;
        // The selection follows the live scroll, so the listener fires as each row passes the
        // centre.
        updateSelectionFromScroll(t);
        if (!touching) scheduleSnap();
    }

    private int toPx(int dp) {
        // Converts dp to pixels, rounding to the nearest pixel.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Receives the new index after every change, whether it came from a tap or a scroll.
     */
    public interface SelectionListener {
        void onSelected(int index);
    }
}
