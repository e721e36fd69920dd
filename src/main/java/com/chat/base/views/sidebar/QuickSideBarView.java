/*
 * A self-drawn index of 27 labels, A to Z and #, in equal-height rows. A touch or drag maps the
 * finger's y to a row, highlights it and reports the letter, its index and the raw y only when the
 * row changes. Every down and move event also reports touching true. Any other action clears the
 * highlight and reports false.
 */
package com.chat.base.views.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A–Z (and #) index bar beside a contact list; touching a letter reports it. */
public class QuickSideBarView extends View {
    public interface OnQuickSideBarTouchListener {
        void onLetterChanged(String letter, int position, float y);

        void onLetterTouching(boolean touching);
    }

    /**
     * The lookahead splits between every character but not before the first, giving 27
     * one-character strings with no empty first entry.
     */
    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("(?!^)");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQuickSideBarTouchListener listener;
    /**
     * −1 means no row is highlighted.
     */
    private int current = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the letters follow the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? 0xFF1E6FFF : Color.GRAY);
            // The text baseline sits three quarters of the way down each row, roughly centring the
            // glyph.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For a height of 540 and y = 100: 100/540·27 = 5.0, which truncates to index 5, "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // The clamp keeps drags above or below the view on A or #.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // onLetterChanged fires only on a row change, but onLetterTouching(true) follows
                // every down or move event.
                if (index != current) {
                    current = index;
                    if (listener != null) listener.onLetterChanged(LETTERS[index], index, event.getY());
                    invalidate();
                }
                if (listener != null) listener.onLetterTouching(true);
                return true;
            default:
                // Up, cancel and every other action end the touch: the highlight is cleared and
                // the bar redraws.
                current = -1;
                if (listener != null) listener.onLetterTouching(false);
                invalidate();
                return true;
        }
    }
}
