package com.chat.advanced;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class Strings {
    public static final int admin = R.string.admin;
    public static final int owner = R.string.owner;

    private Strings() {
    }
}
