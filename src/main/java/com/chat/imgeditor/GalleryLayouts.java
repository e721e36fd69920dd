package com.chat.imgeditor;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class GalleryLayouts {
    public static final int imageGalleryActivity = R.layout.image_gallery_activity;
    public static final int imageGalleryItem = R.layout.image_gallery_item;

    private GalleryLayouts() {
    }
}
