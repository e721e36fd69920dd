package hallres;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorRes {
    public static final int optionText = R.color.optionText;
    public static final int sectionHeaderText = R.color.sectionHeaderText;
    public static final int tipText = R.color.tipText;

    private ColorRes() {
    }
}
