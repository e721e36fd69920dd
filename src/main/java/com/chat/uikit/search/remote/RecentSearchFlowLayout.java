/*
 * Lays out children left to right and starts a new line whenever the next child, with its margins,
 * would pass the width inside the padding. onMeasure and onLayout apply the same wrapping rule, so
 * a change to one must be made in the other or children will be placed outside the measured size.
 * The layout-params overrides make every child carry MarginLayoutParams, which both passes cast to
 * without a check.
 */
package com.chat.uikit.search.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// 简单FlowLayout自定义View（Java版）
public class RecentSearchFlowLayout extends ViewGroup {
    public RecentSearchFlowLayout(Context context) {
        super(context);
    }

    public RecentSearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clamped at zero so padding wider than the spec cannot give a negative width; if the spec
        // size is 0, every child after the first starts its own line.
        int selfWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Passing totalHeight as the height already used gives children on later lines less of
            // a bounded height spec; no width is counted as used, so each child may ask for the
            // full width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, totalHeight);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The lineWidth > 0 test keeps a child wider than the line on a line of its own
            // instead of leaving an empty line before it. With selfWidth 300 and three children
            // 120 wide, the third gives 240 + 120 = 360 > 300, so the lines are 240 and 120 wide
            // and the height is the sum of both line heights.
            if (lineWidth > 0 && lineWidth + cw > selfWidth) {
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last line is never closed inside the loop, so its width and height are folded in
        // here before padding is added.
        maxWidth = Math.max(maxWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        totalHeight += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at the spec size under AT_MOST and uses the spec size
        // under EXACTLY.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineWidth = 0;
        int lineHeight = 0;
        // Taken from the final bounds rather than the measure spec, so the line breaks match
        // onMeasure only while the two widths agree.
        int selfWidth = r - l - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + cw > selfWidth) {
                lineWidth = 0;
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Each child sits at the top of its line, offset by its own margins; shorter children
            // on a line are not centered vertically.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            left += cw;
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
