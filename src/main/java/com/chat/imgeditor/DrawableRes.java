package com.chat.imgeditor;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class DrawableRes {
    public static final int gallerySaveIcon = R.drawable.gallery_save_icon;
    public static final int gallerySendIcon = R.drawable.gallery_send_icon;

    private DrawableRes() {
    }
}
