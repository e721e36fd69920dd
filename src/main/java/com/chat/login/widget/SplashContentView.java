/*
 * Lays out the splash content in a 375×812 design frame using one uniform scale: the smaller of
 * the width and height ratios, centered horizontally. The constructor turns three text strings
 * into paths, shears two of them, and moves each so its bounding box starts at a fixed design
 * corner. The two caption lines are drawn as live text from a baseline that is measured the same
 * way. In onDraw the upper block draws at design coordinates, while the subtitle and logo are
 * shifted down by offsetY so they sit against the view's bottom edge.
 */
package com.chat.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import loader.DrawableLoader;
import resources.LoginDrawables;

/*
 * Draws the splash hero and bottom content in one reference-sized coordinate
 * system.
 */
public final class SplashContentView extends View {
    private static final float DESIGN_WIDTH = 375f;
    private static final float DESIGN_HEIGHT = 812f;
    /**
     * Target boxes in design units; buildTextPath aligns only each path's left and top to these,
     * so their right and bottom edges are not enforced.
     */
    private static final RectF hiBounds = new RectF(47.678f, 245.177f, 79.033005f, 262.828f);
    private static final RectF titleBounds = new RectF(34.836f, 296.22f, 188.031f, 319.124f);
    private static final RectF subtitleBounds = new RectF(168.217f, 713.468f, 258.541f, 725.724f);
    /**
     * The logo bitmap is stretched to exactly this 40×40 box, whatever its own aspect ratio.
     */
    private static final RectF logoBounds = new RectF(119f, 700f, 159f, 740f);

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Path hiPath = new Path();
    private final Path titlePath = new Path();
    private final Path subtitlePath = new Path();
    private final Bitmap logo;
    private final Drawable decoration;
    /**
     * Baseline for the first caption line, chosen so the top of its glyphs lands at y=342.818.
     */
    private float baselineY;

    public SplashContentView(Context context) {
        this(context, null);
    }

    public SplashContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        logo = BitmapFactory.decodeResource(getResources(), LoginDrawables.splashLogo);
        decoration = DrawableLoader.getDrawable(context, LoginDrawables.splashDecoration);
        if (decoration != null) {
            // Bounds are in design units; onDraw translates to (35,236) first, so the drawable
            // covers x 35–93 and y 236–277.
            decoration.setBounds(0, 0, 58, 41);
        }
        computeBaseline();
        buildTextPaths();
    }

    private void computeBaseline() {
        captionPaint.setStyle(Paint.Style.FILL);
        captionPaint.setColor(Color.BLACK);
        captionPaint.setTextSize(16f);
        captionPaint.setTypeface(WidgetTypefaces.getBodyTypeface(getContext()));

        Path probe = new Path();
        // 25 is the string's full length, the same text the first drawText call in onDraw uses.
        captionPaint.getTextPath("Built for Live Streaming,", 0, 25, 0f, 0f, probe);
        RectF bounds = new RectF();
        probe.computeBounds(bounds, true);
        // The probe is laid out at baseline 0, so its top is negative; a top of −12, for example,
        // gives a baseline of 354.818.
        baselineY = 342.818f - bounds.top;
    }

    private void buildTextPaths() {
        textPaint.setStyle(Paint.Style.FILL);
        buildTextPath(
                "HI!",
                24f,
                WidgetTypefaces.getTitleTypeface(getContext()),
                7f,
                hiBounds,
                hiPath);
        buildTextPath(
                "TalkLine",
                30f,
                WidgetTypefaces.getDisplayTypeface(getContext()),
                9f,
                titleBounds,
                titlePath);
        buildTextPath(
                "TALK LINE",
                16f,
                WidgetTypefaces.getTitleTypeface(getContext()),
                0f,
                subtitleBounds,
                subtitlePath);
    }

    private void buildTextPath(String text,
                               float textSize,
                               Typeface typeface,
                               float rotationDegrees,
                               RectF targetBounds,
                               Path output) {
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.getTextPath(text, 0, text.length(), 0f, 0f, output);
        if (rotationDegrees != 0f) {
            float radians = (float) Math.toRadians(rotationDegrees);
            Matrix transform = new Matrix();
            // Maps (x,y) to (x − y·sinθ, y·cosθ): a horizontal shear that slants glyphs to the
            // right for positive angles, plus a slight vertical squash. For 7°, a point 20 units
            // above the baseline moves right by about 2.44.
            transform.setValues(new float[]{
                    1f, -(float) Math.sin(radians), 0f,
                    0f, (float) Math.cos(radians), 0f,
                    0f, 0f, 1f
            });
            output.transform(transform);
        }

        RectF bounds = new RectF();
        output.computeBounds(bounds, true);
        // Matching the bounds' top-left to the target's makes placement independent of the font
        // metrics and the shear.
        output.offset(targetBounds.left - bounds.left, targetBounds.top - bounds.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        float hero = getWidth() / DESIGN_WIDTH;
        float footer = getHeight() / DESIGN_HEIGHT;
        // Example: a 1080×2400 view gives ratios 2.88 and ≈2.956, so scale = 2.88 and offsetX = 0.
        // offsetY = 2400/2.88 − 812 ≈ 21.3 design units of extra height.
        float scale = Math.min(hero, footer);
        float offsetX = (getWidth() - DESIGN_WIDTH * scale) / 2f;
        // offsetY is in design units. It is zero when the height ratio sets the scale, and
        // positive when the width ratio does.
        float offsetY = getHeight() / scale - DESIGN_HEIGHT;
        int saved = canvas.save();
        canvas.translate(offsetX, 0f);
        canvas.scale(scale, scale);
        // The clip extends to the view's bottom edge in design units, so the shifted footer stays
        // visible.
        canvas.clipRect(0f, 0f, 375f, DESIGN_HEIGHT + offsetY);

        if (decoration != null) {
            int decorationSave = canvas.save();
            canvas.translate(35f, 236f);
            decoration.draw(canvas);
            canvas.restoreToCount(decorationSave);
        }

        // textPaint is shared: it is white for the greeting, then black for the title and also for
        // the subtitle drawn after the shift.
        textPaint.setColor(Color.WHITE);
        canvas.drawPath(hiPath, textPaint);
        textPaint.setColor(Color.BLACK);
        canvas.drawPath(titlePath, textPaint);
        canvas.drawText("Built for Live Streaming,", 34f, baselineY, captionPaint);
        // The second line sits 30 design units below the first and reuses the measured baseline.
        canvas.drawText("Empowering Hosts & Agencies.", 34f, baselineY + 30f, captionPaint);
        // Footer content sticks to the bottom edge of the view
        canvas.translate(0f, offsetY);
        canvas.drawPath(subtitlePath, textPaint);
        drawLogo(canvas, logo, logoBounds);
        canvas.restoreToCount(saved);
    }

    private void drawLogo(Canvas canvas,
                          @Nullable Bitmap bitmap,
                          RectF bounds) {
        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
    }
}
