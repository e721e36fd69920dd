/*
 * Maps four layouts to camel-case constants, each equal to the R.layout entry whose snake-case
 * name it mirrors, such as chatItemRevoke for chat_item_revoke.
 */
package app.res.attr;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LayoutResources {
    public static final int chatItemRevoke = R.layout.chat_item_revoke;
    public static final int cropActivityLayout = R.layout.crop_activity_layout;
    public static final int listLayout = R.layout.list_layout;
    public static final int webViewLayout = R.layout.web_view_layout;

    private LayoutResources() {
    }
}
