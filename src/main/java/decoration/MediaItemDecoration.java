/*
 * Sets per-item offsets for a grid RecyclerView so the gaps between columns come out equal. Any
 * layout manager other than GridLayoutManager gets no offsets.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.DisplayUtils;

/**
 * Even gaps (in dp) between the cells of a grid; with includeEdge also along its outer edges.
 * Items spanning the whole row keep no gap.
 */
public class MediaItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixels, converted once from the builder's dp value by DisplayUtils.dp2px.
     */
    private final int spacing;
    private final boolean includeEdge;

    private MediaItemDecoration(Builder builder) {
        this.spacing = DisplayUtils.dp2px(builder.spacingDp);
        this.includeEdge = builder.includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (params.getSpanSize() == spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        if (includeEdge) {
            // Left shrinks and right grows by spacing/spanCount per column, so each inner gap adds
            // up to spacing. With spacing 12 and 3 columns, the columns get (12,4), (8,8) and
            // (4,12).
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION
                    && ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.top = spacing;
            }
        } else {
            // Outer edges get zero while inner gaps still total spacing. With 12 and 3 columns:
            // (0,8), (4,4), (8,0).
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        // Every item that does not span the full row gets a bottom gap, including items in the
        // last row.
        outRect.bottom = spacing;
    }

    public static class Builder {
        private final float spacingDp;
        private boolean includeEdge;

        public Builder(int spacingDp) {
            this.spacingDp = spacingDp;
        }

        public Builder includeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public MediaItemDecoration build() {
            return new MediaItemDecoration(this);
        }
    }
}
