/*
 * Gives the favorite package its string resource ids under its own class. Each field copies the
 * int of the R.string entry with the same name.
 */
package favorite;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class FavoriteStrings {
    public static final int contentUnavailable = R.string.contentUnavailable;
    public static final int copied = R.string.copied;
    public static final int copy = R.string.copy;
    public static final int detailTitle = R.string.detailTitle;
    public static final int durationFormat = R.string.durationFormat;
    public static final int forward = R.string.forward;
    public static final int forwardSuccess = R.string.forwardSuccess;
    public static final int forwardVideo = R.string.forwardVideo;
    public static final int imageSaved = R.string.imageSaved;
    public static final int saveImage = R.string.saveImage;

    /**
     * Private and empty, so the class only serves its static fields.
     */
    private FavoriteStrings() {
    }
}
