/*
 * Holds four layout resource ids from the app's R class as constants under their R names. This
 * package inflates those layouts through one holder that cannot be instantiated.
 */
package momentsres;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class Layouts {
    public static final int emoji_footer_layout = R.layout.emoji_footer_layout;
    public static final int emoji_panel_layout = R.layout.emoji_panel_layout;
    public static final int option_popup_layout = R.layout.option_popup_layout;
    public static final int preview_img_layout = R.layout.preview_img_layout;

    private Layouts() {
    }
}
