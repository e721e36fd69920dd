package res;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ResourceColors {
    public static final int defaultTextColor = R.color.defaultTextColor;

    private ResourceColors() {
    }
}
