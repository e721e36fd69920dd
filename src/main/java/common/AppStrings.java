package common;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class AppStrings {
    public static final int retry = R.string.retry;
    public static final int searchFailed = R.string.searchFailed;
    public static final int videoUnavailable = R.string.videoUnavailable;

    private AppStrings() {
    }
}
