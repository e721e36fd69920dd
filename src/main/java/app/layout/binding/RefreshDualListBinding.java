/*
 * Binds the LayoutIds.refreshDualList layout: two RecyclerViews and a SmartRefreshLayout under a
 * LinearLayout root. bind finds the three in order and throws a NullPointerException with the
 * first missing ID, so a built binding has no null field. inflate and inflateWithParent inflate
 * the layout and delegate to bind.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RefreshDualListBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Filled from ViewIds.recyclerView; recyclerBottom comes from ViewIds.recyclerBottom.
     */
    public final RecyclerView recyclerTop;

    public final SmartRefreshLayout refreshLayout;

    public final RecyclerView recyclerBottom;

    private RefreshDualListBinding(final LinearLayout root, final RecyclerView recyclerTop,
            final SmartRefreshLayout refreshLayout, final RecyclerView recyclerBottom) {
        this.root = root;
        this.recyclerTop = recyclerTop;
        this.refreshLayout = refreshLayout;
        this.recyclerBottom = recyclerBottom;
    }

    /**
     * If the refresh layout is absent, id is ViewIds.refreshLayout when the ifs unwind, and
     * recyclerBottom is never searched.
     */
    public static RefreshDualListBinding bind(final View view) {
        int id;
        id = ViewIds.recyclerView;
        final RecyclerView recyclerTop = ViewBindings.findChildViewById(view, id);
        if (recyclerTop != null) {
            id = ViewIds.refreshLayout;
            final SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
            if (refreshLayout != null) {
                id = ViewIds.recyclerBottom;
                final RecyclerView recyclerBottom = ViewBindings.findChildViewById(view, id);
                if (recyclerBottom != null) {
                    // The root cast comes only after all three child checks pass.
                    return new RefreshDualListBinding((LinearLayout) view, recyclerTop, refreshLayout, recyclerBottom);
                }
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RefreshDualListBinding inflate(final LayoutInflater inflater) {
        return RefreshDualListBinding.inflateWithParent(inflater, null, false);
    }

    public static RefreshDualListBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // Not attached during inflation. parent contributes layout params and receives the root
        // only when addData is true.
        final View root = inflater.inflate(LayoutIds.refreshDualList, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return RefreshDualListBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the root that was passed to bind, already cast.
        return this.root;
    }
}
