package filter;

import android.view.View;

/**
 * Decides, for the content view of a pull-to-refresh layout, whether the top edge (isInside) or
 * the bottom edge (isInsideInclusive) is reached, so a pull may begin.
 */
public interface TouchFilter {
    boolean isInside(View view);

    boolean isInsideInclusive(View view);
}
