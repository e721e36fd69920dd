package favorite;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class ChildClickIds {
    public static final int contentView = R.id.contentView;
    public static final int moreButton = R.id.moreButton;

    private ChildClickIds() {
    }
}
