package attr;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class AttrIds {
    public static final int AVATAR_STROKE_COLOR = R.color.avatarStrokeColor;

    private AttrIds() {
    }
}
