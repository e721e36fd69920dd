/*
 * Each of the five int constants equals the R.layout entry whose snake-case name it mirrors, such
 * as avatarEdit for avatar_edit. The private constructor blocks instances.
 */
package app.login.ui;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LayoutIds {
    public static final int avatarEdit = R.layout.avatar_edit;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int dialogAction = R.layout.dialog_action;
    public static final int login = R.layout.login;
    public static final int sidebar = R.layout.sidebar;

    private LayoutIds() {
    }
}
