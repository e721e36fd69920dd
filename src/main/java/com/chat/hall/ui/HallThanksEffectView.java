/*
 * Shows a full-screen dimmed overlay for a ThanksEvent: a scaled card with title, target name,
 * avatar and an optional scrolling barrage text, a row of member barrage chips that drifts
 * sideways, an animation view, a hint text and a close button. The constructor builds the whole
 * view tree once from the event. onMeasure feeds the measured text heights and window insets into
 * PanelLayout.compute and resizes card children from the result. onLayout places the direct
 * children by hand and starts the scroll animators once, after the first layout while attached.
 * release, also run on detach, stops the animators and destroys the animation view, and dismissal
 * reaches the caller at most once.
 */
package com.chat.hall.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import attr.AttrIds;

import com.chat.base.ui.components.AvatarView;
import com.chat.hall.message.ThanksEvent;

import app.hall.module.DrawableIds;
import app.hall.module.ViewIds;

import java.io.InputStream;

/**
 * onLayout is overridden, so the margins on direct children are ignored; only views nested inside
 * cardLayout, contentFrame and closeButton are placed through the margins set by addPositioned.
 */
public final class HallThanksEffectView extends FrameLayout {

    private final FrameLayout cardLayout;

    private final ImageView cardTopImage;

    private final FrameLayout contentFrame;

    private final FrameLayout fadeLayout;

    private final HallThanksAnimationView animationView;

    private final FrameLayout closeButton;

    private final TextView nameView;

    private final TextView messageView;

    private final ScrollView nameScroll;

    private final ScrollView contentScroll;

    private final LinearLayout memberRow;

    private final FrameLayout danmakuContainer;

    private final TextView unavailableView;

    /**
     * Fixed at construction from event.barrage; it decides whether the fade area is shown, the
     * initial contentFrame height and whether the content auto-scroll may run.
     */
    private final boolean hasContent;

    /**
     * Written by onMeasure and read by onLayout, so onLayout depends on a measure pass having run
     * first.
     */
    private PanelLayout layoutMetrics;

    private ObjectAnimator memberAnimator;

    private ObjectAnimator contentScrollAnimator;

    private ObjectAnimator nameScrollAnimator;

    /**
     * Keeps startScrollAnimations to a single run even though onLayout runs many times.
     */
    private boolean animationsStarted;

    private boolean dismissed;

    /**
     * Set by release; it stops a later layout from restarting the animators and blocks the
     * unavailable hint.
     */
    private boolean destroyed;

    public HallThanksEffectView(Activity activity, ThanksEvent event, Runnable onDismiss) {
        super(activity);
        // The semi-transparent black fill covers the whole window behind the card.
        setBackgroundColor(0x99000000);
        setContentDescription("感谢效果，" + event.describeGift());
        setClickable(true);
        // Both the backdrop click and the close button go through this runnable, so whichever
        // comes first triggers onDismiss and the other is dropped by dismissOnce.
        Runnable finish = () -> dismissOnce(onDismiss);
        setOnClickListener(v -> finish.run());
        cardLayout = new FrameLayout(activity);
        cardLayout.setId(ViewIds.THANKS_CARD);
        // Making the card clickable consumes taps on it, so they never reach the backdrop listener
        // that dismisses the overlay.
        cardLayout.setClickable(true);
        cardLayout.setContentDescription(event.title + "，感谢主播" + event.targetName + "，" + event.describeWaves());
        // The image is decoded for a 253dp width, which matches the width it is given just below.
        cardTopImage = createAssetImage("card-top.png", 253);
        cardTopImage.setBackground(createRoundedBackground(Color.WHITE, 16));
        cardTopImage.setClipToOutline(true);
        cardTopImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 118dp height here is temporary; onMeasure replaces it with 118 + sideWidth - 18,
        // which equals 118 again when sideWidth is 18.
        addPositioned(cardLayout, cardTopImage, 18, 33, 253, 118);
        TextView titleView = createTextView(event.title, 20, 0xFF333333);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        addPositioned(cardLayout, titleView, 31, 47, 135, 22);
        nameView = createTextView("感谢主播" + event.targetName, 14, 0xFF333333);
        // createTextView defaults to one ellipsized line, so multi-line wrapping has to be turned
        // back on for the name to grow taller than its 18dp window and be scrolled.
        nameView.setSingleLine(false);
        nameView.setEllipsize(null);
        nameView.setGravity(Gravity.TOP | Gravity.START);
        nameScroll = new ScrollView(activity);
        nameScroll.setTag("hall-thanks-member-name");
        nameScroll.setContentDescription(nameView.getText());
        nameScroll.setVerticalScrollBarEnabled(false);
        nameScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        nameScroll.addView(nameView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        // A finger going down stops the automatic name scroll. Returning false lets the ScrollView
        // still take the gesture for manual scrolling.
        nameScroll.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && nameScrollAnimator != null) {
                nameScrollAnimator.cancel();
            }
            return false;
        });
        addPositioned(cardLayout, nameScroll, 31, 77, 135, 18);
        // The avatar frame is added after the avatar, so it draws on top of it.
        AvatarView cardAvatar = createAvatar(event.targetUid, 90);
        cardAvatar.setStrokeWidth(1.0f);
        cardAvatar.setStrokeColor(AttrIds.AVATAR_STROKE_COLOR);
        addPositioned(cardLayout, cardAvatar, 169, 22, 90, 90);
        ImageView avatarFrame = createAssetImage("avatar-frame.png", 119);
        avatarFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        addPositioned(cardLayout, avatarFrame, 150, 0, 119, 123);
        contentFrame = new FrameLayout(activity);
        contentFrame.setBackground(new GradientCardDrawable());
        // The message wraps freely. onMeasure measures its full height at 246dp width and passes
        // that to PanelLayout.
        messageView = createTextView(event.describeWaves(), 15, 0xFF333333);
        messageView.setSingleLine(false);
        messageView.setEllipsize(null);
        messageView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        messageView.setGravity(Gravity.CENTER);
        addPositioned(contentFrame, messageView, 22, 16, 246, 42);
        contentScroll = new ScrollView(activity);
        contentScroll.setId(ViewIds.THANKS_CONTENT_SCROLL);
        contentScroll.setContentDescription("感谢内容");
        contentScroll.setVerticalScrollBarEnabled(false);
        contentScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        TextView contentView = createTextView(event.barrage, 14, 0xFF333333);
        contentView.setSingleLine(false);
        contentView.setEllipsize(null);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Extra spacing so that each line takes 24dp regardless of the font metrics
        contentView.setLineSpacing(
                dpToPx(24) - (contentView.getPaint().getFontMetrics().descent - contentView.getPaint().getFontMetrics().ascent),
                1.0f
        );
        contentScroll.addView(contentView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        contentScroll.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && contentScrollAnimator != null) {
                contentScrollAnimator.cancel();
            }
            return false;
        });
        // Wrapping the scroll view in FadeEdgeLayout fades the barrage text at its lower edge
        // instead of cutting it off sharply.
        FrameLayout fadeLayout = new FadeEdgeLayout(activity);
        fadeLayout.addView(contentScroll, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        this.fadeLayout = fadeLayout;
        hasContent = PanelLayout.hasVisibleText(event.barrage);
        contentScroll.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        fadeLayout.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        addPositioned(contentFrame, fadeLayout, 22, 62, 246, 72);
        // 145dp with content and 74dp without are the starting heights; onMeasure overrides them
        // with layoutMetrics.contentHeight.
        addPositioned(cardLayout, contentFrame, 0, 103, 290, hasContent ? 145 : 74);
        addView(cardLayout);
        danmakuContainer = new FrameLayout(activity);
        danmakuContainer.setId(ViewIds.THANKS_DANMAKU);
        danmakuContainer.setContentDescription("成员感谢弹幕");
        danmakuContainer.setClipChildren(true);
        memberRow = new LinearLayout(activity);
        memberRow.setGravity(Gravity.CENTER_VERTICAL);
        // One chip is built per barrage item: avatar plus text inside a transparent rounded box
        // with a half-white 1dp outline, all in a single horizontal LinearLayout.
        for (ThanksEvent.BarrageItem barrage : event.barrages) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setContentDescription(barrage.senderName + "的弹幕：" + barrage.text);
            GradientDrawable background = createRoundedBackground(0x00000000, 16);
            background.setStroke(dpToPx(1), 0x80FFFFFF);
            row.setBackground(background);
            AvatarView avatar = createAvatar(barrage.senderUid, 28);
            row.addView(avatar, new LinearLayout.LayoutParams(dpToPx(28), dpToPx(28)));
            TextView textView = createTextView(barrage.text, 13, 0xFFFFFFFF);
            textView.setPadding(dpToPx(6), 0, dpToPx(8), 0);
            row.addView(textView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    dpToPx(28)
            ));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    dpToPx(28)
            );
            // Every chip except the first gets a 36dp left gap, so the gaps sit only between
            // chips.
            if (memberRow.getChildCount() > 0) {
                rowParams.leftMargin = dpToPx(36);
            }
            memberRow.addView(row, rowParams);
        }
        danmakuContainer.addView(memberRow);
        // With no barrage items the strip is hidden, but it is still measured and laid out.
        danmakuContainer.setVisibility(event.barrages.isEmpty() ? View.GONE : View.VISIBLE);
        addView(danmakuContainer);
        unavailableView = createTextView("装扮暂不可用，已播放鲜花", 12, 0xFFFFFFFF);
        unavailableView.setGravity(Gravity.CENTER);
        unavailableView.setVisibility(View.GONE);
        // The animation view reports through showUnavailableHint; the hint view is added after it,
        // so it draws above the animation.
        animationView = new HallThanksAnimationView(activity, event.effect, this::showUnavailableHint);
        addView(animationView);
        addView(unavailableView);
        // The close button is added last, which puts it on top in drawing order and makes it the
        // first child to receive touches.
        closeButton = new FrameLayout(activity);
        closeButton.setId(ViewIds.THANKS_CLOSE);
        closeButton.setContentDescription("关闭感谢效果");
        closeButton.setOnClickListener(v -> finish.run());
        View closeBackground = new View(activity);
        closeBackground.setBackground(createRoundedBackground(Color.WHITE, 16));
        // A 32dp white circle is centred in a 44dp touch area, with 6dp on every side, and the
        // 18dp icon sits 13dp in.
        addPositioned(closeButton, closeBackground, 6, 6, 32, 32);
        ImageView closeIcon = new ImageView(activity);
        closeIcon.setImageResource(DrawableIds.CLOSE_ICON);
        addPositioned(closeButton, closeIcon, 13, 13, 18, 18);
        addView(closeButton);
    }

    // Decodes an asset downsampled by powers of two to roughly the target width
    private ImageView createAssetImage(String assetName, int targetWidth) {
        // Decorative images are hidden from accessibility because the card carries its own
        // description.
        ImageView imageView = new ImageView(getContext());
        imageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        try {
            String assetPath = "hall_thanks/" + assetName;
            // The first pass only reads the image size. The stream is opened again for the real
            // decode because the first read consumed it.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream input = getContext().getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(input, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: a 1012px-wide asset with a target of 253dp at density 2 (506px). 1012/2 =
            // 506 ≥ 506 doubles the sample to 2. Then 1012/4 = 253 < 506 stops the loop, so the
            // bitmap is decoded at 506px. If the width could not be read, the loop never runs and
            // the sample stays 1.
            while (bounds.outWidth / (options.inSampleSize * 2) >= dpToPx(targetWidth)) {
                options.inSampleSize *= 2;
            }
            try (InputStream input = getContext().getAssets().open(assetPath)) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(input, null, options));
            }
        } catch (Exception ignored) {
        }
        return imageView;
    }

    private AvatarView createAvatar(String uid, int size) {
        AvatarView avatarView = new AvatarView(getContext());
        avatarView.setSize((float) size);
        // A corner radius of half the size turns the square avatar into a circle, for example 45dp
        // on a 90dp avatar.
        avatarView.imageView.setShapeAppearanceModel(
                avatarView.imageView.getShapeAppearanceModel()
                        .toBuilder()
                        .setAllCorners(
                                com.google.android.material.shape.CornerFamily.ROUNDED,
                                dpToPx(size / 2f)
                        )
                        .build()
        );
        avatarView.showAvatar(uid, (byte) 1);
        return avatarView;
    }

    /**
     * Defaults to one ellipsized line centred vertically, with font padding off so heights follow
     * the text size; multi-line callers undo the first two settings.
     */
    private TextView createTextView(String text, int textSize, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Rounds to whole pixels. For example, 24dp at density 2.75 is 66px.
     */
    private int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void addPositioned(FrameLayout parent, View child, int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dpToPx(width),
                dpToPx(height)
        );
        params.leftMargin = dpToPx(left);
        params.topMargin = dpToPx(top);
        parent.addView(child, params);
    }

    /**
     * Only the layout params are changed and no layout is requested. This works because onMeasure
     * calls it before measuring cardLayout, so the new values are used in the same pass.
     */
    private void setTopAndHeight(View child, float top, float height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        params.topMargin = dpToPx(top);
        params.height = dpToPx(height);
    }

    private GradientDrawable createRoundedBackground(int color, int radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dpToPx(radiusDp));
        return background;
    }

    /**
     * Guards against a second onDismiss, for example when the backdrop and the close button are
     * both tapped before the overlay is removed.
     */
    private void dismissOnce(Runnable onDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        onDismiss.run();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full size offered by the parent whatever the spec mode, so the overlay always
        // fills the space it is given.
        setMeasuredDimension(availableWidth, availableHeight);
        Insets safeArea = getWindowInsets();
        float density = getResources().getDisplayMetrics().density;
        // Both texts are measured at their final widths with no height limit to learn their full
        // wrapped heights, which PanelLayout needs before any sizes can be derived.
        nameView.measure(makeExactSpec(dpToPx(135)), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        messageView.measure(makeExactSpec(dpToPx(246)), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Every input is converted from pixels to dp, so PanelLayout works in dp and its results
        // go back through dpToPx.
        layoutMetrics = PanelLayout.compute(
                getMeasuredWidth() / density,
                getMeasuredHeight() / density,
                safeArea.top / density,
                safeArea.bottom / density,
                nameView.getMeasuredHeight() / density,
                nameView.getLineHeight() / density,
                messageView.getMeasuredHeight() / density,
                hasContent
        );
        // The layout params of the card's children must be changed before cardLayout.measure
        // below, or the card would be measured with the previous sizes.
        setTopAndHeight(nameScroll, 77, layoutMetrics.sideWidth);
        setTopAndHeight(cardTopImage, 33, 118 + layoutMetrics.sideWidth - 18);
        setTopAndHeight(contentFrame, layoutMetrics.rightEdge, layoutMetrics.contentHeight);
        setTopAndHeight(messageView, 16, layoutMetrics.panelHeight);
        setTopAndHeight(fadeLayout, layoutMetrics.bottomEdge, 72);
        // The card keeps a fixed 290dp width; its height is layoutMetrics.contentBottom.
        cardLayout.measure(makeExactSpec(dpToPx(290)), makeExactSpec(dpToPx(layoutMetrics.contentBottom)));
        animationView.measure(makeExactSpec(dpToPx(198)), makeExactSpec(dpToPx(layoutMetrics.gap)));
        closeButton.measure(makeExactSpec(dpToPx(44)), makeExactSpec(dpToPx(44)));
        // This pass also measures memberRow as a full-width default child. The explicit measure
        // that follows replaces that with the row's natural width, so it has to come second.
        danmakuContainer.measure(makeExactSpec(getMeasuredWidth()), makeExactSpec(dpToPx(28)));
        memberRow.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                makeExactSpec(dpToPx(28))
        );
        // The hint width is clamped at zero so a very narrow overlay never gives a negative size.
        unavailableView.measure(
                makeExactSpec(Math.max(0, getMeasuredWidth() - dpToPx(24))),
                makeExactSpec(dpToPx(24))
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Insets safeArea = getWindowInsets();
        // layoutMetrics must already be set by onMeasure; layout without a prior measure would
        // fail here.
        float scale = layoutMetrics.scale;
        int cardHeight = cardLayout.getMeasuredHeight();
        // Scaling happens around the view's pivot, which defaults to its centre. Because of that,
        // the unscaled box is placed so the scaled card appears at topOffset.
        cardLayout.setScaleX(scale);
        cardLayout.setScaleY(scale);
        int cardLeft = (getWidth() - dpToPx(290)) / 2;
        // Compensate for the vertical shrink of the scaled card around its center
        int cardTop = Math.round(
                dpToPx(layoutMetrics.topOffset) - cardHeight * (1f - scale) / 2f
        );
        cardLayout.layout(
                cardLeft,
                cardTop,
                cardLeft + dpToPx(290),
                cardTop + cardHeight
        );
        // The animation is centred horizontally, with its top at layoutMetrics.trailingEdge.
        int animationTop = dpToPx(layoutMetrics.trailingEdge);
        int animationLeft = (getWidth() - animationView.getMeasuredWidth()) / 2;
        animationView.layout(
                animationLeft,
                animationTop,
                animationLeft + animationView.getMeasuredWidth(),
                animationTop + animationView.getMeasuredHeight()
        );
        // The hint sits 4dp below the animation, capped so its 24dp box ends no lower than
        // getHeight() minus safeArea.bottom.
        int unavailableTop = Math.min(
                animationView.getBottom() + dpToPx(4),
                getHeight() - safeArea.bottom - dpToPx(24)
        );
        unavailableView.layout(
                dpToPx(12),
                unavailableTop,
                getWidth() - dpToPx(12),
                unavailableTop + dpToPx(24)
        );
        // danmakuContainer.layout also lays out memberRow at its left edge; the explicit
        // memberRow.layout that follows must run after it to move the row to the centre.
        int danmakuTop = dpToPx(layoutMetrics.offsetX);
        danmakuContainer.layout(0, danmakuTop, getWidth(), danmakuTop + dpToPx(28));
        int rowLeft = (getWidth() - memberRow.getMeasuredWidth()) / 2;
        memberRow.layout(
                rowLeft,
                0,
                rowLeft + memberRow.getMeasuredWidth(),
                dpToPx(28)
        );
        // The right edge sits 24dp plus safeArea.right in from the view's width; the top is safeArea.top
        // plus 24dp.
        int closeLeft = getWidth() - safeArea.right - dpToPx(24) - dpToPx(44);
        int closeTop = safeArea.top + dpToPx(24);
        closeButton.layout(closeLeft, closeTop, closeLeft + dpToPx(44), closeTop + dpToPx(44));
        // Runs after every child above has been laid out, so startScrollAnimations sees real
        // heights for the scroll distances.
        if (!destroyed && !animationsStarted && isAttachedToWindow()) {
            startScrollAnimations();
        }
    }

    private void startScrollAnimations() {
        // The flag is set before any animator starts, so later layouts never start a second set.
        animationsStarted = true;
        if (memberRow.getChildCount() > 0) {
            // Example: on a 1080px-wide view the row moves linearly from +108px to -324px over 15
            // seconds, then stays at the end position.
            memberAnimator = ObjectAnimator.ofFloat(
                    memberRow,
                    View.TRANSLATION_X,
                    getWidth() * 0.1f,
                    -getWidth() * 0.3f
            );
            memberAnimator.setInterpolator(new LinearInterpolator());
            memberAnimator.setDuration(15000);
            memberAnimator.start();
        }
        // Scrolling is needed only when the wrapped name is taller than its window. A name that
        // fits gives zero, and no animator is created.
        int nameScrollDistance = Math.max(0, nameView.getHeight() - nameScroll.getHeight());
        if (nameScrollDistance > 0) {
            // Animates the scrollY property through setScrollY, pausing 1 second and then
            // scrolling to the bottom over 8 seconds.
            nameScrollAnimator = ObjectAnimator.ofInt(
                    nameScroll,
                    "scrollY",
                    0,
                    nameScrollDistance
            );
            nameScrollAnimator.setStartDelay(1000);
            nameScrollAnimator.setDuration(8000);
            nameScrollAnimator.setInterpolator(new LinearInterpolator());
            nameScrollAnimator.start();
        }
        View contentChild = contentScroll.getChildAt(0);
        // When there is no content the scroll view is GONE and its height is meaningless, so the
        // distance is forced to zero.
        int contentScrollDistance = hasContent && contentChild != null
                ? Math.max(0, contentChild.getHeight() - contentScroll.getHeight())
                : 0;
        if (contentScrollDistance > 0) {
            contentScrollAnimator = ObjectAnimator.ofInt(
                    contentScroll,
                    "scrollY",
                    0,
                    contentScrollDistance
            );
            contentScrollAnimator.setStartDelay(1000);
            contentScrollAnimator.setDuration(8000);
            contentScrollAnimator.setInterpolator(new LinearInterpolator());
            contentScrollAnimator.start();
        }
    }

    private Insets getWindowInsets() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
        // Falls back to Insets.NONE when there are no root insets yet, for example before the view is
        // attached.
        return insets == null
                ? Insets.NONE
                : insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout());
    }

    private int makeExactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /**
     * Called by HallThanksAnimationView. After release it does nothing, so a late callback cannot
     * change a torn-down overlay.
     */
    void showUnavailableHint() {
        if (!destroyed) {
            unavailableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also reachable directly. Once it has run, the destroyed flag keeps onLayout from starting
     * new animators.
     */
    public void release() {
        destroyed = true;
        if (memberAnimator != null) {
            memberAnimator.cancel();
        }
        if (contentScrollAnimator != null) {
            contentScrollAnimator.cancel();
        }
        if (nameScrollAnimator != null) {
            nameScrollAnimator.cancel();
        }
        animationView.destroy();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing on detach stops the animators and the animation view even if the caller never
        // calls release.
        release();
        super.onDetachedFromWindow();
    }

    // Fades out the bottom quarter of its children
    private final class FadeEdgeLayout extends FrameLayout {

        /**
         * DST_IN keeps what is already drawn only where this paint is opaque, scaling its alpha by
         * the paint's alpha.
         */
        private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FadeEdgeLayout(Activity activity) {
            super(activity);
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The offscreen layer keeps DST_IN limited to these children and not to whatever the
            // parent has drawn below.
            int saveCount = canvas.saveLayer(
                    0,
                    0,
                    getWidth(),
                    getHeight(),
                    null
            );
            super.dispatchDraw(canvas);
            // The gradient is rebuilt on each draw so it always matches the current height. It is
            // solid black down to 75% and reaches transparent at the bottom edge.
            fadePaint.setShader(new LinearGradient(
                    0,
                    0,
                    0,
                    getHeight(),
                    new int[] {Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[] {0f, 0.75f, 1f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRect(0, 0, getWidth(), getHeight(), fadePaint);
            // Restoring the layer composites the masked children back onto the parent canvas.
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Paints the content panel: a vertical fill that fades to partly transparent white, followed
     * by a thin light outline with the same 22dp corners.
     */
    private final class GradientCardDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final RectF bounds = new RectF();

        @Override
        public void draw(Canvas canvas) {
            // The shared RectF is reset from getBounds on every draw because the stroke step below
            // shrinks it.
            bounds.set(getBounds());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setShader(new LinearGradient(
                    0,
                    bounds.top,
                    0,
                    bounds.bottom,
                    new int[] {0xFFF7FFF1, 0xFFFFFFFF, 0x99FFFFFF},
                    new float[] {0f, 0.75f, 1f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(
                    bounds,
                    dpToPx(22),
                    dpToPx(22),
                    paint
            );
            // Clearing the shader is required, or the outline would be drawn with the fill
            // gradient instead of its own colour.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xE6FFFFFF);
            paint.setStrokeWidth(dpToPx(1));
            // Insetting by half the stroke width keeps the whole 1dp outline inside the bounds
            // instead of letting half of it be clipped.
            bounds.inset(dpToPx(1) / 2f, dpToPx(1) / 2f);
            canvas.drawRoundRect(
                    bounds,
                    dpToPx(22),
                    dpToPx(22),
                    paint
            );
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
