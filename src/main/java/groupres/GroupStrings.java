package groupres;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class GroupStrings {
    public static final int outGroupMembersTitle = R.string.outGroupMembersTitle;

    private GroupStrings() {
    }
}
