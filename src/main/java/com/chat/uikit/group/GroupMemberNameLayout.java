/*
 * Lays out two children on one row: the second child is measured first at its natural width, and
 * the first child gets whatever width remains after it and a 6dp gap. onMeasure sizes both
 * children from the available width, and onLayout places them left to right from those measured
 * sizes, centring each vertically within the padded height. The view expects exactly two children,
 * with index 0 as the name and index 1 as the dingtalk view.
 */
package com.chat.uikit.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class GroupMemberNameLayout extends ViewGroup {
    public GroupMemberNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft();
        for (int index = 0; index < 2; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) continue;
            // The gap is 6dp converted with the screen density, so a density of 3 gives 18px, the
            // same value onMeasure reserves as spacing.
            if (index == 1) left += Math.round(6f * getResources().getDisplayMetrics().density);
            // Centres the child vertically: with 100px of inner height and a 40px child, top is
            // paddingTop + 30.
            int top = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inner width after horizontal padding, clamped at 0 so a very narrow parent never
        // produces a negative measure spec.
        int maxWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        View name = getChildAt(0);
        View dingtalk = getChildAt(1);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int dingtalkWidth = 0;
        int dingtalkHeight = 0;
        int spacing = 0;
        if (dingtalk.getVisibility() != View.GONE) {
            // Measured first so its width is known before the name is limited; height is
            // unspecified, so it takes its natural height.
            dingtalk.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), height);
            dingtalkWidth = dingtalk.getMeasuredWidth();
            dingtalkHeight = dingtalk.getMeasuredHeight();
            spacing = Math.round(6f * getResources().getDisplayMetrics().density);
        }
        // The name gets the leftover width: with maxWidth 300, dingtalk 80 and spacing 18, the
        // name is limited to at most 202px.
        name.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth - dingtalkWidth - spacing), MeasureSpec.AT_MOST), height);
        int width = name.getMeasuredWidth() + dingtalkWidth + spacing + getPaddingLeft() + getPaddingRight();
        int contentHeight = Math.max(name.getMeasuredHeight(), dingtalkHeight) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets the parent's EXACTLY or AT_MOST constraints override the summed content
        // size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }
}
