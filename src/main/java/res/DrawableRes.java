package res;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class DrawableRes {
    public static final int icon = R.drawable.icon;

    private DrawableRes() {
    }
}
