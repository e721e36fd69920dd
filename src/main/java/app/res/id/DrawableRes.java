package app.res.id;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class DrawableRes {
    public static final int addImage = R.drawable.add_image;

    private DrawableRes() {
    }
}
