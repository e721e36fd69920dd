/*
 * Builds the "more" panel view from remote ChannelRequest entries. Their names go to
 * MoreMenuItems.buildItems, and each resulting MenuItem becomes a tile placed by margins in a
 * FrameLayout inside a ScrollView. A tile's remoteIndex links it back to its ChannelRequest. For
 * appended tiles that request supplies the icon, label and click payload; for matched built-in
 * tiles it supplies only the click payload.
 */
package app.chat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chat.base.endpoint.entity.ChannelRequest;

import java.util.ArrayList;
import java.util.List;

import app.more.MorePanel;
import utils.DisplayUtils;
import utils.ToastHelper;
import utils.ClickHelper;

/**
 * "更多"菜单面板：菜单项排成 4 列，超过 4 项自动换行，外层可滚动。
 */
public abstract class MorePanelBuilder {

    @NonNull
    public static View createPanel(@NonNull Context context,
                                   @Nullable List<ChannelRequest> remoteItems,
                                   @Nullable MorePanel.ItemClickListener listener) {
        List<ChannelRequest> items = remoteItems != null ? remoteItems : new ArrayList<>();

        // 把远端 ChannelRequest 抽出 name 字段做按 key 匹配；本地 5 个默认项永远可见。
        List<String> names = new ArrayList<>();
        for (ChannelRequest r : items) {
            // Null entries and null names become empty strings instead of being skipped. This
            // keeps names the same size and order as items, so remoteIndex can index items
            // directly.
            String n = r != null && r.name != null ? r.name : "";
            names.add(n);
        }
        List<MoreMenuItems.MenuItem> itemsToRender = MoreMenuItems.buildItems(names);

        FrameLayout container = new FrameLayout(context);
        for (int i = 0; i < itemsToRender.size(); i++) {
            MoreMenuItems.MenuItem menu = itemsToRender.get(i);
            // A remote slot whose ChannelRequest is null gives a tile with no icon and an empty
            // label, and clicking it shows the default-hint toast.
            ChannelRequest remote = menu.remoteIndex >= 0 ? items.get(menu.remoteIndex) : null;
            View item = createItemView(context, menu, remote, listener);

            // Every tile has the same size; only its margins place it on the grid. For example,
            // index 5 sits 117dp from the left and 123dp from the top.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DisplayUtils.dp(MoreMenuItems.itemWidthDp),
                    DisplayUtils.dp(MoreMenuItems.itemHeight())
            );
            lp.leftMargin = DisplayUtils.dp(MoreMenuItems.itemLeft(i));
            lp.topMargin = DisplayUtils.dp(MoreMenuItems.itemTop(i));
            container.addView(item, lp);
        }

        ScrollView sv = new ScrollView(context);
        sv.setBackgroundColor(0xFFF8F8F8);
        sv.setVerticalScrollBarEnabled(false);
        sv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // The container height comes from contentHeight, which is never below 220dp.
        sv.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp(MoreMenuItems.contentHeight(itemsToRender.size()))
        ));
        return sv;
    }

    @NonNull
    private static View createItemView(@NonNull Context context,
                                       @NonNull MoreMenuItems.MenuItem menu,
                                       @Nullable ChannelRequest fallback,
                                       @Nullable MorePanel.ItemClickListener listener) {
        FrameLayout item = new FrameLayout(context);

        FrameLayout iconContainer = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dp(10));
        iconContainer.setBackground(bg);

        // 内置项用本地图标资源，其余项用远端 iconResource。
        int iconRes = 0;
        // A built-in tile ignores the matched remote icon and uses the local one, while an
        // appended tile uses iconResId. If either path gives 0, no ImageView is added.
        if (menu.builtIn) {
            iconRes = MoreMenuItems.iconRes(menu.key);
        } else if (fallback != null) {
            iconRes = fallback.iconResId;
        }
        if (iconRes != 0) {
            ImageView iconIv = new ImageView(context);
            iconIv.setImageResource(iconRes);
            iconIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Appended tiles have an empty key, so they get the 24dp size.
            int iconSize = MoreMenuItems.iconSize(menu.key);
            iconContainer.addView(iconIv, new FrameLayout.LayoutParams(
                    DisplayUtils.dp(iconSize), DisplayUtils.dp(iconSize), Gravity.CENTER));
        }
        // The white rounded icon box is a 50dp square at the top of the tile. The 18dp label row
        // starts 3dp below it, at 53dp.
        item.addView(iconContainer, new FrameLayout.LayoutParams(DisplayUtils.dp(MoreMenuItems.itemWidthDp), DisplayUtils.dp(MoreMenuItems.itemWidthDp)));

        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // 内置项用本地化文字，其余项用远端 label。
        int labelRes = menu.builtIn ? MoreMenuItems.labelRes(menu.key) : 0;
        String label;
        // Remote text is used only when labelRes is 0, which always holds for appended tiles; a
        // null text shows as empty.
        if (labelRes != 0) {
            label = context.getString(labelRes);
        } else if (fallback != null) {
            label = fallback.text != null ? fallback.text : "";
        } else {
            label = "";
        }
        textView.setText(label);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp(18)
        );
        textLp.topMargin = DisplayUtils.dp(MoreMenuItems.itemWidthDp + 3);
        item.addView(textView, textLp);

        // The visible label also serves as the accessibility description.
        item.setContentDescription(textView.getText());
        item.setOnClickListener(v -> handleClick(fallback, listener, context, menu, v));
        return item;
    }

    private static void handleClick(@Nullable ChannelRequest fallback,
                                    @Nullable MorePanel.ItemClickListener listener,
                                    @NonNull Context context,
                                    @NonNull MoreMenuItems.MenuItem menu,
                                    @NonNull View v) {
        ClickHelper.onClick(v, view -> onItemClicked(fallback, listener, context, menu, view));
    }

    private static void onItemClicked(@Nullable ChannelRequest fallback,
                                      @Nullable MorePanel.ItemClickListener listener,
                                      @NonNull Context context,
                                      @NonNull MoreMenuItems.MenuItem menu,
                                      @NonNull View v) {
        // Any tile linked to a ChannelRequest, built-in or not, passes that request to the
        // listener, and the click does nothing when there is no listener. Other tiles show a toast
        // with the key's hint; an unmatched voice-call tile, for example, shows the voice-call
        // hint.
        if (fallback != null) {
            if (listener != null) listener.onClick(fallback);
        } else {
            ToastHelper.getInstance().show(context.getString(MoreMenuItems.titleRes(menu.key)));
        }
    }
}
