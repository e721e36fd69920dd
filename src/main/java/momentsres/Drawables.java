package momentsres;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class Drawables {
    public static final int default_thumb = R.drawable.default_thumb;

    private Drawables() {
    }
}
