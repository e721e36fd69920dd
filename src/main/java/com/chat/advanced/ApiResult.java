package com.chat.advanced;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class ApiResult {
    public static final int roleBadge = R.drawable.role_badge;

    private ApiResult() {
    }
}
