package momentsres;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class Colors {
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorIconMuted = R.color.colorIconMuted;
    public static final int colorIconSecondary = R.color.colorIconSecondary;
    public static final int colorIconTint = R.color.colorIconTint;

    private Colors() {
    }
}
