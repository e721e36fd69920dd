/*
 * Draws a three-part queue action bar from polygon outlines supplied by HallQueueActionGeometry,
 * scaled from a 242 x 40 design grid to the bounds. Paths are built once, when the drawable is
 * created. The task-value segment is intersected with a rounded rectangle on its left, the
 * normal-queue segment on its right, and the task-queue segment stays a plain polygon. Each draw
 * fills the three segments with linear gradients and then outlines the task-value tab. Every paint
 * gets the current alpha and colour filter.
 */
package com.chat.hall.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class QueueActionDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tabPath = buildPath(HallQueueActionGeometry.Segment.TASK_VALUE);
    private final Path taskQueuePath = buildPath(HallQueueActionGeometry.Segment.TASK_QUEUE);
    private final Path normalQueuePath = buildPath(HallQueueActionGeometry.Segment.NORMAL_QUEUE);
    private int alpha = 255;
    private ColorFilter colorFilter;

    @Override public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (bounds.isEmpty()) return;
        // Shapes are laid out on a 242 x 40 design grid.
        final float scaleX = bounds.width() / 242f;
        final float scaleY = bounds.height() / 40f;
        // Saved so the translate and scale are undone before draw returns.
        final int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(scaleX, scaleY);
        // The tab gradient runs vertically to y=40. Each queue segment's gradient spans only its
        // own x range.
        drawGradientPath(canvas, tabPath, 0f, 0f, 0f, 40f, 0xFFFFFFFF, 0xFFFFDBC0);
        drawGradientPath(canvas, taskQueuePath,
            HallQueueActionGeometry.segmentOffset(HallQueueActionGeometry.Segment.TASK_QUEUE), 0f,
            HallQueueActionGeometry.segmentEnd(HallQueueActionGeometry.Segment.TASK_QUEUE), 0f,
            0xFFFF7F0B, 0xFFFF3C26);
        drawGradientPath(canvas, normalQueuePath,
            HallQueueActionGeometry.segmentOffset(HallQueueActionGeometry.Segment.NORMAL_QUEUE), 0f,
            HallQueueActionGeometry.segmentEnd(HallQueueActionGeometry.Segment.NORMAL_QUEUE), 0f,
            0xFF9D26FF, 0xFF6426FF);
        final int clip = canvas.save();
        // The stroke is centred on the edge, so clipping to the tab keeps only the inner 1 design
        // unit of the 2-unit line.
        canvas.clipPath(tabPath);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        // Orange to red across x 0..82. Points past 82 clamp to the end colour.
        strokePaint.setShader(new LinearGradient(0f, 0f, 82f, 0f,
            0xFFFF7F0B, 0xFFFF3C26, Shader.TileMode.CLAMP));
        applyPaintState(strokePaint);
        canvas.drawPath(tabPath, strokePaint);
        canvas.restoreToCount(clip);
        canvas.restoreToCount(save);
    }

    @Override public int getAlpha() {
        return alpha;
    }

    @Override public void setAlpha(int value) {
        // Out-of-range values are clamped to 0..255. An unchanged value skips the redraw.
        final int bounded = Math.max(0, Math.min(255, value));
        if (alpha == bounded) return;
        alpha = bounded;
        invalidateSelf();
    }

    @Override public void setColorFilter(ColorFilter value) {
        if (colorFilter == value) return;
        colorFilter = value;
        invalidateSelf();
    }

    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    private void drawGradientPath(Canvas canvas, Path path, float startX, float startY,
        float endX, float endY, int startColor, int endColor) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(new LinearGradient(startX, startY, endX, endY,
            startColor, endColor, Shader.TileMode.CLAMP));
        applyPaintState(fillPaint);
        canvas.drawPath(path, fillPaint);
    }

    private void applyPaintState(Paint paint) {
        paint.setAlpha(alpha);
        paint.setColorFilter(colorFilter);
    }

    private static Path buildPath(HallQueueActionGeometry.Segment segment) {
        final float[] coordinates = HallQueueActionGeometry.buildShapePoints(segment);
        final Path path = new Path();
        path.moveTo(coordinates[0], coordinates[1]);
        // Coordinates are flat x,y pairs. The first pair starts the outline and each later pair
        // adds a straight edge.
        for (int index = 2; index < coordinates.length; index += 2) {
            path.lineTo(coordinates[index], coordinates[index + 1]);
        }
        path.close();
        if (!HallQueueActionGeometry.isTaskValue(segment)
            && !HallQueueActionGeometry.isNormalQueue(segment)) return path;
        // End segments are clipped to a rounded rectangle on their outer side.
        final float offset = HallQueueActionGeometry.segmentOffset(segment);
        final float end = HallQueueActionGeometry.segmentEnd(segment);
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left. The
        // task-value segment gets 20-unit corners on the left, the normal-queue segment on the
        // right, and 2-unit corners elsewhere.
        final float[] radii = HallQueueActionGeometry.isTaskValue(segment)
            ? new float[] {20f, 20f, 2f, 2f, 2f, 2f, 20f, 20f}
            : new float[] {2f, 2f, 20f, 20f, 20f, 20f, 2f, 2f};
        final Path clipped = new Path();
        clipped.addRoundRect(new RectF(offset, 0f, end, 40f), radii, Path.Direction.CW);
        // Keeps the polygon only where it lies inside the rounded rectangle spanning the segment's
        // x range at full height.
        clipped.op(path, Path.Op.INTERSECT);
        return clipped;
    }
}
