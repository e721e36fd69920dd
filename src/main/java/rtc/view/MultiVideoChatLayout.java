/*
 * Arranges the visible child views in a centered grid of equal square cells: two columns for up to
 * four children, three columns above that. GONE children take no cell. onMeasure picks the cell
 * size from the width and the height the parent allows, stores it in cellSize and measures each
 * visible child to exactly that square. onLayout reads cellSize back to place the children row by
 * row, so it relies on a measure pass having run first.
 */
package rtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MultiVideoChatLayout extends ViewGroup {
    public int cellSize;

    public MultiVideoChatLayout(Context context) {
        this(context, null);
    }

    public MultiVideoChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiVideoChatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getVisibleChildCount() {
        int childCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                childCount += 1;
            }
        }
        return childCount;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getVisibleChildCount();
        int span = childCount > 4 ? 3 : 2;
        // Rounds the division up, and never gives fewer than one row, so the later gridHeight /
        // rows never divides by zero.
        int rows = Math.max(1, ((childCount + span) - 1) / span);
        // The desired width is the full screen width, resolved against the parent's constraint.
        int width = resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec);
        int paddedWidth = width - getPaddingLeft();
        paddedWidth -= getPaddingRight();
        paddedWidth = Math.max(0, paddedWidth);
        cellSize = paddedWidth / span;
        int paddedHeight = cellSize * rows;
        // The preferred height is at least the width. Example: 5 children at 1080 px with no
        // padding give 3 columns, 2 rows and 360 px cells, so the preferred height is max(1080,
        // 720) = 1080.
        paddedHeight = Math.max(paddedWidth, paddedHeight);
        paddedHeight += getPaddingTop();
        paddedHeight += getPaddingBottom();
        int height = resolveSize(paddedHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int gridHeight = height - getPaddingTop();
        gridHeight -= getPaddingBottom();
        gridHeight = Math.max(0, gridHeight);
        // If the parent allows less height, the cells shrink so every row fits. Example: a height
        // of exactly 600 gives min(360, 300) = 300.
        cellSize = Math.min(cellSize, gridHeight / rows);
        // 1073741824 is MeasureSpec.EXACTLY, so each child must take the square cell size.
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, 1073741824);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(cellSpec, cellSpec);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getVisibleChildCount();
        int span = childCount > 4 ? 3 : 2;
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int visibleIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int row = visibleIndex / span;
            int rowSpan = Math.min(span, childCount - row * span);
            // Once there is more than one row, each row is centered horizontally. Example: 5
            // children at 1080 px with 360 px cells leave row 1 with 2 cells, offset by (1080 -
            // 720) / 2 = 180. A single row always starts at the left padding.
            int rowPadding = childCount > span ? (width - rowSpan * cellSize) / 2 : 0;
            int left = getPaddingLeft() + rowPadding + (visibleIndex % span) * cellSize;
            int top = getPaddingTop() + row * cellSize;
            child.layout(left, top, left + cellSize, top + cellSize);
            visibleIndex += 1;
        }
    }
}
