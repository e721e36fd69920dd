/*
 * Draws a bubble outline whose left corners are square and whose right end is fully rounded,
 * defined once in an 80×34 design space and stretched to the drawable's bounds. Each draw fills
 * the path with a vertical gradient, then strokes the same path with a diagonal gradient clipped
 * to the path's interior. The stored alpha and color filter are pushed into the shared paint
 * before each of the two passes, so both passes honor setAlpha and setColorFilter.
 */
package com.chat.hall.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

final class BubbleDrawable extends Drawable {
    private int alpha = 255;
    private ColorFilter colorFilter;
    private final Paint paint;
    private final Path path;

    BubbleDrawable() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved right end.
        Paint paint = new Paint(1);
        this.paint = paint;
        Path path = new Path();
        this.path = path;
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. 17 is
        // half of the 34 height, so the right side becomes a half circle.
        float[] radii = {0.0f, 0.0f, 17.0f, 17.0f, 17.0f, 17.0f, 0.0f, 0.0f};
        RectF rectF = new RectF(0.0f, 0.0f, 80.0f, 34.0f);
        path.addRoundRect(rectF, radii, Path.Direction.CW);
    }

    private void applyPaint() {
        this.paint.setAlpha(alpha);
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // The outer save is undone last, so the translate and scale never leak to the caller's
        // canvas.
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // This maps design units to pixels. For example, bounds of 160×68 give scales 2 and 2, so
        // the 2-unit stroke draws 4 px wide.
        canvas.scale(bounds.width() / 80.0f, bounds.height() / 34.0f);
        this.paint.setStyle(Paint.Style.FILL);
        Paint fillPaint = this.paint;
        int[] fillColors = {1308622847, 1306573567};
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        Shader linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 34.0f, fillColors, (float[]) null, tileMode);
        fillPaint.setShader(linearGradient);
        applyPaint();
        canvas.drawPath(this.path, this.paint);
        int clipSave = canvas.save();
        // A stroke is centered on the outline, so clipping to the path keeps only its inner half
        // inside the bubble.
        canvas.clipPath(this.path);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f);
        Paint strokePaint = this.paint;
        int[] strokeColors = {-1, -1652481, -529153, 16248063};
        float[] strokePositions = {0.0f, 0.149f, 0.5096f, 1.0f};
        LinearGradient strokeGradient = new LinearGradient(0.0f, 0.0f, 80.0f, 34.0f, strokeColors, strokePositions, tileMode);
        strokePaint.setShader(strokeGradient);
        // This is called again because the same Paint was just given a new style and shader.
        applyPaint();
        canvas.drawPath(this.path, this.paint);
        canvas.restoreToCount(clipSave);
        canvas.restoreToCount(save);
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public int getOpacity() {
        // -3 equals PixelFormat.TRANSLUCENT, since the gradients are partly transparent.
        return -3;
    }

    @Override
    public void setAlpha(int i) {
        // The value is clamped to 0..255, so 300 becomes 255. The redraw is skipped when nothing
        // changes.
        int max = Math.max(0, Math.min(255, i));
        if (this.alpha == max) {
            return;
        }
        this.alpha = max;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }
}
