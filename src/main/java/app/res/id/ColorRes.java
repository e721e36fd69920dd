package app.res.id;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ColorRes {
    public static final int delete_text = R.color.delete_text;
    public static final int title_right_text = R.color.title_right_text;

    private ColorRes() {
    }
}
