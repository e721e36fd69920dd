/*
 * Draws a delete badge sized to its bounds. A filled circle in the chosen colour sits under a
 * white horizontal bar, and a vertical bar is added when minus is false. setAlpha stores an
 * overall alpha that draw applies to both the circle and the bars.
 */
package com.chat.base.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A round delete badge: a filled circle with a bar (a cross when not round-only). */
public class DeleteDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean minus;
    private int color = 0xFFF44336;
    private int alpha = 255;

    /** minus: draw a bar (remove) instead of a cross. */
    public DeleteDrawable(boolean minus) {
        this.minus = minus;
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Taking the smaller side keeps the circle inside non-square bounds; 40×30 bounds give r =
        // 15.
        float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // setColor also writes the colour's own alpha, so it is scaled here by the drawable alpha:
        // colour alpha 0xFF with alpha 128 gives 255·128/255 = 128.
        paint.setAlpha((color >>> 24) * alpha / 255);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(alpha);
        // Stroke and bar length follow the radius, so the glyph scales with the badge: r = 20
        // gives a 4 px stroke and a bar from cx−9 to cx+9.
        paint.setStrokeWidth(r / 5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float a = r * 0.45f;
        canvas.drawLine(cx - a, cy, cx + a, cy, paint);
        if (!minus) canvas.drawLine(cx, cy - a, cx, cy + a, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
