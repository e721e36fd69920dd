/*
 * Draws a badge as a rounded rectangle filled with a resource bitmap stretched to its bounds, or
 * with a diagonal gradient when no bitmap is available. create first checks the badge type against
 * TopCardUtil.styleForType. It then maps the trimmed badge name to a drawable id and decodes that
 * id through a static cache keyed by resource id, so repeated badges share one Bitmap. draw
 * rebuilds the shader from the current bounds on every call, and alpha and color filter both go
 * onto the one Paint the instance owns.
 */
package com.chat.hall.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import app.hall.module.DrawableIds;

final class BadgeDrawable extends Drawable {
    /**
     * Static and unsynchronized, so it is shared by every instance; an entry is reused only while
     * it is not recycled, and a recycled entry is replaced by a fresh decode.
     */
    private static final Map<Integer, Bitmap> bitmapCache = new HashMap<>();

    private final Bitmap bitmap;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF contentRect = new RectF();

    private BadgeDrawable(Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        this.radius = radius;
    }

    /**
     * Null, blank or unknown names give 0, which loadBadgeBitmap reads as no resource; the name is
     * trimmed first, so " charm " still matches "charm".
     */
    private static int badgeResourceId(String badge) {
        String value = badge == null ? "" : badge.trim();
        switch (value) {
            case "newcomer": return DrawableIds.badge_newcomer;
            case "charm": return DrawableIds.badge_charm;
            case "weekly_rank": return DrawableIds.badge_weekly_rank;
            case "daily_rank": return DrawableIds.badge_daily_rank;
            case "active": return DrawableIds.badge_active;
            case "lights_out": return DrawableIds.badge_lights_out;
            default: return 0;
        }
    }

    /**
     * Returns null for an unmapped badge or a failed decode; a failed decode is not cached, so the
     * next call tries to decode again.
     */
    private static Bitmap loadBadgeBitmap(Resources resources, String badge) {
        int resId = badgeResourceId(badge);
        if (resId == 0) return null;
        Bitmap cached = bitmapCache.get(resId);
        if (cached != null && !cached.isRecycled()) return cached;
        Bitmap decoded = BitmapFactory.decodeResource(resources, resId);
        if (decoded != null) bitmapCache.put(resId, decoded);
        return decoded;
    }

    /**
     * Returns null when TopCardUtil gives no style for the badge; otherwise a drawable is returned
     * even if the bitmap is null, and draw then falls back to the gradient.
     */
    static BadgeDrawable create(Resources resources, String badge, float radius) {
        if (TopCardUtil.styleForType(badge) == null) return null;
        return new BadgeDrawable(loadBadgeBitmap(resources, badge), radius);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Returning early also keeps the scale computation below away from zero-size bounds.
        if (bounds.isEmpty()) return;
        contentRect.set(bounds);
        if (bitmap != null) {
            // The two scales are independent, so the bitmap stretches to fill without keeping its
            // aspect ratio; a 40x20 bitmap in 80x30 bounds gives scaleX 2.0 and scaleY 1.5.
            float scaleX = contentRect.width() / bitmap.getWidth();
            float scaleY = contentRect.height() / bitmap.getHeight();
            matrix.setScale(scaleX, scaleY);
            // Translating after scaling puts the bitmap's origin on the bounds' top-left corner
            // rather than on the canvas origin.
            matrix.postTranslate(contentRect.left, contentRect.top);
            // CLAMP repeats edge pixels into any uncovered sliver instead of tiling the image.
            BitmapShader shader = new BitmapShader(
                    bitmap,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP
            );
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        } else {
            // 没有位图时使用渐变色绘制。
            paint.setShader(new LinearGradient(
                    contentRect.left,
                    contentRect.top,
                    contentRect.right,
                    contentRect.bottom,
                    0xFFF6FAFD,
                    0xFFBFC3CB,
                    Shader.TileMode.CLAMP
            ));
        }
        // The same radius is used for both corner axes, and whichever shader was set above fills
        // the shape.
        canvas.drawRoundRect(contentRect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // invalidateSelf asks the host to redraw so the new alpha becomes visible.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the rounded corners leave transparent pixels
        // whatever the content.
        return PixelFormat.TRANSLUCENT;
    }
}
