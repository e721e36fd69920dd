/*
 * Holds color resource ids from the generated R class for this package; textHint, textPrimary,
 * titleIconTint and titleText are the same R entries that res.ColorRes exposes.
 */
package resources;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorRes {
    public static final int selectedBackground = R.color.selectedBackground;
    public static final int textHint = R.color.textHint;
    public static final int textPrimary = R.color.textPrimary;
    public static final int textTitle = R.color.textTitle;
    public static final int titleIconTint = R.color.titleIconTint;
    public static final int titleText = R.color.titleText;

    private ColorRes() {
    }
}
