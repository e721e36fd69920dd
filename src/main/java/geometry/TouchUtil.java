package geometry;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * Edge checks of a scrolling view under a touch point (SmartRefreshLayout's SmartUtil does the
 * scroll tests); inclusive also counts content that does not fill the view as at the bottom.
 */
public final class TouchUtil {
    private TouchUtil() {
    }

    public static boolean containsPoint(View view, PointF point) {
        return SmartUtil.canRefresh(view, point);
    }

    public static boolean containsPointInclusive(View view, PointF point, boolean inclusive) {
        return SmartUtil.canLoadMore(view, point, inclusive);
    }
}
