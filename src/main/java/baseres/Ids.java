package baseres;

import com.telsatix.jusheng.R;

/** View ids used from this package's callers, from aapt's R. */
public final class Ids {
    public static final int emojiRecycler = R.id.emojiRecycler;

    private Ids() {
    }
}
