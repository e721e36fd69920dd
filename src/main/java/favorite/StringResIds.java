/*
 * Copies ten R.string ids into static fields, which code in this package reads instead of R
 * directly.
 */
package favorite;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringResIds {
    public static final int favoriteTitle = R.string.favoriteTitle;
    public static final int file = R.string.file;
    public static final int history = R.string.history;
    public static final int image = R.string.image;
    public static final int link = R.string.link;
    public static final int loadError = R.string.loadError;
    public static final int pickTitle = R.string.pickTitle;
    public static final int recent = R.string.recent;
    public static final int video = R.string.video;
    public static final int voice = R.string.voice;

    /**
     * The constructor is private and does nothing, so no instances are ever made.
     */
    private StringResIds() {
    }
}
