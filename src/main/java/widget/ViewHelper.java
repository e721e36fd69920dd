package widget;

import android.view.View;
import android.view.ViewGroup;

import utils.DisplayUtils;

/** Size changes of views laid out in XML. */
public final class ViewHelper {
    private ViewHelper() {
    }

    /** Sets the view's height to heightDp (dp); the view must already have layout params. */
    public static void setHeight(View view, int heightDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DisplayUtils.dpToPx(heightDp);
        view.setLayoutParams(params);
    }
}
