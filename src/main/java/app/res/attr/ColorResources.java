package app.res.attr;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorResources {
    public static final int reeditTextColor = R.color.reeditTextColor;
    public static final int revokeBackground = R.color.revokeBackground;

    private ColorResources() {
    }
}
