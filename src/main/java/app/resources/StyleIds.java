package app.resources;

import com.telsatix.jusheng.R;

/** Styles used in this package, from aapt's R. */
public final class StyleIds {
    public static final int checkBoxStyle = R.style.checkBoxStyle;

    private StyleIds() {
    }
}
