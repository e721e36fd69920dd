/*
 * Draws a header defined in a 375×194 design space and stretched to the view. The layers, in
 * order, are a faint purple rotated oval, a rotated purple gradient oval, an artwork bitmap
 * clipped to a card shape joined with an oval, and four small bitmaps fitted into fixed boxes.
 * Later layers paint over earlier ones. Bitmaps are decoded and the clip path is built once in the
 * constructor, so onDraw only scales and paints. glowPaint is shared by the haze and glow steps,
 * so each step resets the shader or alpha it depends on.
 */
package com.chat.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import resources.LoginDrawables;

/* Renders the login header artwork from bitmap resources and drawn shapes. */
public class LoginHeaderArtworkView extends View {
    private static final float DESIGN_WIDTH = 375f;
    private static final float DESIGN_HEIGHT = 194f;

    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Scratch matrix reused by createRotatedOval, which resets it before each use.
     */
    private final Matrix rotation = new Matrix();
    /**
     * Decoded once; any of these may be null, and the draw helpers then skip that image.
     */
    private Bitmap artwork;
    private Bitmap badge;
    private Bitmap icon;
    private Bitmap avatar;
    private Bitmap cornerIcon;

    public LoginHeaderArtworkView(Context context) {
        this(context, null);
    }

    public LoginHeaderArtworkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginHeaderArtworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All drawing for this view, including the path clip in drawArtwork, happens in a software
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        loadBitmaps();
        buildClipPath();
    }

    private void loadBitmaps() {
        artwork = BitmapFactory.decodeResource(getResources(), LoginDrawables.headerArtwork);
        badge = BitmapFactory.decodeResource(getResources(), LoginDrawables.headerBadge);
        icon = BitmapFactory.decodeResource(getResources(), LoginDrawables.headerIcon);
        avatar = BitmapFactory.decodeResource(getResources(), LoginDrawables.headerAvatar);
        cornerIcon = BitmapFactory.decodeResource(getResources(), LoginDrawables.headerCornerIcon);
    }

    private void buildClipPath() {
        // Card outline: a rectangle from (165,11) to (378.5,144) whose bottom edge is raised to
        // y=130 for x below 240. Its right edge at 378.5 lies past the 375 design width.
        Path card = new Path();
        card.moveTo(165f, 11f);
        card.lineTo(378.5f, 11f);
        card.lineTo(378.5f, 144f);
        card.lineTo(240f, 144f);
        card.lineTo(240f, 130f);
        card.lineTo(165f, 130f);
        card.close();

        // Oval centered at (296.0244, 105.0244) with half-axes 48.1177 and 63.6396, rotated 45°.
        // This is the same ellipse drawGlow paints, so the artwork shows through both the card and
        // the glow.
        Path glow = createRotatedOval(239.6055f, 48.6062f, 56.4189f, 56.4182f, 48.1177f, 63.6396f);
        clipPath.set(card);
        clipPath.op(glow, Path.Op.UNION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Separate factors stretch the design frame to the view: a 750×388 view gives 2 and 2,
        // while 750×194 gives 2 and 1.
        float scaleX = getWidth() / DESIGN_WIDTH;
        float scaleY = getHeight() / DESIGN_HEIGHT;
        int savedCount = canvas.save();
        canvas.scale(scaleX, scaleY);

        drawHaze(canvas);
        drawGlow(canvas);
        drawArtwork(canvas);
        drawFitBitmap(canvas, icon, 211.51f, 17.6f, 43.98f, 38.8f);
        drawFitBitmap(canvas, badge, 327f, 0f, 44f, 34f);
        drawFitBitmap(canvas, avatar, 20f, 128f, 44.08f, 45.98f);
        drawFitBitmap(canvas, cornerIcon, 338f, 142f, 28f, 31f);

        canvas.restoreToCount(savedCount);
    }

    private void drawHaze(Canvas canvas) {
        // Clears any shader left on the shared paint so the flat color applies; the color's alpha
        // of 13 makes the haze nearly transparent.
        glowPaint.setShader(null);
        glowPaint.setColor(Color.argb(13, 156, 39, 255));
        // Center (298.0238, 102.0244), half-axes 55.8268 by 73.8354: slightly larger than the glow
        // oval and shifted 2 units right and 3 up from it.
        drawRotatedOval(canvas, 232.5664f, 36.5673f, 65.4574f, 65.4571f, 55.8268f, 73.8354f, glowPaint);
    }

    private void drawGlow(Canvas canvas) {
        int savedCount = canvas.save();
        // The pivot is the oval's center, so the oval turns in place. The gradient endpoints span
        // the oval's unrotated width, so the color change runs along the rotated long axis.
        canvas.rotate(45f, 296.0244f, 105.0244f);
        // Resets the alpha of 13 left by drawHaze; otherwise the gradient would be drawn almost
        // invisible.
        glowPaint.setAlpha(255);
        glowPaint.setShader(new LinearGradient(
                247.9067f, 105.0244f,
                344.14252f, 105.0244f,
                Color.rgb(0x9d, 0x26, 0xff),
                Color.rgb(0x64, 0x26, 0xff),
                Shader.TileMode.CLAMP));
        canvas.drawOval(new RectF(247.90671f, 41.3848f, 344.14212f, 168.664f), glowPaint);
        glowPaint.setShader(null);
        canvas.restoreToCount(savedCount);
    }

    private void drawArtwork(Canvas canvas) {
        if (artwork == null) {
            return;
        }

        int savedCount = canvas.save();
        // The clip is given in design units because the canvas is already scaled. The artwork box
        // extends to y=236, past the 194 design height, and the clip trims it to the card and
        // oval.
        canvas.clipPath(clipPath);
        canvas.drawBitmap(artwork, null, new RectF(175f, 13f, 371.9735f, 236f), bitmapPaint);
        canvas.restoreToCount(savedCount);
    }

    private void drawRotatedOval(Canvas canvas,
                                 float left,
                                 float top,
                                 float dx,
                                 float dy,
                                 float rx,
                                 float ry,
                                 Paint paint) {
        // left+dx and top+dy give the center, and rx and ry are the half-axes, so dx and dy only
        // position the oval and never size it.
        float centerX = left + dx;
        float centerY = top + dy;
        int savedCount = canvas.save();
        canvas.rotate(45f, centerX, centerY);
        canvas.drawOval(new RectF(centerX - rx, centerY - ry, centerX + rx, centerY + ry), paint);
        canvas.restoreToCount(savedCount);
    }

    private void drawFitBitmap(Canvas canvas,
                               @Nullable Bitmap bitmap,
                               float left,
                               float top,
                               float width,
                               float height) {
        if (bitmap == null) {
            return;
        }

        // Aspect-fit example: a 100×50 bitmap (ratio 2) in a 44×34 box (ratio ≈1.29) is
        // width-bound. It is drawn at 44×22 and centered with 6 units of space above and below.
        float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float targetRatio = width / height;
        float drawWidth;
        float drawHeight;

        if (bitmapRatio > targetRatio) {
            drawWidth = width;
            drawHeight = width / bitmapRatio;
        } else {
            drawHeight = height;
            drawWidth = height * bitmapRatio;
        }

        float drawLeft = left + (width - drawWidth) / 2f;
        float drawTop = top + (height - drawHeight) / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight), bitmapPaint);
    }

    /**
     * Builds the same rotated ellipse as drawRotatedOval, but as a Path so it can be combined with
     * Path.op; each call returns a new path.
     */
    private Path createRotatedOval(float left, float top, float dx, float dy, float rx, float ry) {
        float centerX = left + dx;
        float centerY = top + dy;
        Path path = new Path();
        path.addOval(new RectF(centerX - rx, centerY - ry, centerX + rx, centerY + ry), Path.Direction.CW);
        rotation.reset();
        rotation.setRotate(45f, centerX, centerY);
        path.transform(rotation);
        return path;
    }
}
