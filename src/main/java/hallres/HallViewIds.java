/*
 * Copies six view ids from the app's R class into constants named after their R fields. Code in
 * this package reaches these R.id values through one holder that cannot be instantiated.
 */
package hallres;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class HallViewIds {
    public static final int awayAvatar = R.id.awayAvatar;
    public static final int awayLayout = R.id.awayLayout;
    public static final int awayName = R.id.awayName;
    public static final int awayTime = R.id.awayTime;
    public static final int contentLayout = R.id.contentLayout;
    public static final int eventText = R.id.eventText;

    private HallViewIds() {
    }
}
