package fileres;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class LabelStrings {
    public static final int defaultFileType = R.string.defaultFileType;

    private LabelStrings() {
    }
}
