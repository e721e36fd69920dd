/*
 * Binds the LayoutIds.refreshListLoading layout to a text view, a RecyclerView, a
 * SmartRefreshLayout and a SpinKitView under a LinearLayout root. bind checks them in that order
 * and throws a NullPointerException naming the first absent ID, so every field of a returned
 * binding is non-null. The two inflate methods create the layout and call bind, and getRoot
 * returns the root.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RefreshListLoadingBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Read from ViewIds.titleText, where LoadingRefreshBinding reads ViewIds.headerText; the two
     * bindings also differ in layout ID.
     */
    public final TextView titleText;

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public final SpinKitView loadingView;

    private RefreshListLoadingBinding(final LinearLayout root, final TextView titleText,
            final RecyclerView recyclerView, final SmartRefreshLayout refreshLayout, final SpinKitView loadingView) {
        this.root = root;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.loadingView = loadingView;
    }

    /**
     * id tracks the lookup in progress. With titleText present and recyclerView missing, id is
     * ViewIds.recyclerView at the throw and the last two views are skipped.
     */
    public static RefreshListLoadingBinding bind(final View view) {
        int id;
        id = ViewIds.titleText;
        final TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ViewIds.recyclerView;
            final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ViewIds.refreshLayout;
                final SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
                if (refreshLayout != null) {
                    id = ViewIds.loadingView;
                    final SpinKitView loadingView = ViewBindings.findChildViewById(view, id);
                    if (loadingView != null) {
                        // A root that is not a LinearLayout throws ClassCastException at this
                        // cast.
                        return new RefreshListLoadingBinding((LinearLayout) view, titleText, recyclerView, refreshLayout,
                                loadingView);
                    }
                }
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RefreshListLoadingBinding inflate(final LayoutInflater inflater) {
        return RefreshListLoadingBinding.inflateWithParent(inflater, null, false);
    }

    public static RefreshListLoadingBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // Binding after any addView means the returned binding refers to the root in its attached
        // state.
        final View root = inflater.inflate(LayoutIds.refreshListLoading, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return RefreshListLoadingBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
