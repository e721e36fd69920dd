package app.resources;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class Drawables {
    public static final int arrowRight = R.drawable.arrow_right;

    private Drawables() {
    }
}
