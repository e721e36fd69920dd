/*
 * Builds the content of the batch sheet: a title with a close action, a summary line, a scrolling
 * list with one selectable row per preview item (or an empty-state label), and a select-all and
 * confirm button pair. The view keeps no selection of its own. Row taps and select-all change the
 * shared HallHomeBatchPreview and then call setBusy(false), which reads the preview again to
 * redraw the summary, every row and both buttons. The owning sheet calls setBusy(true) while a
 * batch runs and setBusy(false) when results arrive. Close, confirm and avatar binding go out
 * through BatchViewListener.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import app.hall.module.DrawableIds;

import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.ui.components.AvatarView;
import com.chat.hall.service.HallHomeBatchPreview;

import java.util.ArrayList;
import java.util.List;

public final class HallHomeBatchView extends LinearLayout {

    private final TextView summaryText;

    private final TextView selectAllButton;

    private final TextView confirmButton;

    private final HallHomeBatchPreview preview;

    /**
     * Holds the BatchRowView instances in list order; setBusy casts each back to refresh it.
     */
    private final List rows = new ArrayList<>();

    /**
     * Read by every row in refresh, so rows can't be tapped while a batch runs.
     */
    private boolean busy;

    public HallHomeBatchView(
            Context context,
            HallHomeBatchPreview preview,
            BatchViewListener listener
    ) {
        super(context);
        this.preview = preview;
        setOrientation(VERTICAL);
        setBackgroundResource(DrawableIds.sheetBackground);
        setPadding(dp(12), dp(20), dp(12), dp(18));

        // setBusy expects this to add the title row as child 0, with the close button as its child
        // 1.
        PopupHelper.addTitle(
                this,
                preview.isLeave ? "一键离场" : "一键排档",
                view -> onCloseClick(listener, view)
        );

        // Starts empty; the setBusy call at the end of the constructor fills in the summary.
        summaryText = createTextView("", 12, ColorRes.summary);
        summaryText.setTag("batch-summary");
        summaryText.setGravity(Gravity.CENTER_VERTICAL);
        summaryText.setMinimumHeight(dp(45));
        summaryText.setPadding(dp(12), dp(4), dp(12), dp(4));
        summaryText.setBackground(createRoundedBackground(
                ColorRes.summaryBackground, 6, 0));
        addView(summaryText, createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16));

        ScrollView scrollView = new ScrollView(context);
        scrollView.setTag("batch-scroll");
        scrollView.setFillViewport(false);
        scrollView.setClipToPadding(false);

        LinearLayout itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(VERTICAL);
        for (HallHomeBatchPreview.Item item : (List<HallHomeBatchPreview.Item>) preview.items) {
            BatchRowView row = new BatchRowView(context, item, listener);
            rows.add(row);
            itemContainer.addView(
                    row,
                    createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, rows.size() == 1 ? 0 : 10)
            );
        }
        // With no items, a label takes the place of the list, and the buttons stay disabled
        // because the total is 0.
        if (preview.items.isEmpty()) {
            TextView empty = createTextView("暂无排档收藏群聊", 14, ColorRes.textSecondary);
            empty.setPadding(dp(12), dp(24), dp(12), dp(24));
            itemContainer.addView(empty);
        }
        scrollView.addView(itemContainer,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A height of 0 with weight 1 lets the list take whatever height is left between the
        // summary and the buttons, so the height set by the sheet limits the list.
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        scrollParams.topMargin = dp(16);
        addView(scrollView, scrollParams);

        // These labels are placeholders; setBusy replaces both right after.
        PopupHelper.addWeightedDualButtons(
                this,
                "取消全选",
                view -> onSelectAllClick(preview, view),
                "确认执行（0）",
                view -> onConfirmClick(preview, listener, view),
                171,
                171
        );

        // Relies on the helper appending its button row as the last child, with select-all first
        // and confirm second.
        LinearLayout buttonRow = (LinearLayout) getChildAt(getChildCount() - 1);
        selectAllButton = (TextView) buttonRow.getChildAt(0);
        confirmButton = (TextView) buttonRow.getChildAt(1);
        confirmButton.setBackgroundResource(DrawableIds.primaryButton);
        selectAllButton.setTag("batch-select-all");
        confirmButton.setTag("batch-confirm");
        setBusy(false);
    }

    private int dp(float value) {
        return HallViewFactory.dpToPx(getContext(), value);
    }

    private int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    private GradientDrawable createRoundedBackground(
            int color,
            int radiusDp,
            int strokeColor
    ) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color(color));
        background.setCornerRadius(dp(radiusDp));
        // A stroke color of 0 means no border.
        if (strokeColor != 0) {
            background.setStroke(dp(1), color(strokeColor));
        }
        return background;
    }

    private LayoutParams createLayoutParams(int width, int height, int topMarginDp) {
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = dp(topMarginDp);
        return params;
    }

    private TextView createTextView(String text, float textSizeSp, int colorResId) {
        TextView textView = HallViewFactory.createTextView(
                getContext(), text, textSizeSp, color(colorResId));
        textView.setIncludeFontPadding(false);
        return textView;
    }

    private static void onCloseClick(BatchViewListener listener, View view) {
        listener.close();
    }

    private void onSelectAllClick(HallHomeBatchPreview preview, View view) {
        // Selects all unless everything is already selected, in which case it clears the
        // selection. With 3 of 5 selected, 3 != 5, so all are selected.
        preview.setSelectAll(preview.getSelectedItems().size() != preview.getTotalCount());
        setBusy(false);
    }

    private static void onConfirmClick(
            HallHomeBatchPreview preview,
            BatchViewListener listener,
            View view
    ) {
        // Once the preview is finished, confirm acts as a done button and closes the sheet.
        if (preview.isFinished()) {
            listener.close();
            return;
        }
        listener.onConfirm();
    }

    /**
     * Recomputes every piece of state the view shows from busy and the preview, so callers use it
     * as the single redraw after any change.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        // 标题栏中的关闭按钮
        ViewGroup titleRow = (ViewGroup) getChildAt(0);
        View closeButton = titleRow.getChildAt(1);
        closeButton.setEnabled(!busy);
        closeButton.setAlpha(busy ? 0.5f : 1f);

        summaryText.setText(busy ? "正在执行，请稍候…" : preview.getSummary());
        for (Object row : rows) {
            ((BatchRowView) row).refresh();
        }

        int selectedCount = preview.getSelectedItems().size();
        // Idle means no batch request is pending here and no item is still running in the preview.
        boolean idle = !busy && preview.getRunningCount() == 0;
        selectAllButton.setVisibility(preview.isFinished() ? GONE : VISIBLE);
        selectAllButton.setText(
                selectedCount == preview.getTotalCount() ? "取消全选" : "全选"
        );
        // Select-all needs an idle view and at least one item.
        selectAllButton.setEnabled(idle && preview.getTotalCount() > 0);
        selectAllButton.setAlpha(selectAllButton.isEnabled() ? 1f : 0.5f);

        // The finished label comes first, then busy, then the count; with 3 items selected the
        // label shows 3.
        confirmButton.setText(
                preview.isFinished()
                        ? "完成"
                        : busy
                        ? "执行中…"
                        : "确认执行（" + selectedCount + "）"
        );
        // When finished it is always enabled so the user can close; otherwise it needs an idle
        // view and at least one selected item.
        confirmButton.setEnabled(
                preview.isFinished() ? true : idle && selectedCount > 0
        );
        confirmButton.setAlpha(confirmButton.isEnabled() ? 1f : 0.5f);
    }

    public interface BatchViewListener {
        void bindAvatar(AvatarView avatar, GroupEntry entry);

        void onConfirm();

        void close();
    }

    /**
     * One tappable row per preview item; it reads entry and the outer busy flag whenever the view
     * redraws.
     */
    private final class BatchRowView extends LinearLayout {

        final HallHomeBatchPreview.Item entry;

        final AvatarView avatar;

        final TextView nameText;

        final TextView subtitleText;

        final ImageView statusIcon;

        BatchRowView(
                Context context,
                HallHomeBatchPreview.Item item,
                BatchViewListener listener
        ) {
            super(context);
            entry = item;
            setTag("batch-row-" + item.group.name);
            setGravity(Gravity.CENTER_VERTICAL);
            setMinimumHeight(dp(76));
            setPadding(dp(16), dp(17), dp(16), dp(17));

            avatar = new AvatarView(context);
            avatar.setSize(42, 21);
            addView(avatar, new LinearLayout.LayoutParams(dp(42), dp(42)));
            listener.bindAvatar(avatar, item.group);

            LinearLayout labels = new LinearLayout(context);
            labels.setOrientation(VERTICAL);
            // Falls back to a label built from the group name when there is no description.
            String title = item.group.description;
            if (title == null || title.isEmpty()) {
                title = "群聊 " + item.group.name;
            }
            nameText = createTextView(title, 15, ColorRes.textPrimary);
            nameText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            nameText.setMaxLines(2);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            subtitleText = createTextView(item.message, 13, ColorRes.textSecondary);
            labels.addView(nameText,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subtitleParams.topMargin = dp(5);
            labels.addView(subtitleText, subtitleParams);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1);
            labelParams.setMargins(dp(10), 0, dp(10), 0);
            addView(labels, labelParams);

            statusIcon = new ImageView(context);
            addView(statusIcon, new LinearLayout.LayoutParams(dp(18), dp(18)));
            // A tap toggles the item in the preview, then redraws the whole view so the summary
            // and the confirm count update too.
            setOnClickListener(view -> onRowClick(item, view));
        }

        private void onRowClick(HallHomeBatchPreview.Item item, View view) {
            preview.toggleItem(item);
            setBusy(false);
        }

        void refresh() {
            // A BLOCKED row never shows as selected, even when its selected flag is set.
            boolean selected = entry.selected && entry.state != HallHomeBatchPreview.State.BLOCKED;
            setBackground(createRoundedBackground(
                    selected
                            ? ColorRes.rowSelected
                            : ColorRes.rowNormal,
                    10,
                    selected
                            ? ColorRes.accent
                            : ColorRes.rowStroke
            ));
            subtitleText.setText(entry.message);

            // Only BLOCKED and CHECKING rows are dimmed; whether a row can be tapped is decided
            // separately below.
            boolean disabled = entry.state == HallHomeBatchPreview.State.BLOCKED
                    || entry.state == HallHomeBatchPreview.State.CHECKING;
            nameText.setTextColor(color(disabled
                    ? ColorRes.textSecondary
                    : selected
                    ? ColorRes.accent
                    : ColorRes.textPrimary
            ));
            avatar.setAlpha(disabled ? 0.4f : 1f);
            statusIcon.setAlpha(disabled ? 0.5f : 1f);
            statusIcon.setImageResource(
                    selected
                            ? DrawableIds.checkboxChecked
                            : DrawableIds.checkboxUnchecked
            );
            statusIcon.setVisibility(preview.isFinished() ? GONE : VISIBLE);
            // Only READY rows accept taps, and only when no batch is busy or running. A disabled
            // view does not deliver clicks to its listener.
            setEnabled(
                    !busy
                            && preview.getRunningCount() == 0
                            && entry.state == HallHomeBatchPreview.State.READY
            );

            // Accessibility text joins the name, the item message and a selected marker.
            CharSequence name = nameText.getText();
            setContentDescription(
                    name + "，" + entry.message
                            + (selected ? "，已选择" : "")
            );
        }
    }
}
