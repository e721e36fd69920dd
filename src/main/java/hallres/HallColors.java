package hallres;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class HallColors {
    public static final int eventTextColor = R.color.eventTextColor;

    private HallColors() {
    }
}
