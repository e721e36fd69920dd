package com.chat.label;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class LabelMenuIcon {
    public static final int ICON = R.drawable.icon;

    private LabelMenuIcon() {
    }
}
