/*
 * Moves an existing action view out of its layout into a floating, scrollable column pinned to the
 * bottom-end corner of an anchor FrameLayout, with caller content below it, and can put the view
 * back later. show records the view's first parent, index and layout params, then moves the view
 * into a new column, and restoreToParent reinserts it at the saved index with the saved params.
 * The saved position is kept across calls, so later shows and restores still refer to the first
 * parent.
 */
package com.chat.hall.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Floating panel binding: temporarily moves the action view to a floating panel
 * and allows it to be restored to its original parent.
 */
final class PanelBinder {
    private final FrameLayout anchor;
    private final View actionView;

    /**
     * Set by the first show that finds the action view attached and never cleared here; while it
     * is null, detach and restore do nothing.
     */
    private ViewGroup parentGroup;
    private int originalIndex;
    private ViewGroup.LayoutParams originalLayoutParams;

    PanelBinder(FrameLayout anchor, View actionView) {
        this.anchor = anchor;
        this.actionView = actionView;
    }

    private int dpToPx(float dp) {
        return HallViewFactory.dpToPx(anchor.getContext(), dp);
    }

    /** Saves original position of the action view before detaching. */
    private void saveOriginalPosition() {
        // Returns early once a position is saved, so a second show while the view sits in the
        // floating column cannot record the column as the original parent.
        if (actionView == null || parentGroup != null) return;
        ViewParent parent = actionView.getParent();
        if (parent instanceof ViewGroup) {
            parentGroup = (ViewGroup) parent;
            originalIndex = parentGroup.indexOfChild(actionView);
            originalLayoutParams = actionView.getLayoutParams();
        }
    }

    void detachFromParent() {
        if (actionView == null || parentGroup == null) return;
        ViewParent parent = actionView.getParent();
        // Only a parent other than the original is removed; while the view is still in its
        // original parent this does nothing, and show removes it itself.
        if (parent instanceof ViewGroup && parent != parentGroup) {
            ((ViewGroup) parent).removeView(actionView);
        }
    }

    void restoreToParent() {
        if (actionView == null || parentGroup == null) return;
        if (actionView.getParent() == parentGroup) return;

        ViewParent parent = actionView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(actionView);
        }

        // Clamps the saved index to the current child count, so a view that was child 5 of a
        // parent now holding 3 children is appended at index 3 rather than throwing.
        int safeIndex = Math.min(originalIndex, parentGroup.getChildCount());
        parentGroup.addView(actionView, safeIndex, originalLayoutParams);
    }

    void show(View content, int width, int height) {
        saveOriginalPosition();
        detachFromParent();
        LinearLayout column = new LinearLayout(anchor.getContext());
        column.setTag("hall-floating-actions-content");
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // A transparent 1 by 10dp drawable used as the middle divider puts a 10dp gap between the
        // action view and the content.
        GradientDrawable transparentGap = new GradientDrawable();
        transparentGap.setColor(Color.TRANSPARENT);
        transparentGap.setSize(1, dpToPx(10));
        column.setDividerDrawable(transparentGap);
        column.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The action view joins the column only when an original parent was recorded, so a view
        // that was never attached is not moved.
        if (actionView != null && parentGroup != null) {
            ViewParent actionParent = actionView.getParent();
            if (actionParent instanceof ViewGroup) {
                ((ViewGroup) actionParent).removeView(actionView);
            }
            column.addView(actionView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Width is always converted from dp, while a negative height such as MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) passes through unconverted.
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                dpToPx(width),
                height < 0 ? height : dpToPx(height));
        contentLp.gravity = Gravity.CENTER_HORIZONTAL;
        column.addView(content, contentLp);

        ScrollView scrollColumn = new ScrollView(anchor.getContext());
        scrollColumn.setTag("hall-floating-action-column");
        scrollColumn.setFillViewport(false);
        scrollColumn.setVerticalScrollBarEnabled(false);
        scrollColumn.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The scroll column is 50dp wide and sits at the bottom-end of the anchor with 12dp top,
        // bottom and end margins.
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(
                dpToPx(50), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        scrollLp.topMargin = dpToPx(12);
        scrollLp.bottomMargin = dpToPx(12);
        scrollLp.setMarginEnd(dpToPx(12));

        anchor.addView(scrollColumn, scrollLp);
    }
}
