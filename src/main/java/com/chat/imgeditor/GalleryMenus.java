package com.chat.imgeditor;

import com.telsatix.jusheng.R;

/** Menus used in this package, from aapt's R. */
public final class GalleryMenus {
    public static final int imageGalleryMenu = R.menu.image_gallery_menu;

    private GalleryMenus() {
    }
}
