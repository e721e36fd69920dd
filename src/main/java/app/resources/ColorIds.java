/*
 * Holds eight colour resources as int constants, each equal to the R.color entry of the same name.
 * titleBackground is also held by Colors in this package, and both fields have the same value.
 */
package app.resources;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorIds {
    public static final int checkBoxBorder = R.color.checkBoxBorder;
    public static final int destroyButton = R.color.destroyButton;
    public static final int statusTabSelected = R.color.statusTabSelected;
    public static final int tabTextNormal = R.color.tabTextNormal;
    public static final int tabTextSelected = R.color.tabTextSelected;
    public static final int titleBackground = R.color.titleBackground;
    public static final int titleLeftText = R.color.titleLeftText;
    public static final int titleRightText = R.color.titleRightText;

    private ColorIds() {
    }
}
