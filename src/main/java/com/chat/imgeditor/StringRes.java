/*
 * Copies the gallery's save and send strings from the app's R class into constants of this
 * package, for use without importing R.
 */
package com.chat.imgeditor;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
    public static final int gallerySendToChat = R.string.gallery_send_to_chat;
    public static final int gallerySave = R.string.gallery_save;
    public static final int gallerySaved = R.string.gallery_saved;
    public static final int gallerySent = R.string.gallery_sent;

    private StringRes() {
    }
}
