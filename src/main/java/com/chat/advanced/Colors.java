package com.chat.advanced;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class Colors {
    public static final int ownerBadgeText = R.color.ownerBadgeText;

    private Colors() {
    }
}
