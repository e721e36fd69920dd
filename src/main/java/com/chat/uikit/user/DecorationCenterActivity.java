/*
 * Builds a scrollable row of decoration category items, each an icon above a label, from a
 * string-array resource and an icon list. It tracks the selected category index (default 2) and a
 * valid/expired filter; tapping an item or a filter tab updates that state and calls refreshTabs,
 * which restyles all items and both filter tabs. Both values are saved in the instance state and
 * restored, with the category clamped, in initData. A scroll listener moves a small indicator by
 * up to 5dp in step with the row's scroll position. An empty-state view is shown below with the
 * EFFECTS kind and a 69dp top inset.
 */
package com.chat.uikit.user;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.layout.binding.TabsEmptyStateBinding;
import app.res.attr.AttrIds;
import app.res.attr.IdResources;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIdsJ;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.views.WKEmptyStateView;

import utils.ClickHelper;
import label.LabelResources;
import theme.ColorRes;
import utils.DisplayUtils;
import widget.ViewHelper;

public class DecorationCenterActivity extends WKBaseActivity<TabsEmptyStateBinding> {
    /**
     * Filled with the label views in initView; refreshTabs reads all seven slots, so it must not
     * run before initView has filled them.
     */
    private final TextView[] tabViews = new TextView[7];
    private boolean expired;
    /**
     * Index into tabViews of the highlighted category.
     */
    private int category = 2;

    private int dp(float value) {
        return DisplayUtils.dpToPx(value);
    }

    private void onValidClick(View view) {
        expired = false;
        refreshTabs();
    }

    private void onExpiredClick(View view) {
        expired = true;
        refreshTabs();
    }

    private void onCategoryClick(int nextCategory, View view) {
        category = nextCategory;
        refreshTabs();
    }

    private void updateScrollIndicator() {
        // Largest scroll offset: content width plus the scroll view's horizontal padding minus the
        // scroll view's width. With a 600px row, no padding and a 400px view, it is 200.
        int maxScrollX = wkVBinding.categoryContainer.getWidth()
                + wkVBinding.categoryScrollView.getPaddingLeft()
                + wkVBinding.categoryScrollView.getPaddingRight()
                - wkVBinding.categoryScrollView.getWidth();
        // A row that fits gives 0 or less and a ratio of 0, which avoids dividing by zero.
        // Otherwise the ratio is clamped to 0..1; at scrollX 100 of 200 it is 0.5, so the
        // indicator moves half of 5dp.
        float ratio = maxScrollX <= 0
                ? 0f
                : Math.min(1f, Math.max(0f, wkVBinding.categoryScrollView.getScrollX() / (float) maxScrollX));
        wkVBinding.scrollIndicator.setTranslationX(dp(5) * ratio);
    }

    private void refreshTabs() {
        int normalColor = ContextCompat.getColor(this, ColorIds.tabTextNormal);
        for (int index = 0; index < tabViews.length; index++) {
            TextView textView = tabViews[index];
            boolean selected = index == category;
            textView.setSelected(selected);
            ((View) textView.getParent()).setSelected(selected);
            textView.setTextColor(selected
                    ? ContextCompat.getColor(this, ColorIds.tabTextSelected)
                    : normalColor);
            textView.setAlpha(selected ? 1f : 0.7f);
            // A new gradient is made for the selected label on every refresh; unselected labels
            // lose their background.
            textView.setBackground(selected ? createSelectedBackground() : null);
        }
        updateStatusTab(wkVBinding.validTab, !expired);
        updateStatusTab(wkVBinding.expiredTab, expired);
    }

    private void updateStatusTab(TextView textView, boolean selected) {
        textView.setSelected(selected);
        textView.setAlpha(selected ? 1f : 0.7f);
        // Both tabs get a new rounded drawable on every call; the unselected tab is transparent
        // but keeps the same corner radius.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selected ? ContextCompat.getColor(this, ColorIds.statusTabSelected) : Color.TRANSPARENT);
        drawable.setCornerRadius(dp(30));
        textView.setBackground(drawable);
    }

    private GradientDrawable createSelectedBackground() {
        // A left-to-right gradient between two fixed ARGB colors with 30dp rounded corners.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF9D26FF, 0xFF6426FF});
        drawable.setCornerRadius(dp(30));
        return drawable;
    }

    @Override
    protected TabsEmptyStateBinding getViewBinding() {
        return TabsEmptyStateBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(ResourceIdsJ.decorationCenter);
        LabelResources.styleTitle(tvTitle);
    }

    @Override
    protected int getTitleBg(View titleTv) {
        return AttrIds.titleBackground;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Runs only when state is being restored; a fresh start keeps the field defaults.
        if (savedInstanceState == null) return;
        // Clamped to 0..6 so that a saved value can never index past the seven slots of tabViews.
        category = Math.max(0, Math.min(6, savedInstanceState.getInt("decoration_category", 2)));
        expired = savedInstanceState.getBoolean("decoration_expired", false);
    }

    @Override
    protected void initView() {
        View root = findViewById(IdResources.titleBar);
        // Clears the background of the title bar's parent view, so whatever lies behind the title
        // bar shows through.
        if (root != null && root.getParent() instanceof View) {
            ((View) root.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
        ViewHelper.setHeight(wkVBinding.headerView, 189);
        // The header is visible only when ColorRes.isTablet reports a tablet.
        wkVBinding.headerView.setVisibility(ColorRes.isTablet(this) ? View.VISIBLE : View.GONE);
        wkVBinding.emptyStateView.setKind(WKEmptyStateView.Kind.EFFECTS);
        wkVBinding.emptyStateView.setContentTopInsetDp(69);
        int[] icons = {
                DrawableIds.decorationIconFirst,
                DrawableIds.decorationIconSecond,
                DrawableIds.decorationIconThird,
                DrawableIds.decorationIconFourth,
                DrawableIds.decorationIconFifth,
                DrawableIds.decorationIconSixth,
                DrawableIds.decorationIconSeventh
        };
        String[] labels = getResources().getStringArray(LayoutIds.firstLayoutId);
        for (int index = 0; index < labels.length; index++) {
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(dp(56), dp(72));
            // Items are spaced 15dp apart, with no margin before the first.
            if (index > 0) itemParams.setMarginStart(dp(15));
            wkVBinding.categoryContainer.addView(item, itemParams);

            ImageView icon = new ImageView(this);
            icon.setImageResource(icons[index]);
            icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            item.addView(icon, new LinearLayout.LayoutParams(dp(46), dp(46)));

            TextView label = new TextView(this);
            label.setText(labels[index]);
            label.setTextSize(11);
            label.setIncludeFontPadding(false);
            label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(dp(56), dp(20));
            labelParams.topMargin = dp(6);
            item.addView(label, labelParams);
            tabViews[index] = label;

            item.setContentDescription(labels[index]);
            item.setFocusable(true);
            // Copied into a local variable so each click lambda keeps its own index.
            int nextCategory = index;
            ClickHelper.setOnClick(item, view -> onCategoryClick(nextCategory, view));
        }

        wkVBinding.categoryScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(this::updateScrollIndicator);
        // Applies the default or restored selection once all items exist.
        refreshTabs();
    }

    @Override
    protected void initListener() {
        ClickHelper.setOnClick(wkVBinding.validTab, view -> onValidClick(view));
        ClickHelper.setOnClick(wkVBinding.expiredTab, view -> onExpiredClick(view));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read back in initData.
        outState.putInt("decoration_category", category);
        outState.putBoolean("decoration_expired", expired);
        super.onSaveInstanceState(outState);
    }
}
