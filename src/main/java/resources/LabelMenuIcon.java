package resources;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class LabelMenuIcon {
    public static final int fileDefault = R.drawable.file_default;
    public static final int filePdf = R.drawable.file_pdf;
    public static final int fileSheet = R.drawable.file_sheet;

    private LabelMenuIcon() {
    }
}
