/*
 * Styles tab labels and title bars. createTabLabel builds a tab button and reapplies its text
 * gradient after every layout. applySelectedStyle sets the selected state, background and text
 * color, then refreshes the same gradient. updateGradient reads the selected state, so setSelected
 * must run before it. applyTitleStyle always restyles the title text, and centers the title and
 * resizes its bar and icon only when the expected chain of parent layouts is present.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.attr.IdResources;

import res.ColorRes;
import app.hall.module.DrawableIds;

abstract class ViewStyler {
    static TextView createTabLabel(Context context, String text) {
        TextView label = PopupHelper.createOptionButton(context, text, null);
        label.setIncludeFontPadding(false);
        label.setMinimumHeight(HallViewFactory.dpToPx(context, 30.0F));
        int padding = HallViewFactory.dpToPx(context, 4.0F);
        label.setPadding(0, padding, 0, padding);
        // The gradient coordinates depend on the view's width, so they are recomputed after each
        // layout; otherwise a resized label would keep a gradient sized for its old width.
        label.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                updateGradient(label));
        return label;
    }

    static void applySelectedStyle(TextView view, boolean selected) {
        view.setSelected(selected);
        // The selected background and text color are chosen together here, and updateGradient then
        // adds or clears the gradient to match.
        view.setBackgroundResource(selected ? DrawableIds.selectedBackground : DrawableIds.normalBackground);
        view.setTextColor(selected
                ? HallViewFactory.getBorderColor(view.getContext())
                : ContextCompat.getColor(view.getContext(), ColorRes.normalTextColor));
        updateGradient(view);
    }

    // Selected labels get a horizontal gradient spanning exactly the centered text.
    private static void updateGradient(TextView view) {
        if (!view.isSelected()) {
            // Clearing the shader returns unselected labels to their plain text color.
            view.getPaint().setShader(null);
            view.invalidate();
            return;
        }

        CharSequence text = view.getText();
        // The width has a floor of 1, so empty text still gives distinct gradient start and end
        // points.
        float textWidth = Math.max(1f, view.getPaint().measureText(text.toString()));
        // The text is centered in the content width: a width of 200 with paddings of 10 each and
        // text 80 wide gives a start of 50, and text wider than the content starts at 0.
        float startX = Math.max(0f, (view.getWidth()
                - view.getCompoundPaddingLeft()
                - view.getCompoundPaddingRight()
                - textWidth) / 2f);

        // CLAMP extends the end colors past the text span instead of repeating the gradient.
        view.getPaint().setShader(new LinearGradient(
                startX,
                0,
                startX + textWidth,
                0,
                HallViewFactory.getBorderColor(view.getContext()),
                ContextCompat.getColor(view.getContext(), ColorRes.gradientEndColor),
                Shader.TileMode.CLAMP));
        view.invalidate();
    }


    /**
     * Centers a title label inside its title bar (TextView -> LinearLayout -> LinearLayout -> RelativeLayout)
     * and restyles the title bar's icon.
     */
    static void applyTitleStyle(TextView view) {
        Context context = view.getContext();
        view.setTextSize(16);
        view.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL));
        view.setTextColor(ContextCompat.getColor(context, ColorRes.titleText));
        view.setIncludeFontPadding(false);
        view.setGravity(Gravity.CENTER);

        ViewParent parent1 = view.getParent();
        // If any link in the parent chain has an unexpected type, only the text styling above is
        // applied.
        if (!(parent1 instanceof LinearLayout)) return;

        LinearLayout parent1Linear = (LinearLayout) parent1;
        ViewParent parent2 = parent1Linear.getParent();
        if (!(parent2 instanceof LinearLayout)) return;

        LinearLayout parent2Linear = (LinearLayout) parent2;
        ViewParent parent3 = parent2Linear.getParent();
        if (!(parent3 instanceof RelativeLayout)) return;

        RelativeLayout parent3Relative = (RelativeLayout) parent3;

        android.view.ViewGroup.LayoutParams levelLayoutParams = parent2Linear.getLayoutParams();
        // Layout is changed only when the middle layout sits directly in the RelativeLayout with
        // RelativeLayout params.
        if (levelLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) levelLayoutParams;
            // Removing the side-anchoring rules lets the middle layout fill the bar and center on
            // it rather than between neighbouring views.
            rp.removeRule(RelativeLayout.START_OF);
            rp.removeRule(RelativeLayout.END_OF);
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rp.rightMargin = 0;
            rp.leftMargin = 0;
            rp.setMarginStart(0);
            rp.setMarginEnd(0);
            parent2Linear.setLayoutParams(rp);
            parent2Linear.setGravity(Gravity.CENTER);
            // Equal 44dp padding on both sides keeps the centered title on the bar's midline.
            parent2Linear.setPadding(HallViewFactory.dpToPx(context, 44f), 0, HallViewFactory.dpToPx(context, 44f), 0);

            parent1Linear.setGravity(Gravity.CENTER);
            android.view.ViewGroup.LayoutParams l1Layout = parent1Linear.getLayoutParams();
            l1Layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            parent1Linear.setLayoutParams(l1Layout);

            android.view.ViewGroup.LayoutParams l0Layout = parent3Relative.getLayoutParams();
            // The bar is at least 36dp tall, or one text line plus 8dp if that is taller: at
            // density 2 with a font spacing of 22px, this gives max(72, 22 + 16) = 72px.
            l0Layout.height = Math.max(
                    HallViewFactory.dpToPx(context, 36f),
                    (int) Math.ceil(view.getPaint().getFontSpacing()) + HallViewFactory.dpToPx(context, 8f));
            parent3Relative.setLayoutParams(l0Layout);

            // The icon is looked up by id inside the bar, and a missing icon or one with
            // non-relative params is left unchanged.
            ImageView imgView = parent3Relative.findViewById(IdResources.titleIcon);
            if (imgView != null) {
                android.view.ViewGroup.LayoutParams ivLp = imgView.getLayoutParams();
                if (ivLp instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams ivLpLayout = (RelativeLayout.LayoutParams) ivLp;
                    ivLpLayout.width = HallViewFactory.dpToPx(context, 48f);
                    ivLpLayout.height = HallViewFactory.dpToPx(context, 24f);
                    ivLpLayout.setMarginStart(HallViewFactory.dpToPx(context, 19f));
                    ivLpLayout.bottomMargin = 0;
                    ivLpLayout.topMargin = 0;
                    imgView.setLayoutParams(ivLpLayout);
                    imgView.setImageResource(DrawableIds.titleBarIcon);
                    imgView.setColorFilter(ContextCompat.getColor(context, ColorRes.titleIconTint));
                }
            }
        }
    }
}
