package fileres;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LayoutIds {
    public static final int fileItem = R.layout.file_item;

    private LayoutIds() {
    }
}
