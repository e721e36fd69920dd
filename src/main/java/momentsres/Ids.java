/*
 * Holds seventeen view ids from the app's R class as constants under their R names. This package
 * reads its view ids from this one holder. Each constant equals the R field of the same name, so
 * renaming an id in a layout means renaming it here too.
 */
package momentsres;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class Ids {
    public static final int bl_panel_emoji = R.id.bl_panel_emoji;
    public static final int cancelBtn = R.id.cancelBtn;
    public static final int clickClose = R.id.clickClose;
    public static final int click_hide = R.id.click_hide;
    public static final int closeBtn = R.id.closeBtn;
    public static final int deleteBtn = R.id.deleteBtn;
    public static final int downloadBtn = R.id.downloadBtn;
    public static final int emojiClickView = R.id.emojiClickView;
    public static final int img_icon = R.id.img_icon;
    public static final int inputView = R.id.inputView;
    public static final int layDetail = R.id.layDetail;
    public static final int ll_delete = R.id.ll_delete;
    public static final int notifyEmojiView = R.id.notifyEmojiView;
    public static final int sendBtn = R.id.sendBtn;
    public static final int titleLayout = R.id.titleLayout;
    public static final int tv_pager_indicator = R.id.tv_pager_indicator;
    public static final int tv_text = R.id.tv_text;

    /**
     * Private constructor: the class holds only constants and is not meant to be instantiated.
     */
    private Ids() {
    }
}
