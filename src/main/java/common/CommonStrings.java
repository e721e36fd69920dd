package common;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class CommonStrings {
    public static final int yesterday = R.string.yesterday;

    private CommonStrings() {
    }
}
