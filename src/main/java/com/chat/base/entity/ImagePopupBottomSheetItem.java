package com.chat.base.entity;

import android.view.View;

/** One row of the sheet that a long press on an image in the image viewer opens. */
public class ImagePopupBottomSheetItem {
    public interface IBottomSheetClick {
        /** position is the image shown when the row was tapped. */
        void onClick(int position);
    }

    public interface IImageLongMenuClickListener {
        void onLongMenuClick(View imageView, int position);
    }

    public final String text;
    public final int iconResId;
    public final IBottomSheetClick click;

    public ImagePopupBottomSheetItem(String text, int iconResId, IBottomSheetClick click) {
        this.text = text;
        this.iconResId = iconResId;
        this.click = click;
    }
}
