/*
 * An image view that clips its content to rounded corners and darkens while pressed. setAllCorners
 * turns the dp radius into pixels, and onDraw clips to that rounded rectangle before the image is
 * drawn.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image with rounded corners (radius in dp); pressed it dims. */
public class FilterImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllCorners(int radiusDp) {
        // dp become pixels here, so 8 dp at density 3 gives a 24 px radius.
        radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** Kept for callers; this view draws no stroke. */
    public void setStrokeWidth(int width) {
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A colour filter of translucent black tints the image while pressed; clearColorFilter
        // restores it on release.
        if (pressed) setColorFilter(0x33000000);
        else clearColorFilter();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a zero radius no clipping happens, so square images skip the path work.
        if (radius > 0) {
            // The path is rebuilt on every draw so it follows the view's current size.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The clip must be set before super.onDraw, because only drawing done after it is
            // limited to the rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
