package resources;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class ResourceStrings {
    public static final int forward = R.string.forward;
    public static final int showInChat = R.string.showInChat;

    private ResourceStrings() {
    }
}
