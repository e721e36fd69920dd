package view.touch;

import geometry.TouchUtil;

import android.graphics.PointF;
import android.view.View;

import filter.TouchFilter;

/**
 * When delegate is set it answers both checks, and point and inclusive are ignored.
 */
public class ViewTouchFilter implements TouchFilter {

    public PointF point;
    public TouchFilter delegate;
    public boolean inclusive = true;

    @Override
    public boolean isInside(View view) {
        return delegate != null ? delegate.isInside(view) : TouchUtil.containsPoint(view, this.point);
    }

    @Override
    public boolean isInsideInclusive(View view) {
        // inclusive, which defaults to true, is only used on the point check.
        return delegate != null
                ? delegate.isInsideInclusive(view)
                : TouchUtil.containsPointInclusive(view, this.point, this.inclusive);
    }
}
