package com.chat.imgeditor;

import com.telsatix.jusheng.R;

/** Ids of the gallery's two choice modes, from aapt's R. */
public final class GalleryConstants {
    public static final int galleryChoiceSingle = R.id.galleryChoiceSingle;
    public static final int galleryChoiceMultiple = R.id.galleryChoiceMultiple;

    private GalleryConstants() {
    }
}
