package baseres;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class LabelResources {
    public static final int forward = R.drawable.forward;

    private LabelResources() {
    }
}
