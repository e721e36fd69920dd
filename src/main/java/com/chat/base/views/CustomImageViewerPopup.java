/*
 * An image viewer popup built on ImageViewerPopupView, starting at the given position among the
 * urls. Page changes go to ActionListener.onPageChanged. A long press first calls the long-menu
 * listener. When action items exist, it then shows a bottom sheet with one row per item. Tapping a
 * row dismisses the popup and runs that item's click with the long-pressed position.
 */
package com.chat.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.chat.base.entity.BottomSheetItem;
import com.chat.base.entity.ImagePopupBottomSheetItem;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

import utils.DialogHelper;

/** The image viewer: pages through urls; a long press opens the sheet of actions for the shown image. */
@SuppressLint("ViewConstructor")
public class CustomImageViewerPopup extends ImageViewerPopupView {
    public interface ActionListener {
        void onShowInChat(int position);

        void onPageChanged(int position);

        void onForward(int position);
    }

    private final List<ImagePopupBottomSheetItem> items;
    private final ActionListener actionListener;
    private final ImagePopupBottomSheetItem.IImageLongMenuClickListener longMenuListener;

    public CustomImageViewerPopup(Context context, List<String> urls, int position, List<ImagePopupBottomSheetItem> items,
                                  ActionListener actionListener, ImagePopupBottomSheetItem.IImageLongMenuClickListener longMenuListener) {
        super(context);
        setImageUrls(urls);
        // position is the inherited field that picks the first page shown.
        this.position = position;
        // A null item list becomes empty, so a long press then only calls the long-menu listener.
        this.items = items == null ? new ArrayList<>() : items;
        this.actionListener = actionListener;
        this.longMenuListener = longMenuListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // pager is used only after super.onCreate, which is where the viewer sets it up.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (actionListener != null) actionListener.onPageChanged(position);
            }
        });
    }

    @Override
    protected void onImageLongPress(View view, int position) {
        // This callback runs on every long press, whether or not a sheet follows.
        if (longMenuListener != null) longMenuListener.onLongMenuClick(view, position);
        if (items.isEmpty()) return;
        List<BottomSheetItem> rows = new ArrayList<>();
        for (ImagePopupBottomSheetItem item : items) {
            // Each row captures the pressed position and its own item, and it closes the viewer
            // before running the action.
            rows.add(new BottomSheetItem(item.text, item.iconResId, () -> {
                dismiss();
                item.click.onClick(position);
            }));
        }
        // The sheet is shown with an empty title.
        DialogHelper.getInstance().showBottomSheet(getContext(), "", true, rows);
    }
}
