package o4;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
    public static final int a = R.string.gallery_send_to_chat;
    public static final int b = R.string.gallery_save;
    public static final int c = R.string.gallery_saved;
    public static final int d = R.string.gallery_sent;

    private StringRes() {
    }
}
