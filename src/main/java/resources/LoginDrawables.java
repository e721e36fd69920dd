/*
 * Holds drawable resource ids from the generated R class, each field named in camel case after its
 * snake-case R.drawable entry; the values are ids, not Drawable objects.
 */
package resources;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class LoginDrawables {
    public static final int headerArtwork = R.drawable.header_artwork;
    public static final int headerAvatar = R.drawable.header_avatar;
    public static final int headerBadge = R.drawable.header_badge;
    public static final int headerCornerIcon = R.drawable.header_corner_icon;
    public static final int headerIcon = R.drawable.header_icon;
    public static final int splashDecoration = R.drawable.splash_decoration;
    public static final int splashLogo = R.drawable.splash_logo;

    private LoginDrawables() {
    }
}
