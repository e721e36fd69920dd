package o4;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class GalleryLayouts {
    public static final int b = R.layout.image_gallery_activity;
    public static final int e = R.layout.image_gallery_item;

    private GalleryLayouts() {
    }
}
