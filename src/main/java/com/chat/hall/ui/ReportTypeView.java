/*
 * Builds a panel for picking one report type from a grid and then confirming it. The constructor
 * stacks a header with a title and a close icon, rows of three type cells, an optional hint, and a
 * confirm button. selectedIndex starts at -1 and changes only when a cell is clicked while
 * enabled. Every change runs refreshSelection, which restyles the cells and enables confirm only
 * once a type is chosen. The listener receives the close click and, on confirm, the chosen index
 * into the types list.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import res.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import java.util.ArrayList;
import java.util.List;

final class ReportTypeView extends LinearLayout {
    /**
     * onTypeSelected receives the position in the types list passed to the constructor.
     */
    interface ReportTypeListener {
        void onTypeSelected(int index);
        void close();
    }

    /**
     * Set once in the constructor. When false, cells are disabled, clicks are ignored and confirm
     * never fires.
     */
    private final boolean enabled;
    /**
     * Cells are stored in types order, so a list position equals the type index that
     * refreshSelection compares with selectedIndex.
     */
    private final List<View> typeViews = new ArrayList<>();
    private final TextView confirmButton;
    /**
     * -1 means no type is chosen yet.
     */
    private int selectedIndex = -1;

    /**
     * types must be non-null because its size is read. disabledText is shown when types is empty
     * or the panel is disabled.
     */
    ReportTypeView(
            Context context,
            List<String> types,
            boolean enabled,
            String disabledText,
            ReportTypeListener listener
    ) {
        super(context);
        this.enabled = enabled;
        setOrientation(VERTICAL);
        int horizontalPadding = dp(12);
        int verticalPadding = dp(16);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setBackgroundResource(DrawableIds.reportPanelBackground);

        // 标题和关闭按钮需要共用一行，因此外层使用重叠容器；
        // 标题通过左右边距避让右上角关闭按钮。
        FrameLayout header = new FrameLayout(context);
        header.setMinimumHeight(dp(18));
        TextView title = createText(
                context.getString(ResIdConstants.reportTypeTitle), 15, ColorRes.titleText
        );
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The side margins keep centred title text clear of the 18dp close icon at the end.
        titleParams.setMargins(dp(24), 0, dp(24), 0);
        header.addView(title, titleParams);

        ImageView close = new ImageView(context);
        close.setImageResource(DrawableIds.closeIcon);
        close.setContentDescription(context.getString(ResIdConstants.close));
        close.setOnClickListener(view -> listener.close());
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                dp(18), dp(18), Gravity.CENTER_VERTICAL | Gravity.END
        );
        header.addView(close, closeParams);
        addView(header, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // Seven types give rows of 3, 3 and 1, with two blank views filling the last row so each
        // cell keeps a third of the width.
        for (int row = 0; row < types.size(); row += 3) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (int column = 0; column < 3; column++) {
                int index = row + column;
                View item;
                if (index < types.size()) {
                    TextView type = createText(types.get(index), 14, ColorRes.itemText);
                    item = type;
                    type.setGravity(Gravity.CENTER);
                    type.setPadding(dp(10), dp(6), dp(6), dp(6));
                    type.setMinimumHeight(dp(50));
                    // The tag carries the type index, so a cell can be found by its position.
                    type.setTag("hall-report-type-" + index);
                    type.setEnabled(enabled);
                    type.setOnClickListener(view -> onTypeClick(index, view));
                    typeViews.add(type);
                } else {
                    item = new View(context);
                }
                // Zero width with weight 1 splits each row equally; columns after the first get a
                // 10dp gap.
                LayoutParams itemParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                if (column > 0) {
                    itemParams.leftMargin = dp(10);
                }
                rowLayout.addView(item, itemParams);
            }
            LayoutParams rowParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The first row sits 15dp below the header, and later rows sit 10dp apart.
            rowParams.topMargin = dp(row == 0 ? 15 : 10);
            addView(rowLayout, rowParams);
        }
        if (types.isEmpty() || !enabled) {
            TextView message = createText(disabledText, 14, ColorRes.hintText);
            message.setGravity(Gravity.CENTER);
            LayoutParams messageParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            messageParams.topMargin = dp(15);
            addView(message, messageParams);
        }

        confirmButton = createText(context.getString(ResIdConstants.confirm), 16, android.R.color.white);
        confirmButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setMinimumHeight(dp(40));
        confirmButton.setPadding(0, dp(9), 0, dp(9));
        confirmButton.setBackgroundResource(DrawableIds.confirmBackground);
        confirmButton.setTag("hall-report-type-confirm");
        // The listener fires only when the panel is enabled and a type is chosen.
        confirmButton.setOnClickListener(view -> {
            if (enabled && selectedIndex >= 0) {
                listener.onTypeSelected(selectedIndex);
            }
        });
        LayoutParams confirmParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        confirmParams.topMargin = dp(15);
        addView(confirmButton, confirmParams);
        // Must run after confirmButton is assigned, since it sets the button's initial dimmed
        // state.
        refreshSelection();
    }

    /**
     * Clicking the selected cell again keeps it selected; there is no way to deselect.
     */
    private void onTypeClick(int index, View ignored) {
        if (!enabled) {
            return;
        }
        selectedIndex = index;
        refreshSelection();
    }

    /**
     * Rebuilds the background and colour of every cell on each change, then dims confirm to 0.3
     * alpha until a type is chosen.
     */
    private void refreshSelection() {
        for (int i = 0; i < typeViews.size(); i++) {
            TextView item = (TextView) typeViews.get(i);
            boolean selected = i == selectedIndex;
            item.setSelected(selected);
            item.setBackground(createBackground(selected));
            item.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? ColorRes.accent : ColorRes.itemText));
        }
        boolean ready = enabled && selectedIndex >= 0;
        confirmButton.setEnabled(ready);
        confirmButton.setAlpha(ready ? 1f : 0.3f);
    }

    /**
     * An unselected cell is the fill with a 1dp border. A selected cell stacks a left-to-right
     * accent gradient under an inner layer inset by 1dp, so the gradient shows as a 1dp border.
     * The inner colour is the accent at alpha 26 of 255 laid over the fill.
     */
    private Drawable createBackground(boolean selected) {
        int fill = ContextCompat.getColor(getContext(), ColorRes.itemFill);
        if (!selected) {
            GradientDrawable base = createRoundRect(fill);
            base.setStroke(dp(1), ContextCompat.getColor(getContext(), ColorRes.itemBorder));
            return base;
        }
        int accent = ContextCompat.getColor(getContext(), ColorRes.accent);
        GradientDrawable border = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{accent, ContextCompat.getColor(getContext(), ColorRes.accentEnd)}
        );
        border.setCornerRadius(dp(6));
        GradientDrawable inner = createRoundRect(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accent, 26), fill));
        LayerDrawable layer = new LayerDrawable(new Drawable[]{border, inner});
        layer.setLayerInset(1, dp(1), dp(1), dp(1), dp(1));
        return layer;
    }

    private GradientDrawable createRoundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(6));
        return drawable;
    }

    private TextView createText(String value, float sp, int colorId) {
        // A null value is shown as empty text.
        TextView text = HallViewFactory.createTextView(
                getContext(), value == null ? "" : value, sp, ContextCompat.getColor(getContext(), colorId)
        );
        // 触控项和标题围绕固定盒子整体居中；取消字体内边距避免文字根据字形
        // 自身高度被额外上移。
        text.setIncludeFontPadding(false);
        return text;
    }

    private int dp(float value) {
        // Converts dp to pixels through HallViewFactory for this view's context.
        return HallViewFactory.dpToPx(getContext(), value);
    }
}
