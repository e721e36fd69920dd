package hallres;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class HallLayoutIds {
    public static final int hallEventItem = R.layout.hall_event_item;

    private HallLayoutIds() {
    }
}
