/*
 * Gathers colour resource ids under short names so this package refers to them in one place; the
 * values are ids to resolve through Resources or ContextCompat, not ARGB colours.
 */
package app.hall.module;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorRes {
    /**
     * Each constant copies an R.color id; passing one straight to setTextColor would be read as a
     * colour value, not looked up.
     */
    public static final int accent = R.color.accent;
    public static final int basicTabActiveText = R.color.basicTabActiveText;
    public static final int detailTabActiveText = R.color.detailTabActiveText;
    public static final int detailTabInactiveText = R.color.detailTabInactiveText;
    public static final int divider = R.color.divider;
    public static final int error = R.color.error;
    public static final int highlight = R.color.highlight;
    public static final int indicatorBasic = R.color.indicatorBasic;
    public static final int indicatorDetail = R.color.indicatorDetail;
    public static final int loading = R.color.loading;
    public static final int sheetCancelText = R.color.sheetCancelText;
    public static final int sheetOptionText = R.color.sheetOptionText;
    public static final int textPrimary = R.color.textPrimary;
    public static final int textSecondary = R.color.textSecondary;
    public static final int titleBackground = R.color.titleBackground;

    /**
     * No instances are made; only the static ids are used.
     */
    private ColorRes() {
    }
}
