package app.hall.module;

import com.telsatix.jusheng.R;

public abstract class HallExtraIds {

    public static final int hallResId;

    static {
        // Set in the static block, so callers read it at run time instead of inlining it.
        hallResId = 0x7f1403a4;
    }

    // Names the callers use, from aapt's R.
    public static final int guide_dialog_theme = R.style.guide_dialog_theme;
}
