/*
 * Fills a white rounded panel whose top edge rises into a tab on the left when phoneSelected is
 * true and on the right otherwise. The outline is defined in a 351×538 design space and stretched
 * to the view. setPhoneSelected updates the flag and requests a redraw, and onDraw rebuilds the
 * path from the flag on every draw, so the drawn shape always matches the current flag.
 */
package com.chat.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/* Draws a white panel with a cutout notch anchored to the active auth mode. */
public class AuthPanelBackgroundView extends View {
    /**
     * Design-space size; onDraw divides the view size by these to get separate x and y scale
     * factors, so the panel stretches to any aspect ratio instead of keeping its proportions.
     */
    private static final float PANEL_WIDTH = 351f;
    private static final float PANEL_HEIGHT = 538f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path panelPath = new Path();
    /**
     * Starts true, so before any setPhoneSelected call the tab is on the left.
     */
    private boolean phoneSelected = true;

    public AuthPanelBackgroundView(Context context) {
        this(context, null);
    }

    public AuthPanelBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthPanelBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.WHITE);
    }

    private void buildPanelPath() {
        panelPath.reset();
        // Phone case: the outline runs counterclockwise from the top-left, with the tab reaching
        // y=0 between x=24 and 148; an S-curve then drops to the body's top edge at y=44, which
        // runs from x=207 to the right corner.
        if (phoneSelected) {
            panelPath.moveTo(24f, 0f);
            panelPath.quadTo(0f, 0f, 0f, 24f);
            panelPath.lineTo(0f, 514f);
            panelPath.quadTo(0f, 538f, 24f, 538f);
            panelPath.lineTo(327f, 538f);
            panelPath.quadTo(351f, 538f, 351f, 514f);
            panelPath.lineTo(351f, 68f);
            panelPath.quadTo(351f, 44f, 327f, 44f);
            panelPath.lineTo(207f, 44f);
            panelPath.cubicTo(188f, 44f, 184f, 34f, 178f, 19f);
            panelPath.cubicTo(173f, 7f, 165f, 0f, 148f, 0f);
            panelPath.close();
        } else {
            // Mirror case: the body's top edge at y=44 is on the left, and the raised tab spans
            // x=203 to 327 at y=0, joined by a curve that ends at x=144.
            panelPath.moveTo(24f, 44f);
            panelPath.quadTo(0f, 44f, 0f, 68f);
            panelPath.lineTo(0f, 514f);
            panelPath.quadTo(0f, 538f, 24f, 538f);
            panelPath.lineTo(327f, 538f);
            panelPath.quadTo(351f, 538f, 351f, 514f);
            panelPath.lineTo(351f, 24f);
            panelPath.quadTo(351f, 0f, 327f, 0f);
            panelPath.lineTo(203f, 0f);
            panelPath.cubicTo(186f, 0f, 178f, 7f, 173f, 19f);
            panelPath.cubicTo(167f, 34f, 163f, 44f, 144f, 44f);
            panelPath.close();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scaleX = getWidth() / PANEL_WIDTH;
        float scaleY = getHeight() / PANEL_HEIGHT;
        // Restoring to this count after drawing keeps the stretch from affecting anything the
        // canvas draws after this view.
        int savedCount = canvas.save();
        canvas.scale(scaleX, scaleY);
        buildPanelPath();
        canvas.drawPath(panelPath, fillPaint);
        canvas.restoreToCount(savedCount);
    }

    public void setPhoneSelected(boolean selected) {
        // An unchanged value returns early, so no redraw is requested.
        if (phoneSelected == selected) {
            return;
        }

        phoneSelected = selected;
        invalidate();
    }

}
