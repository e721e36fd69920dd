/*
 * Draws a white popup bubble from a fixed vector path whose logical width is 100 units. draw
 * scales the canvas by width/100 to fit the width, while onBoundsChange fits the height by
 * rebuilding the path with its lower part shifted down. Only that part stretches, and the rest
 * keeps its proportions at density scale. The intrinsic size follows the row count given at
 * construction.
 */
package com.chat.hall.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

public final class PopupBubbleDrawable extends Drawable {
    private final float density;
    private final int rowCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PopupBubbleDrawable(float density, int rowCount) {
        // Density divides the bounds height in onBoundsChange and scales y in draw, so zero,
        // negative, NaN and infinite values are rejected up front.
        if (density <= 0f || Float.isNaN(density) || Float.isInfinite(density)) {
            throw new IllegalArgumentException("A positive display density is required");
        }
        this.density = density;
        // At least two rows are assumed, giving a minimum intrinsic height of 2*35+8 = 78 logical
        // units.
        this.rowCount = Math.max(2, rowCount);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;
        int save = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, bounds.top);
        // X is scaled so the 100-unit path spans the bounds width; y uses only density, because
        // height is handled by the stretched path.
        canvas.scale(bounds.width() / 100f, density);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        // Clamps to 0..255 and skips invalidation when the alpha is unchanged, avoiding a needless
        // redraw.
        int normalized = Math.max(0, Math.min(255, alpha));
        if (paint.getAlpha() == normalized) return;
        paint.setAlpha(normalized);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(100f * density);
    }

    @Override
    public int getIntrinsicHeight() {
        // 35 logical units per row plus a fixed 8, scaled by density.
        return Math.round((rowCount * 35 + 8) * density);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Converts the pixel height to logical units, so 300px at density 2 gives 150.
        float scaleY = bounds.height() / density;
        PathParser.PathDataNode[] nodes = buildPopupPath(scaleY);
        // rewind drops the old contours but keeps the path's internal storage for reuse.
        path.rewind();
        PathParser.PathDataNode.nodesToPath(nodes, path);
    }

    /** Stretches the body vertically: coordinates below y = 39 shift by the extra height. */
    static PathParser.PathDataNode[] buildPopupPath(float scaleY) {
        // A logical height of 78, the two-row intrinsic height, leaves the path as written, and
        // 150 gives deltaY 72. Heights under 20 are treated as 20, so the body shrinks by at most
        // 58 units.
        float deltaY = Math.max(20f, scaleY) - 78f;
        PathParser.PathDataNode[] popupNodes = PathParser.createNodesFromPathData("M20.2568 0.330901C20.6541 -0.1103 21.3459 -0.110301 21.7432 0.330901L27.292 6.49594C27.3559 6.56692 27.4058 6.64315 27.4453 6.72153H94C97.3135 6.72153 99.9997 9.40707 100 12.7205V71.7206C100 75.0343 97.3137 77.7215 94 77.7215H6C2.68645 77.7215 0.000263813 75.035 0 71.7215V12.7215C0 9.40782 2.68629 6.72153 6 6.72153H14.5547C14.5942 6.64315 14.6441 6.56692 14.708 6.49594L20.2568 0.330901Z");
        // A fresh node array is parsed on every call, so the in-place edits below never accumulate
        // across bounds changes.
        if (popupNodes == null) {
            throw new IllegalStateException("Original popup path is missing");
        }
        // Only V nodes, where every value is a y, and C nodes, where every second value from index
        // 1 is a y, are adjusted; a y above 39 is shifted, and smaller ones stay fixed.
        for (PathParser.PathDataNode valueAtModel : popupNodes) {
            float[] params = valueAtModel.mParams;
            if (valueAtModel.mType == 'V') {
                for (int i = 0; i < params.length; ++i) {
                    if (params[i] > 39.0f) params[i] += deltaY;
                }
            } else if (valueAtModel.mType == 'C') {
                for (int i = 1; i < params.length; i += 2) {
                    if (params[i] > 39.0f) params[i] += deltaY;
                }
            }
        }
        return popupNodes;
    }

}
