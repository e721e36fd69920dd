/*
 * Each of the seven int constants equals the R.string field of the same name. The class can have
 * no instances, because its only constructor is private, so it serves purely as a holder of these
 * values.
 */
package app.login.ui;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
    public static final int appName = R.string.appName;
    public static final int authVerificationTitle = R.string.authVerificationTitle;
    public static final int codeSentToPhoneFormat = R.string.codeSentToPhoneFormat;
    public static final int copyLabel = R.string.copyLabel;
    public static final int loadingText = R.string.loadingText;
    public static final int tipFormat = R.string.tipFormat;
    public static final int titleWebLogin = R.string.titleWebLogin;

    private StringRes() {
    }
}
