/*
 * Copies the gallery screen's view ids from the app's R class into constants of this package, so
 * gallery code can refer to them without importing R.
 */
package com.chat.imgeditor;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class GalleryIds {
    public static final int galleryCheckBox = R.id.galleryCheckBox;
    public static final int galleryDone = R.id.galleryDone;
    public static final int galleryBottomBar = R.id.galleryBottomBar;
    public static final int galleryRecycler = R.id.galleryRecycler;
    public static final int galleryThumb = R.id.galleryThumb;
    public static final int galleryFolder = R.id.galleryFolder;

    private GalleryIds() {
    }
}
