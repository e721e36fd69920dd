package momentsres;

import com.telsatix.jusheng.R;

/** Styles used in this package, from aapt's R. */
public final class Styles {
    public static final int styleMain = R.style.styleMain;

    private Styles() {
    }
}
