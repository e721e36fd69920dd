package o4;

import com.telsatix.jusheng.R;

/** Ids of the gallery's two choice modes, from aapt's R. */
public final class GalleryConstants {
    public static final int a = R.id.galleryChoiceSingle;
    public static final int b = R.id.galleryChoiceMultiple;

    private GalleryConstants() {
    }
}
