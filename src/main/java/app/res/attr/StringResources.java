/*
 * Each of the five int constants equals the R.string entry of the same name. The private
 * constructor leaves the class holding static values only.
 */
package app.res.attr;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringResources {
    public static final int reedit = R.string.reedit;
    public static final int revokedByMeFormat = R.string.revokedByMeFormat;
    public static final int revokedByOtherFormat = R.string.revokedByOtherFormat;
    public static final int selfRevoked = R.string.selfRevoked;
    public static final int userRevokedFormat = R.string.userRevokedFormat;

    private StringResources() {
    }
}
