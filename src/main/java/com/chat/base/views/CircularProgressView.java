/*
 * Draws a ring-shaped progress indicator. setProgress clamps its value to 0–100 and redraws, and
 * setProgColor changes only the filled arc. onDraw first paints a faint full ring, then the
 * coloured arc from the top.
 */
package com.chat.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise by progress (0-100). */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progColor = 0xFF1E6FFF;
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgColor(int color) {
        progColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 3 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        // Insetting by the whole stroke width keeps the stroke, which straddles the oval's edge,
        // inside the view.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x33FFFFFF);
        // A translucent white full circle forms the track behind the arc.
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(progColor);
        // Start angle −90 is twelve o'clock; the sweep is 360·progress/100, so progress 25 draws a
        // quarter ring.
        canvas.drawArc(rect, -90, 360f * progress / 100f, false, paint);
    }
}
