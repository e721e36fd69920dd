package app.res.id;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class ImageRes {
    public static final int uploadDefault = R.drawable.upload_default;
    public static final int uploadFail = R.drawable.upload_fail;
    public static final int uploadSuccess = R.drawable.upload_success;

    private ImageRes() {
    }
}
