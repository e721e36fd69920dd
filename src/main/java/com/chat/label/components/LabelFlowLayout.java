/*
 * Arranges visible children left to right and wraps them onto a new row when the current row runs
 * out of width. onMeasure measures each child with its margins, groups the children into rows and
 * reports the widest row and the summed row heights plus padding. onLayout then replays the same
 * wrapping rule over the measured sizes to place each child. Children must carry
 * MarginLayoutParams, which the param-checking and param-generating overrides ensure.
 */
package com.chat.label.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LabelFlowLayout extends ViewGroup {
    public LabelFlowLayout(Context context) {
        super(context);
    }

    public LabelFlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.ViewGroup
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams, so the casts in onMeasure and onLayout hold.
        return layoutParams instanceof ViewGroup.MarginLayoutParams;
    }

    @Override // android.view.ViewGroup
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new ViewGroup.MarginLayoutParams(-2, -2);
    }

    @Override // android.view.ViewGroup
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new ViewGroup.MarginLayoutParams(getContext(), attributeSet);
    }

    @Override // android.view.ViewGroup
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new ViewGroup.MarginLayoutParams(layoutParams);
    }

    @Override // android.view.ViewGroup
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Width inside the padding that a row may fill, taken from the bounds actually assigned.
        int availableWidth = (right - left) - getPaddingLeft() - getPaddingRight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childCount = getChildCount();
        int index = 0;
        int lineHeight = 0;
        while (index < childCount) {
            View childAt = getChildAt(index);
            // 8 is View.GONE; gone children take no space and are not laid out, while invisible
            // ones still occupy their slot.
            if (childAt.getVisibility() != 8) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                int childWidth = childAt.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                int childHeight = childAt.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                // Wrap to the next line when the child does not fit into the current one
                if (childLeft > getPaddingLeft() && childLeft + childWidth > getPaddingLeft() + availableWidth) {
                    // The first child on a row is never wrapped, so a child wider than the row
                    // stays on its own line instead of leaving an empty row. With a width of 300
                    // and children 120 wide, the third child would end at 360 > 300, so it starts
                    // a new row below the first row's tallest child.
                    childLeft = getPaddingLeft();
                    childTop += lineHeight;
                    lineHeight = 0;
                }
                int x = marginLayoutParams.leftMargin + childLeft;
                int y = marginLayoutParams.topMargin + childTop;
                childAt.layout(x, y, childAt.getMeasuredWidth() + x, childAt.getMeasuredHeight() + y);
                childLeft += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            index++;
        }
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clamped at zero so that padding larger than the spec cannot give a negative row width.
        int availableWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int index = 0;
        int childCount = getChildCount();
        int lineWidth = 0;
        int totalHeight = 0;
        int maxLineWidth = 0;
        int lineHeight = 0;
        while (true) {
            if (index >= childCount) {
                // The last row is never folded into maxLineWidth or totalHeight inside the loop,
                // so it is added here; resolveSize then fits the result to the parent's spec.
                setMeasuredDimension(View.resolveSize(Math.max(maxLineWidth, lineWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), View.resolveSize(totalHeight + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
                return;
            }
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != 8) {
                // heightUsed is the height of finished rows, so later children get less vertical
                // room; widthUsed is 0 because each child may claim a full row.
                measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, totalHeight);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                int childWidth = childAt.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                int childHeight = childAt.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                // Start a new line when the child does not fit into the current one
                if (lineWidth > 0 && lineWidth + childWidth > availableWidth) {
                    maxLineWidth = Math.max(maxLineWidth, lineWidth);
                    totalHeight += lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                }
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            index++;
        }
    }
}
