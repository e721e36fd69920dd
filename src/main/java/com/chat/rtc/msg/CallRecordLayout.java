/*
 * Lays out exactly two children side by side or stacked. onMeasure sums their natural widths,
 * margins and padding and switches to vertical when the sum exceeds the available width, then lets
 * LinearLayout measure normally. In vertical mode onLayout then moves the second child to the
 * container's end edge. With any other child count it behaves as a plain LinearLayout.
 */
package com.chat.rtc.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CallRecordLayout extends LinearLayout {


    public CallRecordLayout(Context context) {
        this(context, null);
    }

    public CallRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Disables baseline alignment so that, when horizontal, children are not shifted to line
        // up their text baselines.
        setBaselineAligned(false);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The standard pass places both children first; only the second child's horizontal
        // position is then overridden.
        super.onLayout(changed, l, t, r, b);
        if (getOrientation() == VERTICAL){
            final int childCount = getChildCount();
            if(childCount == 2){
                View textView = getChildAt(1);
                if(textView.getVisibility() == GONE) return;

                LayoutParams layoutParams1 = (LayoutParams) textView.getLayoutParams();
                int childLeft;
                int childRight;
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    childLeft = getPaddingLeft() + layoutParams1.leftMargin;
                } else {
                    // Example: width 300, right padding 10, right margin 4 and child width 80 give
                    // left 206 and right 286.
                    childLeft = getWidth() - getPaddingRight() - layoutParams1.rightMargin - textView.getMeasuredWidth();
                }
                childRight = childLeft + textView.getMeasuredWidth();
                // Top and bottom keep the values from the standard pass, so only the horizontal
                // position changes.
                int childTop = textView.getTop();
                textView.layout(childLeft, childTop,childRight, textView.getBottom());
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stack the two children vertically when they don't fit side by side
        final int childCount = getChildCount();
        if(childCount == 2){

            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int max = MeasureSpec.getSize(widthMeasureSpec);
            // Children are measured against an AT_MOST limit, or unconstrained, so the sum
            // reflects their own widths rather than a forced parent width.
            final int widthMeasureSpecCopy =
                    mode != MeasureSpec.UNSPECIFIED ?
                            MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST) :
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Summed as long so large widths cannot overflow.
            long linesTotalWidth = (long) getPaddingLeft()  + getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                final View child =getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                layoutParams.resolveLayoutDirection(getLayoutDirection());
                measureChildWithMargins(child, widthMeasureSpecCopy, 0, heightMeasureSpec, 0);
                linesTotalWidth += (long) child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }

            int newOrientation = HORIZONTAL;
            // An UNSPECIFIED width has no limit, so the children stay side by side.
            if (mode != MeasureSpec.UNSPECIFIED && linesTotalWidth > max) {
                newOrientation = VERTICAL;
            }
            if (getOrientation() != newOrientation) {
                setOrientation(newOrientation);
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
