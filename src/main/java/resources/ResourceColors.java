package resources;

import com.telsatix.jusheng.R;

/** Colours used in this package, from aapt's R. */
public final class ResourceColors {
    public static final int searchIconTint = R.color.searchIconTint;
    public static final int tabTextNormal = R.color.tabTextNormal;
    public static final int tabTextSelected = R.color.tabTextSelected;

    private ResourceColors() {
    }
}
