/*
 * Computes explicit sizes, margins and layout rules for a chat detail screen whose views are found
 * by ViewIds, in pixels derived from dp constants. applyLayout runs the header pass, then the
 * info-panel pass, then the two-item body pass, because the body's top margin is the value the
 * info pass returns and the body pass in turn positions the view below it. A font scale above 1.1
 * switches the info and body passes to stacked, text-sized arrangements. bindLayout wires
 * listeners so attachment and width changes rerun the layout through scheduleLayout, which keeps
 * at most one posted pass per view, and reapplies window insets on each global layout.
 */
package app.chat.layout;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;

import app.resources.ViewIds;

import java.util.WeakHashMap;

/**
 * All shared state is the pending map below; every method is static.
 */
public abstract class ChatLayoutHelper {

    /**
     * 记录待布局的 view，避免同一 view 被多次加入队列
     */
    private static final WeakHashMap pendingViews = new WeakHashMap();

    /**
     * Measures the text as it would render at a fixed 22sp on a copy of the view's paint, so the
     * view's own paint is not changed, and caps the result at maxWidth; with scaledDensity 3 the
     * text size is 66px.
     */
    private static int measureTextWidth(TextView view, int maxWidth) {
        TextPaint textPaint = new TextPaint(view.getPaint());
        textPaint.setTextSize(22.0f * view.getResources().getDisplayMetrics().scaledDensity);
        return Math.min(maxWidth, (int) Math.ceil(Layout.getDesiredWidth(view.getText(), textPaint)));
    }

    /**
     * 主动触发布局重新计算。
     * view 尚未测量（宽度为 0）时使用屏幕宽度。
     */
    public static void refreshLayout(final View view) {
        int width = view.getWidth();
        if (width <= 0) {
            // screenWidthDp is in dp, so it is converted: 360dp at density 3 gives 1080px.
            width = dpToPx(view, view.getResources().getConfiguration().screenWidthDp);
        }
        applyLayout(view, width);
    }

    public static void applyLayout(final View view, int width) {
        // A width that was never resolved changes nothing.
        if (width <= 0) return;
        applyWindowInsets(view);
        // Above 1.1 the info panel and body switch to stacked layouts whose sizes come from
        // measured text.
        boolean isLargeFont = view.getResources().getConfiguration().fontScale > 1.1f;
        layoutHeader(view, width);
        // The info pass must run before the body pass, since its return value becomes the body's
        // top margin.
        int infoBottom = layoutFooter(view, width, isLargeFont);
        layoutBody(view, width, isLargeFont, infoBottom);
    }

    private static void applyWindowInsets(View rootView) {
        WindowInsetsCompat insetsCompat = androidx.core.view.ViewCompat.getRootWindowInsets(rootView);
        // Without root insets, for example before the view is attached, nothing is dispatched; the
        // global-layout listener retries later.
        if (insetsCompat == null) {
            return;
        }
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(rootView.findViewById(ViewIds.insetsViewFirst), insetsCompat);
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(rootView.findViewById(ViewIds.insetsViewSecond), insetsCompat);
    }

    private static int dpToPx(View view, float dp) {
        // Rounds to the nearest pixel: 14dp at density 2.75 is 38.5 and becomes 39px.
        return Math.round(view.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Sizes one label/value/copy row that is parentWidth wide and returns its height, at least
     * 72dp. Label and value keep copyEndReserve free at their end for the copy view, and both are
     * measured at the width left after that reserve.
     */
    private static int layoutItemRow(View rootView, int parentWidth, boolean isLargeFont, int labelId, int valueId, int copyId) {
        TextView labelView = rootView.findViewById(labelId);
        TextView valueView = rootView.findViewById(valueId);
        View copyView = rootView.findViewById(copyId);

        // 取消值文本的单行限制，允许换行
        valueView.setSingleLine(false);
        valueView.setMaxLines(Integer.MAX_VALUE);
        valueView.setEllipsize(null);

        FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) labelView.getLayoutParams();
        FrameLayout.LayoutParams valueParams = (FrameLayout.LayoutParams) valueView.getLayoutParams();
        FrameLayout.LayoutParams copyParams = (FrameLayout.LayoutParams) copyView.getLayoutParams();

        int copyEndReserve = dpToPx(rootView, 72.0f);

        // Only side by side does the reserve shrink for long values; with large fonts it stays
        // 72dp and the value wraps.
        if (!isLargeFont) {
            int measuredTextWidth = (int) Math.ceil(Layout.getDesiredWidth(valueView.getText(), valueView.getPaint())) + 1;
            int maxAvailableTextWidth = parentWidth
                    - dpToPx(rootView, 14.0f)
                    - copyEndReserve;
            // Example at density 1: parentWidth 300 leaves 214px for text; a 240px value gives
            // adjustedReserve min(72, 300-14-240) = 46, and with a 24px copy view and 8px end
            // margin the floor is 34, so the reserve becomes 46 and the value fits on one line. A
            // 280px value would hit the 34 floor and still wrap.
            if (measuredTextWidth > maxAvailableTextWidth) {
                int minimumReserve = copyParams.width
                        + copyParams.getMarginEnd()
                        + dpToPx(rootView, 2.0f);
                int adjustedReserve = Math.min(
                        copyEndReserve,
                        parentWidth - dpToPx(rootView, 14.0f) - measuredTextWidth
                );
                copyEndReserve = Math.max(minimumReserve, adjustedReserve);
            }

        }

        // Clamped to 1 so a very narrow row still gives StaticLayout a positive width.
        int actualMaxWidth = Math.max(
                1,
                parentWidth
                        - dpToPx(rootView, 14.0f)
                        - copyEndReserve
        );

        // The label is at least 20dp tall; the value sits below it with 15dp above the label and
        // 6dp between, never less than 41dp from the top.
        int labelHeight = Math.max(dpToPx(rootView, 20.0f), measureTextHeight(labelView, actualMaxWidth));
        int valueTopMargin = dpToPx(rootView, 15.0f) + labelHeight + dpToPx(rootView, 6.0f);
        valueTopMargin = Math.max(dpToPx(rootView, 41.0f), valueTopMargin);
        int valueHeight = Math.max(dpToPx(rootView, 16.0f), measureTextHeight(valueView, actualMaxWidth));

        labelParams.height = labelHeight;
        labelParams.setMarginEnd(copyEndReserve);
        labelView.setLayoutParams(labelParams);

        valueParams.height = -2;
        valueParams.topMargin = valueTopMargin;
        valueParams.setMarginEnd(copyEndReserve);
        valueView.setLayoutParams(valueParams);

        // Value top plus value height plus 13dp; the minimums alone sum to 70dp, so short texts
        // get the 72dp floor.
        int rowHeight = valueTopMargin + valueHeight + dpToPx(rootView, 13.0f);
        return Math.max(dpToPx(rootView, 72.0f), rowHeight);
    }

    /**
     * 中部两个条目的布局计算。
     * 条目高度由当前文本的测量结果动态决定。
     */
    private static void layoutBody(View rootView, int parentWidth, boolean isLargeFont, int infoBottom) {
        LinearLayout rowContainer = rootView.findViewById(ViewIds.itemRowContainer);
        View topItem = rootView.findViewById(ViewIds.topItem);
        View bottomItem = rootView.findViewById(ViewIds.bottomItem);
        View divider = rootView.findViewById(ViewIds.itemDivider);

        // A GONE bottom item hides the divider and is left out of the group height, though its row
        // is still measured below.
        boolean hasBottomItem = bottomItem.getVisibility() != View.GONE;
        int containerWidth = Math.max(1, parentWidth - dpToPx(rootView, 24.0f));
        // Side by side, each item gets half of what remains after a 9dp gap: parent 360 at density
        // 1 gives container 336 and (336-9)/2 = 163 per item.
        int availableWidth = !isLargeFont && hasBottomItem
                ? (containerWidth - dpToPx(rootView, 9.0f)) / 2
                : containerWidth;

        int topHeight = layoutItemRow(rootView, availableWidth, isLargeFont, ViewIds.topItemLabel, ViewIds.topItemValue, ViewIds.topItemCopy);
        int bottomHeight = layoutItemRow(rootView, availableWidth, isLargeFont, ViewIds.bottomItemLabel, ViewIds.bottomItemValue, ViewIds.bottomItemCopy);

        // Large fonts stack the items vertically; otherwise zero width with weight 1 splits the
        // row equally between the two items.
        rowContainer.setOrientation(isLargeFont ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        android.widget.LinearLayout.LayoutParams topParams = (android.widget.LinearLayout.LayoutParams) topItem.getLayoutParams();
        android.widget.LinearLayout.LayoutParams bottomParams = (android.widget.LinearLayout.LayoutParams) bottomItem.getLayoutParams();
        int dim = isLargeFont ? -1 : 0;
        bottomParams.width = dim;
        topParams.width = dim;
        bottomParams.weight = isLargeFont ? 0.0f : 1.0f;
        topParams.weight = isLargeFont ? 0.0f : 1.0f;
        topParams.height = isLargeFont ? topHeight : -1;
        bottomParams.height = isLargeFont ? bottomHeight : -1;
        topItem.setLayoutParams(topParams);
        bottomItem.setLayoutParams(bottomParams);

        android.widget.LinearLayout.LayoutParams dividerParams = (android.widget.LinearLayout.LayoutParams) divider.getLayoutParams();
        // The divider serves as a 9dp gap along the stacking direction and is 1px across it.
        dividerParams.width = isLargeFont ? 1 : dpToPx(rootView, 9.0f);
        dividerParams.height = isLargeFont ? dpToPx(rootView, 9.0f) : 1;
        divider.setLayoutParams(dividerParams);
        divider.setVisibility(hasBottomItem ? View.VISIBLE : View.GONE);

        // Stacked, the heights add up with the 9dp gap; side by side, the taller item sets the
        // height for both.
        int groupHeight = isLargeFont
                ? topHeight + (hasBottomItem ? dpToPx(rootView, 9.0f) + bottomHeight : 0)
                : Math.max(topHeight, hasBottomItem ? bottomHeight : 0);
        setViewHeight(rowContainer, groupHeight);
        // The container starts where the info pass ended, and the next view is placed 12dp below
        // the container.
        setTopMargin(rowContainer, infoBottom);

        int footerTop = infoBottom + groupHeight + dpToPx(rootView, 12.0f);
        setTopMargin(rootView.findViewById(ViewIds.footer), footerTop);
    }

    /**
     * Sizes the banner to fit the title and optional subtitle within parentWidth minus 135dp, and
     * places two marker views level with those texts.
     */
    private static void layoutHeader(View rootView, int parentWidth) {
        TextView titleView = rootView.findViewById(ViewIds.headerTitle);
        TextView subtitleView = rootView.findViewById(ViewIds.headerSubtitle);
        int maxWidth = Math.max(1, parentWidth - dpToPx(rootView, 135.0f));
        int titleHeight = measureTextHeight(titleView, maxWidth);
        boolean hasSubtitle = subtitleView.getVisibility() != View.GONE;
        int subtitleHeight = hasSubtitle ? measureTextHeight(subtitleView, maxWidth) : 0;
        int textGroupHeight = titleHeight + (hasSubtitle ? dpToPx(rootView, 10.0f) + subtitleHeight : 0);
        // The banner is at least 60dp; its container is always 57dp taller than the banner.
        int bannerHeight = Math.max(dpToPx(rootView, 60.0f), textGroupHeight);
        View bannerView = rootView.findViewById(ViewIds.headerBanner);
        setViewHeight(bannerView, bannerHeight);
        setViewHeight(rootView.findViewById(ViewIds.headerBannerContainer), bannerHeight + dpToPx(rootView, 57.0f));
        View avatarView = rootView.findViewById(ViewIds.headerAvatar);
        android.widget.FrameLayout.LayoutParams avatarParams = (android.widget.FrameLayout.LayoutParams) avatarView.getLayoutParams();
        avatarParams.gravity = 8388627;
        avatarView.setLayoutParams(avatarParams);

        // Because bannerHeight is max(60dp, textGroupHeight), this branch runs only when the text
        // sets the height, so the two are equal and textTop is simply 54dp. Each marker is centred
        // on its text as if 16dp or 14dp tall: a 40px title at density 1 puts the title marker at
        // 54 + (40-16)/2 = 66.
        if (bannerHeight > dpToPx(rootView, 60.0f)) {
            int textTop = dpToPx(rootView, 54.0f) + (bannerHeight - textGroupHeight) / 2;
            setTopMargin(rootView.findViewById(ViewIds.headerTitleMarker), textTop + (titleHeight - dpToPx(rootView, 16.0f)) / 2);
            int subtitleTop = hasSubtitle
                    ? textTop + titleHeight + dpToPx(rootView, 10.0f) + (subtitleHeight - dpToPx(rootView, 14.0f)) / 2
                    : dpToPx(rootView, 92.0f);
            setTopMargin(rootView.findViewById(ViewIds.headerSubtitleMarker), subtitleTop);
            return;
        }

        // Short text keeps the markers at fixed offsets of 64dp and 92dp.
        setTopMargin(rootView.findViewById(ViewIds.headerTitleMarker), dpToPx(rootView, 64.0f));
        setTopMargin(rootView.findViewById(ViewIds.headerSubtitleMarker), dpToPx(rootView, 92.0f));
    }

    /**
     * Lays out the date and sender panel and the actions view below it, and returns the offset
     * where the body starts. The normal path uses fixed sizes and returns the 95dp panel height;
     * the large-font path sizes everything from the text and returns the actions top plus 18dp.
     */
    private static int layoutFooter(View rootView, int parentWidth, boolean isLargeFont) {
        TextView dateLabelView = rootView.findViewById(ViewIds.dateLabel);
        TextView dateValueView = rootView.findViewById(ViewIds.dateValue);
        TextView senderView = rootView.findViewById(ViewIds.sender);
        View senderCopyView = rootView.findViewById(ViewIds.senderCopy);

        // A single line makes measureTextHeight measure the date unwrapped, whatever width is
        // passed.
        dateValueView.setSingleLine(true);
        int dateLabelHeight = Math.max(dpToPx(rootView, 20.0f), measureTextHeight(dateLabelView, Math.max(1, parentWidth)));
        setViewHeight(dateLabelView, dateLabelHeight);

        RelativeLayout.LayoutParams dateValueParams = (RelativeLayout.LayoutParams) dateValueView.getLayoutParams();
        RelativeLayout.LayoutParams senderParams = (RelativeLayout.LayoutParams) senderView.getLayoutParams();
        RelativeLayout.LayoutParams senderCopyParams = (RelativeLayout.LayoutParams) senderCopyView.getLayoutParams();

        if (!isLargeFont) {
            dateValueParams.width = dpToPx(rootView, 67.4f);
            dateValueParams.height = Math.max(dpToPx(rootView, 26.0f), measureTextHeight(dateValueView, dateValueParams.width));
            dateValueParams.topMargin = dpToPx(rootView, 13.0f);
            setTopMargin(dateLabelView, dpToPx(rootView, 18.0f));
            setTopMargin(rootView.findViewById(ViewIds.dateIcon), dpToPx(rootView, 16.0f));

            // The same params objects are reused on every pass, so rules added by the large-font
            // path are removed before this arrangement's rules are added; otherwise both sets
            // would stay in effect.
            senderParams.removeRule(17);
            senderParams.addRule(16, ViewIds.dateValue);
            senderParams.setMarginStart(0);
            senderParams.topMargin = dpToPx(rootView, 12.0f);
            senderParams.height = dpToPx(rootView, 30.0f);

            // Example at density 1: parent 360 gives 336; with a 50px date label the label width
            // is 92 and the date value 67 (67.4dp rounded), so the sender may use
            // 336-10-67-10-92-40 = 117px.
            int totalWidth = Math.max(1, parentWidth - dpToPx(rootView, 24.0f));
            int labelWidth = dpToPx(rootView, 42.0f)
                    + (int) Math.ceil(Layout.getDesiredWidth(dateLabelView.getText(), dateLabelView.getPaint()));
            int availableWidth = Math.max(
                    1,
                    totalWidth
                            - dpToPx(rootView, 10.0f)
                            - dateValueParams.width
                            - dpToPx(rootView, 10.0f)
                            - labelWidth
                            - dpToPx(rootView, 40.0f)
            );
            senderView.setMaxWidth(availableWidth);
            // Width is measured at 22sp rather than at the view's own text size, capped at the
            // available width.
            senderParams.width = measureTextWidth(senderView, availableWidth);

            senderCopyParams.removeRule(20);
            senderCopyParams.addRule(16, ViewIds.sender);
            senderCopyParams.setMarginStart(0);
            senderCopyParams.setMarginEnd(dpToPx(rootView, 8.0f));
            senderCopyParams.topMargin = dpToPx(rootView, 15.0f);

            dateValueView.setLayoutParams(dateValueParams);
            senderView.setLayoutParams(senderParams);
            senderCopyView.setLayoutParams(senderCopyParams);

            // Fixed panel: 95dp tall with actions at 77dp, and the body starts right after the
            // panel.
            int infoHeight = dpToPx(rootView, 95.0f);
            setViewHeight(rootView.findViewById(ViewIds.infoPanel), infoHeight);
            setTopMargin(rootView.findViewById(ViewIds.infoActions), dpToPx(rootView, 77.0f));
            return infoHeight;
        }

        int totalWidth = Math.max(1, parentWidth - dpToPx(rootView, 24.0f));
        // Large fonts widen the date value to its text plus 18dp, never below the normal 67.4dp,
        // and add 12dp to its measured height.
        dateValueParams.width = Math.max(dpToPx(rootView, 67.4f),
                (int) Math.ceil(Layout.getDesiredWidth(dateValueView.getText(), dateValueView.getPaint()))
                        + dpToPx(rootView, 18.0f));
        dateValueParams.height = Math.max(dpToPx(rootView, 26.0f),
                measureTextHeight(dateValueView, dateValueParams.width) + dpToPx(rootView, 12.0f));

        TextPaint senderPaint = new TextPaint(senderView.getPaint());
        senderPaint.setTextSize(22.0f * rootView.getResources().getDisplayMetrics().scaledDensity);
        // One line at 22sp, font ascent to descent, but at least 30dp.
        int senderTextHeight = Math.max(
                dpToPx(rootView, 30.0f),
                senderPaint.getFontMetricsInt().descent - senderPaint.getFontMetricsInt().ascent
        );
        // Date label and icon are centred in a row at least 24dp tall; the date value, sender and
        // copy view are then centred in a content row below it that is as tall as the larger of
        // date value and sender.
        int avatarRowHeight = Math.max(dpToPx(rootView, 24.0f), dateLabelHeight);
        int contentTop = dpToPx(rootView, 16.0f) + avatarRowHeight + dpToPx(rootView, 10.0f);
        int contentHeight = Math.max(dateValueParams.height, senderTextHeight);

        setTopMargin(dateLabelView, dpToPx(rootView, 16.0f) + (avatarRowHeight - dateLabelHeight) / 2);
        setTopMargin(rootView.findViewById(ViewIds.dateIcon), dpToPx(rootView, 16.0f) + (avatarRowHeight - dpToPx(rootView, 24.0f)) / 2);
        dateValueParams.topMargin = contentTop + (contentHeight - dateValueParams.height) / 2;

        // Rules from the normal path are cleared before this arrangement's rules, for the same
        // reuse reason as above.
        senderParams.removeRule(16);
        senderParams.addRule(17, ViewIds.senderCopy);
        senderParams.setMarginStart(dpToPx(rootView, 8.0f));
        senderParams.height = senderTextHeight;
        senderParams.topMargin = contentTop + (contentHeight - senderTextHeight) / 2;

        // The sender gets the width left after the date value and a further 64dp.
        int senderWidth = Math.max(1, totalWidth - dateValueParams.width - dpToPx(rootView, 64.0f));
        senderView.setMaxWidth(senderWidth);
        senderParams.width = measureTextWidth(senderView, senderWidth);

        senderCopyParams.removeRule(16);
        senderCopyParams.addRule(20);
        senderCopyParams.setMarginStart(dpToPx(rootView, 12.0f));
        senderCopyParams.setMarginEnd(0);
        senderCopyParams.topMargin = contentTop + (contentHeight - dpToPx(rootView, 24.0f)) / 2;

        dateValueView.setLayoutParams(dateValueParams);
        senderView.setLayoutParams(senderParams);
        senderCopyView.setLayoutParams(senderCopyParams);

        // Example at density 1: a 30px date label gives a 30px avatar row and contentTop 56; a
        // 40px date value against a 30px sender makes contentHeight 40, the panel 112, the actions
        // top 129 and the returned offset 147.
        int infoHeight = contentTop + contentHeight + dpToPx(rootView, 16.0f);
        setViewHeight(rootView.findViewById(ViewIds.infoPanel), infoHeight);
        int actionsTop = infoHeight + dpToPx(rootView, 25.0f) - dpToPx(rootView, 8.0f);
        setTopMargin(rootView.findViewById(ViewIds.infoActions), actionsTop);

        int chatHeight = actionsTop + dpToPx(rootView, 18.0f);
        return chatHeight;

    }

    /**
     * Skips setLayoutParams when the height is unchanged, since each setLayoutParams call requests
     * another layout.
     */
    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height == height) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Calling this again on the same view adds another set of listeners.
     */
    public static void bindLayout(final View rootView) {
        // The first pass runs at once, using the screen width if the view has not been measured
        // yet.
        refreshLayout(rootView);
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> onGlobalLayout(rootView);
        // The attach callback fires only on later attachments, so an already attached view gets
        // its global-layout listener here.
        if (androidx.core.view.ViewCompat.isAttachedToWindow(rootView)) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removed on detach so the old observer stops calling it.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        });
        // Each layout change is filtered in onLayoutChange; only width changes queue a new pass.
        rootView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        onLayoutChange(
                                rootView,
                                v,
                                left,
                                top,
                                right,
                                bottom,
                                oldLeft,
                                oldTop,
                                oldRight,
                                oldBottom
                        )
        );
        // A posted pass also follows the immediate one, provided the view is attached when it
        // runs.
        scheduleLayout(rootView);
    }

    /**
     * 全局布局变化时重新应用窗口 insets。
     */
    private static void onGlobalLayout(View rootView) {
        applyWindowInsets(rootView);
    }

    private static void onLayoutChange(
            View rootView,
            View view,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom
    ) {
        // Every computed size depends on width, so height-only changes, including those this
        // helper makes, do not queue another pass.
        if (right - left == oldRight - oldLeft) {
            return;
        }
        scheduleLayout(rootView);
    }

    private static void performPendingLayout(final View rootView) {
        // Cleared first so a later scheduleLayout can queue again, even when this pass stops early
        // for a detached view.
        pendingViews.remove(rootView);
        if (!androidx.core.view.ViewCompat.isAttachedToWindow(rootView)) {
            return;
        }
        refreshLayout(rootView);
        // Both the view and the window's root view request layout so the new params take effect.
        rootView.requestLayout();
        rootView.getRootView().requestLayout();
    }

    public static void scheduleLayout(final View rootView) {
        WeakHashMap map = pendingViews;
        // A queued pass reads the view's width when it runs, so duplicate requests are dropped.
        if (map.containsKey(rootView)) {
            return;
        }
        map.put(rootView, Boolean.TRUE);
        rootView.post(
                () -> performPendingLayout(rootView)
        );
    }

    /**
     * Returns the text's laid-out height at maxWidth plus compound top and bottom padding. When
     * the view is limited to one line, the layout width grows to the full text width so the text
     * is measured unwrapped: a 300px single-line text at maxWidth 100 is measured at 300px.
     */
    private static int measureTextHeight(final TextView textView, int maxWidth) {
        int layoutWidth = maxWidth;
        if (textView.getMaxLines() == 1) {
            layoutWidth = Math.max(
                    maxWidth,
                    (int) Math.ceil(Layout.getDesiredWidth(textView.getText(), textView.getPaint()))
            );
        }
        StaticLayout staticLayout = new StaticLayout(
                textView.getText(),
                textView.getPaint(),
                Math.max(1, layoutWidth),
                android.text.Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                textView.getIncludeFontPadding()
        );
        return staticLayout.getHeight() + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    private static void setTopMargin(View view, int topMargin) {
        // The view's params must be margin params, or the cast throws; as with setViewHeight,
        // unchanged values skip setLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.topMargin == topMargin) {
            return;
        }
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }
}
