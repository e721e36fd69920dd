/*
 * Gathers color resource ids from the app's generated R class under short names for use in this
 * package. Each field is an int id, not a color value, so code turns it into a color through a
 * Context or Resources lookup. The private constructor keeps the class from being instantiated.
 */
package res;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorRes {
    /**
     * ERROR, errorText and textError point at three distinct R.color entries, so editing one
     * colour resource leaves the others unchanged.
     */
    public static final int ERROR = R.color.ERROR;
    public static final int SECONDARY = R.color.SECONDARY;
    public static final int accent = R.color.accent;
    public static final int accentEnd = R.color.accentEnd;
    public static final int actionText = R.color.actionText;
    public static final int cardBackground = R.color.cardBackground;
    public static final int closeTint = R.color.closeTint;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int errorText = R.color.errorText;
    public static final int gradientEndColor = R.color.gradientEndColor;
    /**
     * hintText and textHint are likewise separate resources; resources.ColorRes also exposes
     * R.color.textHint under the same name.
     */
    public static final int hintText = R.color.hintText;
    public static final int iconDisabled = R.color.iconDisabled;
    public static final int inputBackground = R.color.inputBackground;
    public static final int inputBoxBackground = R.color.inputBoxBackground;
    public static final int inputBoxStroke = R.color.inputBoxStroke;
    public static final int itemBorder = R.color.itemBorder;
    public static final int itemFill = R.color.itemFill;
    public static final int itemText = R.color.itemText;
    public static final int normalTextColor = R.color.normalTextColor;
    /**
     * primary, colorPrimary, primaryText and textPrimary are four separate ids; renaming a colour
     * in the resources needs the matching field here changed too, or this class stops compiling.
     */
    public static final int primary = R.color.primary;
    public static final int primaryText = R.color.primaryText;
    public static final int rowNormal = R.color.rowNormal;
    public static final int rowSelected = R.color.rowSelected;
    public static final int rowStroke = R.color.rowStroke;
    public static final int searchBackground = R.color.searchBackground;
    public static final int secondaryText = R.color.secondaryText;
    public static final int selectedText = R.color.selectedText;
    public static final int sheetBackground = R.color.sheetBackground;
    public static final int summary = R.color.summary;
    public static final int summaryBackground = R.color.summaryBackground;
    public static final int tabIconTint = R.color.tabIconTint;
    public static final int textError = R.color.textError;
    public static final int textHint = R.color.textHint;
    public static final int textLink = R.color.textLink;
    public static final int textPrimary = R.color.textPrimary;
    public static final int textSecondary = R.color.textSecondary;
    public static final int titleBackground = R.color.titleBackground;
    public static final int titleText = R.color.titleText;
    public static final int titleIconTint = R.color.titleIconTint;

    private ColorRes() {
    }
}
