/*
 * Full-screen overlay for one step of a guided tour. It darkens the window, cuts a hole around a
 * view returned by a provider, and places a bubble image, an optional pointer image, a message and
 * two buttons around that hole. Layout is recomputed in onLayout and again at the start of every
 * onDraw in a fixed order: updateTarget, then the buttons, then layoutBubble (which needs the
 * button top), then updatePointerVisibility (which checks all the rectangles). Bubble offsets and
 * pointer anchor points for each step come from a JSON asset keyed by type; when that load fails,
 * the bubble is centered and no pointer is drawn.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HallChatGuideView extends FrameLayout {
    /**
     * Queried on every layout pass, so it may return a different view, or null, as the screen
     * changes. A null or hidden result leaves the mask without a hole.
     */
    public interface TargetProvider {
        View get();
    }

    /**
     * Selects the bubble and pointer bitmaps, the JSON geometry entry, the step number and the
     * step text. Any value other than the four named cases falls back to the default resources and
     * step 1.
     */
    private final String type;
    private final TargetProvider targetProvider;
    private final Bitmap bubbleBitmap;
    private final Bitmap pointerBitmap;
    private final Bitmap highlightBitmap;
    /**
     * Bubble bounds and pointer anchors in pixels of the 3x bubble image; null when the asset or
     * the step entry can't be read.
     */
    private final GuideGeometry geometry;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path holePath = new Path();
    /**
     * targetBounds holds the target in this view's coordinates, clipped to the view; highlightRect
     * is the hole derived from it.
     */
    private final RectF targetBounds = new RectF();
    private final RectF highlightRect = new RectF();
    private final RectF bubbleRect = new RectF();
    private final RectF pointerRect = new RectF();
    private final RectF textRect = new RectF();
    private final RectF primaryButtonRect = new RectF();
    private final RectF secondaryButtonRect = new RectF();
    private final Matrix pointerMatrix = new Matrix();
    /**
     * Reused buffers for screen locations, so a layout pass run from onDraw does not allocate them
     * every frame.
     */
    private final int[] windowLocation = new int[2];
    private final int[] targetLocation = new int[2];
    private final TextView messageView;
    private final FrameLayout primaryButton;
    private final TextView primaryLabel;
    private final FrameLayout secondaryButton;
    private final ImageView secondaryIcon;

    /**
     * Set only by updateTarget and null whenever no usable target was found; onDraw, layoutBubble
     * and updatePointerVisibility all branch on it.
     */
    private View targetView;
    private boolean targetIsImage;
    private boolean showPointer;
    /**
     * Measured message height, or 0 when the message is GONE. layoutBubble uses it to place both
     * the text and the bubble above the primary button.
     */
    private int textHeight;
    private Insets insets = Insets.NONE;

    public HallChatGuideView(Activity activity, String type, TargetProvider targetProvider,
                             String message, Runnable onPrimaryClick, Runnable onSecondaryClick) {
        super(activity);
        this.type = type;
        this.targetProvider = targetProvider;
        // FrameLayout skips onDraw by default; without this call the mask, bubble and pointer
        // would never be drawn.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        maskPaint.setColor(0xDB0D0D0D);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(2));
        // Bitmaps are decoded once per overlay, and the bubble and pointer images depend on type.
        bubbleBitmap = decodeBitmap(bubbleResIdFor(type));
        pointerBitmap = decodeBitmap(pointerResIdFor(type));
        highlightBitmap = decodeBitmap(DrawableIds.highlight);
        geometry = loadGeometry(type);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(13);
        messageView.setGravity(Gravity.CENTER);
        messageView.setIncludeFontPadding(false);
        messageView.setMaxLines(3);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        addView(messageView);
        primaryButton = new FrameLayout(activity);
        primaryButton.setClickable(true);
        primaryButton.setFocusable(true);
        primaryButton.setOnClickListener(v -> runOnPrimaryClick(onPrimaryClick, v));
        primaryLabel = new TextView(activity);
        primaryLabel.setText("mention".equals(type) ? ResIdConstants.mentionGuideButton : ResIdConstants.guideButton);
        primaryLabel.setTextColor(Color.WHITE);
        primaryLabel.setTextSize(16);
        primaryLabel.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        primaryLabel.setIncludeFontPadding(false);
        primaryLabel.setGravity(Gravity.CENTER);
        primaryLabel.setBackgroundResource(DrawableIds.primaryButtonBackground);
        primaryLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The label is hidden from accessibility, so its text is copied onto the clickable
        // container for screen readers.
        primaryButton.setContentDescription(primaryLabel.getText());
        primaryButton.addView(primaryLabel);
        addView(primaryButton);
        secondaryButton = new FrameLayout(activity);
        secondaryButton.setClickable(true);
        secondaryButton.setFocusable(true);
        secondaryButton.setContentDescription(activity.getString(ResIdConstants.guideSecondaryButton));
        secondaryButton.setOnClickListener(v -> runOnSecondaryClick(onSecondaryClick, v));
        secondaryIcon = new ImageView(activity);
        secondaryIcon.setImageResource(DrawableIds.secondaryButtonIcon);
        secondaryIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        secondaryButton.addView(secondaryIcon);
        addView(secondaryButton);
        // Called last because it needs messageView and type to be set.
        setMessage(message);
        // The listener stores the insets for layout; it is removed again in onDetachedFromWindow.
        ViewCompat.setOnApplyWindowInsetsListener(this, this::onApplyInsets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks the framework to dispatch insets once attached, so the listener receives them
        // before the first layout.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewCompat.setOnApplyWindowInsetsListener(this, null);
        // Drops the target reference so a detached overlay does not keep the target view alive.
        targetView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the overlay always fills the space it is
        // given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Button width is 242dp, but at least 24dp narrower than each side of the screen, and
        // never below 1px. Example: on a 360dp-wide screen, min(242, 312) gives 242dp.
        int buttonWidth = Math.max(1, Math.min(dpToPx(242), width - dpToPx(48)));
        primaryButton.measure(exactMeasureSpec(buttonWidth), exactMeasureSpec(dpToPx(48)));
        // The 37dp label sits inside the 48dp touch area; layoutChildren centers it with 5.5dp
        // above and below.
        primaryLabel.measure(exactMeasureSpec(buttonWidth), exactMeasureSpec(dpToPx(37)));
        secondaryButton.measure(exactMeasureSpec(dpToPx(44)), exactMeasureSpec(dpToPx(44)));
        secondaryIcon.measure(exactMeasureSpec(dpToPx(44)), exactMeasureSpec(dpToPx(44)));
        messageView.measure(exactMeasureSpec(Math.max(1, width - dpToPx(32))),
                MeasureSpec.makeMeasureSpec(dpToPx(76), MeasureSpec.AT_MOST));
        // Read later by layoutBubble; a GONE message takes no height.
        textHeight = messageView.getVisibility() == GONE ? 0 : messageView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Laying out again here makes the hole follow the target's current position each time the
        // overlay redraws, not only after a layout pass.
        layoutChildren();
        // 整屏遮罩，目标区域以 EVEN_ODD 方式挖空
        holePath.reset();
        // With EVEN_ODD, points inside both the screen rectangle and the inner shape count as
        // outside, so that shape is left unmasked.
        holePath.setFillType(Path.FillType.EVEN_ODD);
        holePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null) {
            if (targetIsImage) {
                // For image targets, a circle of 30dp radius is cut inside the 64dp highlight
                // square.
                holePath.addCircle(highlightRect.centerX(), highlightRect.centerY(), dpToPx(30), Path.Direction.CW);
            } else {
                holePath.addRoundRect(highlightRect, dpToPx(12), dpToPx(12), Path.Direction.CW);
            }
        }
        canvas.drawPath(holePath, maskPaint);
        // The pointer is drawn before the bubble so that the bubble covers where the two overlap.
        if (showPointer) canvas.drawBitmap(pointerBitmap, pointerMatrix, bitmapPaint);
        if (bubbleBitmap != null && !bubbleRect.isEmpty()) canvas.drawBitmap(bubbleBitmap, null, bubbleRect, bitmapPaint);
        if (targetView != null) {
            if (targetIsImage) {
                // The highlight bitmap covers the hole, so the target's icon is drawn again on top
                // of it.
                canvas.drawBitmap(highlightBitmap, null, highlightRect, bitmapPaint);
                drawTargetIcon(canvas, (ImageView) targetView);
            } else {
                canvas.drawRoundRect(highlightRect, dpToPx(12), dpToPx(12), strokePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the overlay, so the screen underneath stays blocked;
        // the two buttons handle their own clicks first.
        return true;
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // An empty or null message hides the text view, which makes textHeight 0 on the next
        // measure.
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        String description = getContext().getString(ResIdConstants.guideStepDescription, stepNumber(type), resolveStepText(type));
        // The spoken description always starts with the step number and step text, and the message
        // is appended only when it is present.
        setContentDescription(TextUtils.isEmpty(message) ? description : description + "，" + message);
        ViewCompat.setStateDescription(this, description);
        requestLayout();
        invalidate();
    }

    private void layoutChildren() {
        // Skips layout until the view has a size, because every rectangle below is derived from
        // it.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        WindowInsetsCompat currentInsets = ViewCompat.getRootWindowInsets(this);
        // Live root insets are preferred; the value stored by the listener is used only when none
        // are available.
        if (currentInsets != null) insets = currentInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        updateTarget();
        float top = insets.top + dpToPx(12);
        float bottom = getHeight() - insets.bottom;
        // The label top sits at a fixed fraction 624/812 of the height, but at least 122dp above
        // the bottom inset. The touch area then starts 5.5dp higher. Example: height 800px at
        // density 2 gives min(614.8, 556) − 11 = 545px.
        float buttonTop = Math.max(top,
                Math.min(getHeight() * 624f / 812f, bottom - dpToPx(122)) - (dpToPx(48) - dpToPx(37)) / 2f);
        float buttonWidth = primaryButton.getMeasuredWidth();
        primaryButtonRect.set((getWidth() - buttonWidth) / 2f, buttonTop,
                (getWidth() + buttonWidth) / 2f, buttonTop + dpToPx(48));
        // The secondary button sits 50dp below the label top, but is pulled up so that it ends at
        // least 11dp above the bottom inset.
        float secondaryTop = Math.min(buttonTop + (dpToPx(48) - dpToPx(37)) / 2f
                + dpToPx(61) - dpToPx(11), bottom - dpToPx(55));
        secondaryButtonRect.set((getWidth() - dpToPx(44)) / 2f, secondaryTop,
                (getWidth() + dpToPx(44)) / 2f, secondaryTop + dpToPx(44));
        // 按钮挡住高亮目标时整体上移
        if (targetView != null && (RectF.intersects(highlightRect, primaryButtonRect)
                || RectF.intersects(highlightRect, secondaryButtonRect))) {
            float bottomButton = Math.max(primaryButtonRect.bottom, secondaryButtonRect.bottom);
            // Moving both buttons up by this amount puts the lower button's bottom 12dp above the
            // hole. If the primary button would then rise above the top limit, the buttons stay in
            // place and overlap the hole.
            float move = bottomButton - highlightRect.top + dpToPx(12);
            if (primaryButtonRect.top - move >= top) {
                primaryButtonRect.offset(0, -move);
                secondaryButtonRect.offset(0, -move);
            }
        }
        layoutInRect(primaryButton, primaryButtonRect);
        // Child layout coordinates are relative to primaryButton, which centers the 37dp label in
        // its 48dp height.
        primaryLabel.layout(0, (dpToPx(48) - dpToPx(37)) / 2,
                primaryButton.getMeasuredWidth(), (dpToPx(48) + dpToPx(37)) / 2);
        layoutInRect(secondaryButton, secondaryButtonRect);
        // The icon fills the 44dp button.
        secondaryIcon.layout(0, 0, dpToPx(44), dpToPx(44));
        // Must run after the buttons are placed, because it reads primaryButtonRect.top; the
        // pointer check runs last because it tests every other rectangle.
        layoutBubble(top);
        updatePointerVisibility(top, bottom);
    }

    private void layoutBubble(float top) {
        bubbleRect.setEmpty();
        pointerRect.setEmpty();
        // The message ends 24dp above the primary button, and the bubble must fit between the top
        // limit and this line.
        float textTop = primaryButtonRect.top - dpToPx(24) - textHeight;
        if (bubbleBitmap != null && textTop > top) {
            // 几何数据按 3 倍图像素给出
            float scale = Math.min(getResources().getDisplayMetrics().density / 3f,
                    Math.min((getWidth() - dpToPx(24)) / (float) bubbleBitmap.getWidth(),
                            (textTop - top) / bubbleBitmap.getHeight()));
            float width = bubbleBitmap.getWidth() * scale;
            float height = bubbleBitmap.getHeight() * scale;
            // The bubble goes 16dp below the hole. If it would then reach the text, it goes 16dp
            // above the hole instead, and clamping keeps it between the top limit and the text in
            // either case.
            float bubbleTop = targetView == null ? top + dpToPx(40) : highlightRect.bottom + dpToPx(16);
            if (targetView != null && bubbleTop + height > textTop) bubbleTop = highlightRect.top - dpToPx(16) - height;
            bubbleTop = clamp(bubbleTop, top, textTop - height);
            // Shifts the bubble so that the center of the geometry bounds lies over the target's
            // center x. Multiplying by scale × 3 turns image coordinates into screen pixels: for
            // example, 150 × 0.667 × 3 ≈ 300px.
            float bubbleLeft = targetView == null || geometry == null
                    ? (getWidth() - width) / 2f
                    : targetBounds.centerX() - (geometry.bounds.left + geometry.bounds.width() / 2f) * scale * 3f;
            bubbleLeft = clamp(bubbleLeft, dpToPx(12), getWidth() - dpToPx(12) - width);
            bubbleRect.set(bubbleLeft, bubbleTop, bubbleLeft + width, bubbleTop + height);
            // The pointer area is the geometry bounds mapped into screen space within the placed
            // bubble.
            if (geometry != null) {
                pointerRect.set(
                        bubbleLeft + geometry.bounds.left * scale * 3f,
                        bubbleTop + geometry.bounds.top * scale * 3f,
                        bubbleLeft + geometry.bounds.right * scale * 3f,
                        bubbleTop + geometry.bounds.bottom * scale * 3f);
            }
        }
        // Without a bubble, the text keeps its spot above the button, but no higher than the top
        // limit; with a bubble, it starts 8dp below it.
        float textLayoutTop = bubbleRect.isEmpty() ? Math.max(top, textTop) : bubbleRect.bottom + dpToPx(8);
        textRect.set(dpToPx(16), textLayoutTop, getWidth() - dpToPx(16), textLayoutTop + textHeight);
        layoutInRect(messageView, textRect);
    }

    private void updateTarget() {
        // All target state is cleared first, so every early return below leaves the overlay with
        // no hole.
        targetView = null;
        targetBounds.setEmpty();
        highlightRect.setEmpty();
        targetIsImage = false;
        if (targetProvider == null) return;
        View candidate = targetProvider.get();
        Rect visible = new Rect();
        // A candidate is accepted only if it is attached, shown, not fully transparent, has a
        // nonzero size and its center point is inside its own visible area.
        if (candidate == null || !candidate.isAttachedToWindow() || !candidate.isShown() || candidate.getAlpha() <= 0f
                || candidate.getWidth() <= 0 || candidate.getHeight() <= 0
                || !candidate.getLocalVisibleRect(visible) || !visible.contains(candidate.getWidth() / 2, candidate.getHeight() / 2)) return;
        getLocationOnScreen(windowLocation);
        candidate.getLocationOnScreen(targetLocation);
        // Subtracting the overlay's screen position converts the target's screen coordinates into
        // overlay coordinates.
        targetBounds.set(targetLocation[0] - windowLocation[0], targetLocation[1] - windowLocation[1],
                targetLocation[0] - windowLocation[0] + candidate.getWidth(),
                targetLocation[1] - windowLocation[1] + candidate.getHeight());
        // intersect clips targetBounds in place and returns false when the target lies wholly
        // outside the overlay.
        if (!targetBounds.intersect(0, 0, getWidth(), getHeight())) return;
        targetView = candidate;
        targetIsImage = candidate instanceof ImageView;
        if (targetIsImage) {
            // Image targets always get a 64dp square centered on them, whatever their own size.
            highlightRect.set(targetBounds.centerX() - dpToPx(32), targetBounds.centerY() - dpToPx(32),
                    targetBounds.centerX() + dpToPx(32), targetBounds.centerY() + dpToPx(32));
        } else {
            highlightRect.set(targetBounds);
            // Other targets are padded by 6dp on each side, then clipped to the overlay.
            highlightRect.inset(-dpToPx(6), -dpToPx(6));
            highlightRect.intersect(0, 0, getWidth(), getHeight());
        }
    }

    private void updatePointerVisibility(float guideTop, float guideBottom) {
        showPointer = false;
        // The pointer needs a target, a pointer image, geometry and a pointer area, and the bubble
        // must not overlap the hole.
        if (targetView == null || pointerBitmap == null || geometry == null || pointerRect.isEmpty()
                || RectF.intersects(highlightRect, bubbleRect)) return;
        // Both end points lie on the line between the two centers: one on the hole's edge (a
        // circle for image targets) and one on the edge of the bubble's pointer area.
        float[] holePointer = pointOnRectEdge(highlightRect, pointerRect.centerX(), pointerRect.centerY(), targetIsImage);
        float[] bubblePointer = pointOnRectEdge(pointerRect, highlightRect.centerX(), highlightRect.centerY(), false);
        float targetDistance = (float) Math.hypot(holePointer[0] - bubblePointer[0], holePointer[1] - bubblePointer[1]);
        // The pointer is hidden when its ends are closer than 12dp or farther apart than 180dp.
        if (targetDistance < dpToPx(12) || targetDistance > dpToPx(180)) return;
        float cardDistance = (float) Math.hypot(
                geometry.pointerAnchor[0] - geometry.pointerCard[0],
                geometry.pointerAnchor[1] - geometry.pointerCard[1]);
        float scale = getResources().getDisplayMetrics().density / 3f;
        float actualScale = targetDistance / cardDistance;
        // Rejects drawings stretched too far from their natural size: the scale must lie between
        // 0.35 and 1.4 times density/3. Example: at density 3, a card distance of 100 and a target
        // distance of 200 give 2.0, which is rejected.
        if (cardDistance <= 0f || actualScale < 0.35f * scale || actualScale > 1.4f * scale) return;
        // 把指针图上的两个锚点映射到目标边缘和气泡边缘
        pointerMatrix.reset();
        // Two point pairs define translation, rotation and uniform scale, so the image's anchor
        // lands on the hole's edge and its card point on the bubble's edge; false means no such
        // matrix was found.
        if (!pointerMatrix.setPolyToPoly(
                new float[]{geometry.pointerAnchor[0], geometry.pointerAnchor[1], geometry.pointerCard[0], geometry.pointerCard[1]},
                0,
                new float[]{holePointer[0], holePointer[1], bubblePointer[0], bubblePointer[1]},
                0,
                2)) return;
        RectF tail = new RectF(0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight());
        pointerMatrix.mapRect(tail);
        // The mapped bounding box of the whole pointer image must stay on screen between the inset
        // limits and must not touch either button or a visible message.
        if (tail.left < 0 || tail.right > getWidth() || tail.top < guideTop || tail.bottom > guideBottom
                || RectF.intersects(tail, primaryButtonRect) || RectF.intersects(tail, secondaryButtonRect)
                || textHeight > 0 && RectF.intersects(tail, textRect)) return;
        showPointer = true;
    }

    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat windowInsets) {
        // The insets are returned unchanged, so they are not consumed here.
        insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        requestLayout();
        invalidate();
        return windowInsets;
    }

    private void drawTargetIcon(Canvas canvas, ImageView imageView) {
        Drawable source = imageView.getDrawable();
        if (source == null) return;
        // A mutated copy from the constant state is drawn when one exists, so changing bounds here
        // does not move the drawable shown by the target view. The copy takes over the source's
        // state, level, alpha and color filter.
        Drawable drawable = source.getConstantState() == null
                ? source
                : source.getConstantState().newDrawable(getResources()).mutate();
        if (drawable != source) {
            drawable.setState(source.getState());
            drawable.setLevel(source.getLevel());
            drawable.setAlpha(source.getAlpha());
            drawable.setColorFilter(source.getColorFilter());
        }
        // When there is no constant state, the source itself is drawn; its original bounds are
        // restored in the finally block.
        Rect previousBounds = new Rect(drawable.getBounds());
        float size = dpToPx(36);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Fits the drawable inside a 36dp square while keeping its aspect ratio. Example: 200×100
        // gives 36dp×18dp; an unknown intrinsic size is drawn as a full square.
        float aspect = width > 0 && height > 0 ? width / (float) height : 1f;
        float drawWidth = aspect > 1f ? size : size * aspect;
        float drawHeight = aspect > 1f ? size / aspect : size;
        drawable.setBounds(
                Math.round(highlightRect.centerX() - drawWidth / 2f),
                Math.round(highlightRect.centerY() - drawHeight / 2f),
                Math.round(highlightRect.centerX() + drawWidth / 2f),
                Math.round(highlightRect.centerY() + drawHeight / 2f));
        try {
            drawable.draw(canvas);
        } finally {
            drawable.setBounds(previousBounds);
        }
    }

    private Bitmap decodeBitmap(int resId) {
        // BitmapFactory.decodeResource returns null when the resource can't be decoded; the bubble
        // and pointer bitmaps are checked for null before use.
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    private int dpToPx(float dp) {
        // Rounds to whole pixels, so sums of dp values can differ by a pixel from converting their
        // total.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private static float clamp(float value, float min, float max) {
        // When min exceeds max, min wins.
        return Math.max(min, Math.min(value, max));
    }

    private static int exactMeasureSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /**
     * Follows the ray from the rectangle's center toward the target point and stops at the edge. A
     * circle uses half the width as its radius. A rectangle takes the smaller of the two factors
     * that reach a side, with the floors preventing division by zero. Example: a 100×50 box
     * centered at the origin and target (100, 10) give factors 0.5 and 2.5, hence the point (50,
     * 5).
     */
    private static float[] pointOnRectEdge(RectF rect, float targetX, float targetY, boolean circle) {
        float directionX = targetX - rect.centerX();
        float directionY = targetY - rect.centerY();
        float scale;
        if (circle) {
            scale = rect.width() / 2f / Math.max(1f, (float) Math.hypot(directionX, directionY));
        } else {
            scale = Math.min(rect.width() / 2f / Math.max(0.01f, Math.abs(directionX)),
                    rect.height() / 2f / Math.max(0.01f, Math.abs(directionY)));
        }
        return new float[]{rect.centerX() + directionX * scale, rect.centerY() + directionY * scale};
    }

    private static void layoutInRect(View view, RectF rect) {
        view.layout(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    private static void runOnPrimaryClick(Runnable action, View ignored) {
        // A null action is ignored, so a click does nothing.
        if (action != null) action.run();
    }

    private static void runOnSecondaryClick(Runnable action, View ignored) {
        if (action != null) action.run();
    }

    private static int bubbleResIdFor(String type) {
        switch (type) {
            case "report":
                return DrawableIds.reportBubble;
            case "task":
                return DrawableIds.taskBubble;
            case "leave":
                return DrawableIds.leaveBubble;
            case "mention":
                return DrawableIds.mentionBubble;
            default:
                return DrawableIds.defaultBubble;
        }
    }

    private static int pointerResIdFor(String type) {
        switch (type) {
            case "report":
                return DrawableIds.reportPointer;
            case "task":
                return DrawableIds.taskPointer;
            case "leave":
                return DrawableIds.leavePointer;
            case "mention":
                return DrawableIds.mentionPointer;
            default:
                return DrawableIds.defaultPointer;
        }
    }

    /**
     * Reads the whole asset, then takes steps[type]. bubbleBounds is stored as x, y, width and
     * height and converted to left, top, right and bottom. Any failure, such as a missing file or
     * key or a bad number, returns null.
     */
    private GuideGeometry loadGeometry(String type) {
        try (InputStream input = getContext().getAssets().open("group_guide_geometry.json")) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int count;
            while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
            JSONObject step = new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONObject("steps").getJSONObject(type);
            JSONArray bounds = step.getJSONArray("bubbleBounds");
            GuideGeometry result = new GuideGeometry();
            result.bounds.set(
                    (float) bounds.getDouble(0), (float) bounds.getDouble(1),
                    (float) bounds.getDouble(0) + (float) bounds.getDouble(2),
                    (float) bounds.getDouble(1) + (float) bounds.getDouble(3));
            result.pointerAnchor = parsePoint(step.getJSONArray("pointerAnchorPixel"));
            result.pointerCard = parsePoint(step.getJSONArray("pointerCardPixel"));
            return result;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static float[] parsePoint(JSONArray point) throws JSONException {
        // Only the first two entries are read, as x and y.
        return new float[]{(float) point.getDouble(0), (float) point.getDouble(1)};
    }

    private String resolveStepText(String type) {
        int textRes;
        switch (type) {
            case "report":
                textRes = ResIdConstants.guideStepReport;
                break;
            case "task":
                textRes = ResIdConstants.guideStepTask;
                break;
            case "leave":
                textRes = ResIdConstants.guideStepLeave;
                break;
            case "mention":
                textRes = ResIdConstants.guideStepMention;
                break;
            default:
                textRes = ResIdConstants.guideStepDefault;
                break;
        }
        return getContext().getString(textRes);
    }

    /**
     * Fills the step number into the guideStepDescription string built in setMessage.
     */
    private static int stepNumber(String type) {
        switch (type) {
            case "report":
                return 2;
            case "task":
                return 3;
            case "leave":
                return 4;
            case "mention":
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Coordinates are in pixels of the 3x bubble image; layoutBubble scales them to the screen
     * with scale × 3.
     */
    private static final class GuideGeometry {
        final RectF bounds = new RectF();
        float[] pointerAnchor;
        float[] pointerCard;
    }
}
