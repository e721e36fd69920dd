/*
 * Copies the chip backgrounds (normal, selected) and confirm-button backgrounds (enabled,
 * disabled) from R into constants of this package.
 */
package com.chat.label;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class LabelDrawables {
    public static final int chip_normal_bg = R.drawable.chip_normal_bg;
    public static final int chip_selected_bg = R.drawable.chip_selected_bg;
    public static final int confirm_disabled_bg = R.drawable.confirm_disabled_bg;
    public static final int confirm_enabled_bg = R.drawable.confirm_enabled_bg;

    private LabelDrawables() {
    }
}
