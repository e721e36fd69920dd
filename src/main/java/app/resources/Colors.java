package app.resources;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class Colors {
    public static final int titleBackground = R.color.titleBackground;

    private Colors() {
    }
}
