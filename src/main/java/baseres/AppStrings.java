package baseres;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class AppStrings {
    public static final int forwardSuccess = R.string.forwardSuccess;

    private AppStrings() {
    }
}
