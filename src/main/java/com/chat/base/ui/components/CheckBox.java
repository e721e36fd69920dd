/*
 * Draws itself entirely in onDraw with one reused Paint. When checked, or when drawBackground is
 * set, it draws a circle filled in checkedColor, inset by half the stroke width, and adds a tick
 * path over it only when checked. Otherwise it draws an outline in borderColor if hasBorder is
 * set. Every setter stores its value and calls invalidate, so the next draw picks it up.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A round check box drawn by hand: a border when off, a filled circle with a tick when on. */
public class CheckBox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean hasBorder = true;
    private boolean drawBackground;
    private int borderColor = Color.GRAY;
    private int checkedColor = 0xFF1E6FFF;
    private int tickColor = Color.WHITE;
    /**
     * In px; the constructor starts it at 2 dp, while setStrokeWidth takes raw px.
     */
    private float strokeWidth;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    /** The style's colours are given through setColor/setBorderColor; kept for callers that name one. */
    public void setStyle(Context context, int styleRes) {
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        invalidate();
    }

    /** Size in dp. */
    public void setSize(int sizeDp) {
        // Only resizes when layout params already exist; without params the call has no effect.
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        if (getLayoutParams() != null) {
            getLayoutParams().width = px;
            getLayoutParams().height = px;
            requestLayout();
        }
    }

    public void setColor(int checkedColor, int tickColor) {
        this.checkedColor = checkedColor;
        this.tickColor = tickColor;
        invalidate();
    }

    public void setColors(int checkedColor, int tickColor) {
        setColor(checkedColor, tickColor);
    }

    /**
     * The animate flag is not used; the new state appears on the next draw.
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset by half the stroke so the outline stays inside the view; e.g. 48 px wide with a 4
        // px stroke gives r = 24 - 2 = 22.
        float r = Math.min(cx, cy) - strokeWidth / 2f;
        if (checked || drawBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The stroke colour is set even when unchecked, but the tick is drawn only when
            // checked, so drawBackground alone gives a plain filled circle.
            paint.setColor(checked ? tickColor : checkedColor);
            Path tick = new Path();
            // Tick points are fractions of r, so the mark scales with the box.
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            if (checked) canvas.drawPath(tick, paint);
        } else if (hasBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
