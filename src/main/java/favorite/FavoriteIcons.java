package favorite;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class FavoriteIcons {
    public static final int copy = R.drawable.copy;
    public static final int forward = R.drawable.forward;
    public static final int save = R.drawable.save;

    private FavoriteIcons() {
    }
}
