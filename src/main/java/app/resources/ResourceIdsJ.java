/*
 * Holds thirteen string resources as int constants, each equal to the R.string entry of the same
 * name. The class has no instances, because its constructor is private. Every field, getVerifyCode
 * included, is a string resource id, not a method or the text itself.
 */
package app.resources;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class ResourceIdsJ {
    public static final int cancel = R.string.cancel;
    public static final int confirmDestroy = R.string.confirmDestroy;
    public static final int decorationCenter = R.string.decorationCenter;
    public static final int destroyAccount = R.string.destroyAccount;
    public static final int destroyAccountSuccess = R.string.destroyAccountSuccess;
    public static final int destroyAccountTip = R.string.destroyAccountTip;
    public static final int getVerifyCode = R.string.getVerifyCode;
    public static final int personalCertification = R.string.personalCertification;
    public static final int save = R.string.save;
    public static final int sexTitle = R.string.sexTitle;
    public static final int verifyCodeCountdown = R.string.verifyCodeCountdown;
    public static final int verifyCodeEmpty = R.string.verifyCodeEmpty;
    public static final int verifyCodeSent = R.string.verifyCodeSent;

    private ResourceIdsJ() {
    }
}
