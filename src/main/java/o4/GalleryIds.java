package o4;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class GalleryIds {
    public static final int d = R.id.galleryCheckBox;
    public static final int k = R.id.galleryDone;
    public static final int m = R.id.galleryBottomBar;
    public static final int v = R.id.galleryRecycler;
    public static final int w = R.id.galleryThumb;
    public static final int x = R.id.galleryFolder;

    private GalleryIds() {
    }
}
