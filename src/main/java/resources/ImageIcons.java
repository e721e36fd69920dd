package resources;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class ImageIcons {
    public static final int forwardIcon = R.drawable.forward_icon;
    public static final int showInChatIcon = R.drawable.show_in_chat_icon;

    private ImageIcons() {
    }
}
