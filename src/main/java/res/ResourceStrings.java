package res;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class ResourceStrings {
    public static final int mediumLabel = R.string.mediumLabel;
    public static final int mediumLabelSample = R.string.mediumLabelSample;

    private ResourceStrings() {
    }
}
