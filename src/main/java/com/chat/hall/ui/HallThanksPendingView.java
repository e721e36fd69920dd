/*
 * Builds a fixed 52 x 72 dp tappable tile from layered children: a background icon, flower and
 * label icons, an auto-sized title line, and a time line over a rounded translucent strip.
 * Children are created once and placed by dp margins from the top-left. bind and setTimeText only
 * change text, enabled state and the spoken description. Every child is hidden from accessibility,
 * so the container announces one merged description and reports itself as a Button.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import app.hall.module.DrawableIds;

public final class HallThanksPendingView extends FrameLayout {

    private final TextView titleView;
    private final TextView timeView;
    /**
     * Normalized copies are kept so the description can be rebuilt when only the time changes.
     */
    private String title = "";
    private String time = "";
    private String hint = "";

    public HallThanksPendingView(Context context) {
        super(context);
        setMinimumWidth(dp(52f));
        setMinimumHeight(dp(72f));
        setClickable(true);
        setFocusable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // On API 29 and up, force dark is disabled so the artwork and text colours are drawn as
        // given.
        if (Build.VERSION.SDK_INT >= 29) setForceDarkAllowed(false);

        // Arguments are left, top, width and height in dp on the 52 x 72 design.
        placeView(createIcon(DrawableIds.thanksPendingBackground), 0f, 0f, 52f, 72f);

        final View flower = createIcon(DrawableIds.thanksPendingFlower);
        flower.setTag("hall-thanks-pending-flower");
        placeView(flower, 13f, 30f, 27f, 35f);

        final View rail = createIcon(DrawableIds.thanksPendingLabel);
        rail.setTag("hall-thanks-pending-label");
        placeView(rail, 6f, 6f, 40f, 12f);

        titleView = createTextView(7f);
        titleView.setTag("hall-thanks-pending-title");
        // The title shrinks from 7 sp to 6 sp in 1 sp steps to fit its 40 dp width. The time line
        // below does the same from 8 sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            titleView,
            6,
            7,
            1,
            TypedValue.COMPLEX_UNIT_SP);
        placeView(titleView, 6f, 18f, 40f, 12f);

        final RoundedBackgroundView timeBackground = new RoundedBackgroundView(context);
        makeDecorative(timeBackground);
        // The strip covers the bottom 12 dp (60 + 12 = 72). Its text sits 2 dp in from each side.
        placeView(timeBackground, 0f, 60f, 52f, 12f);
        timeView = createTextView(8f);
        timeView.setTag("hall-thanks-pending-time");
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            timeView,
            6,
            8,
            1,
            TypedValue.COMPLEX_UNIT_SP);
        placeView(timeView, 2f, 60f, 48f, 12f);

        updateContentDescription();
    }

    private ImageView createIcon(int drawableId) {
        final ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableId);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        makeDecorative(icon);
        return icon;
    }

    /**
     * Children take no focus, clicks or accessibility, so the container handles all of them.
     */
    private static void makeDecorative(View view) {
        view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.setFocusable(false);
        view.setClickable(false);
    }

    private int dp(float value) {
        // Rounded to whole pixels. For example, 52 dp at density 2.75 is 143 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void placeView(View view, float left, float top, float width, float height) {
        final LayoutParams params = new LayoutParams(
            dp(width),
            dp(height),
            Gravity.TOP | Gravity.LEFT);
        params.leftMargin = dp(left);
        params.topMargin = dp(top);
        addView(view, params);
    }

    /**
     * Null becomes empty, and line breaks become spaces, so single-line fields and the description
     * stay on one line.
     */
    private static String normalizeText(String value) {
        return value == null ? "" : value.replace('\n', ' ').replace('\r', ' ').trim();
    }

    private TextView createTextView(float size) {
        final TextView text = new AppCompatTextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setTextColor(0xFF4F3707);
        text.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        text.setGravity(Gravity.CENTER);
        text.setIncludeFontPadding(false);
        text.setPadding(0, 0, 0, 0);
        text.setSingleLine(true);
        text.setHorizontallyScrolling(false);
        text.setEllipsize(TextUtils.TruncateAt.END);
        makeDecorative(text);
        return text;
    }

    private void updateContentDescription() {
        // Non-empty parts follow the prefix, each after a full-width comma. For example, title
        // "A", empty time and hint "B" give the prefix, "，A", then "，B".
        final StringBuilder description = new StringBuilder("一键感谢");
        appendPart(description, title);
        appendPart(description, time);
        appendPart(description, hint);
        setContentDescription(description);
    }

    private static void appendPart(StringBuilder description, String part) {
        if (!part.isEmpty()) description.append('，').append(part);
    }

    /** Updates text and enabled state without adding or removing children. */
    public void bind(String thankerName, String timeText, String hintText, boolean enabled) {
        title = normalizeText(thankerName);
        time = normalizeText(timeText);
        hint = normalizeText(hintText);
        titleView.setText(title);
        timeView.setText(time);
        setEnabled(enabled);
        // A disabled tile is dimmed to 55% opacity, and performClick rejects clicks on it.
        setAlpha(enabled ? 1f : 0.55f);
        updateContentDescription();
    }

    /** Refreshes only the time text. */
    public void setTimeText(String timeText) {
        time = normalizeText(timeText);
        timeView.setText(time);
        updateContentDescription();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A parent's EXACTLY spec wins, AT_MOST caps the design size, and UNSPECIFIED keeps it.
        // The result is then passed on as an exact size.
        final int width = resolveSize(dp(52f), widthMeasureSpec);
        final int height = resolveSize(dp(72f), heightMeasureSpec);
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    @Override public boolean performClick() {
        // Click listeners do not run while disabled, even when performClick is called directly.
        return isEnabled() && super.performClick();
    }

    /**
     * Draws the time strip as a translucent white fill with a thin white outline, rounded only at
     * the bottom.
     */
    private static final class RoundedBackgroundView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final Path path = new Path();
        private final float density;

        RoundedBackgroundView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The rect is inset by half the stroke so the outline is not cut at the view edges.
            // Zero radii for the first two corners leave the top square.
            final float strokeWidth = 0.4f * density;
            final float radius = 5f * density;
            rect.set(
                strokeWidth / 2f,
                strokeWidth / 2f,
                getWidth() - strokeWidth / 2f,
                getHeight() - strokeWidth / 2f);
            path.reset();
            path.addRoundRect(
                rect,
                new float[] { 0f, 0f, 0f, 0f, radius, radius, radius, radius },
                Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80FFFFFF);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(path, paint);
        }
    }
}
