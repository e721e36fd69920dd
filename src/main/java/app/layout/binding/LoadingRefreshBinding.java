/*
 * Binds the LayoutIds.loadingRefresh layout to a text view, a RecyclerView, a SmartRefreshLayout
 * and a SpinKitView. bind searches for them in that order and throws a NullPointerException naming
 * the first ID not found, so a returned binding never has a null field. The inflate methods create
 * the layout and pass its root to bind, and getRoot returns the LinearLayout root.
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

public final class LoadingRefreshBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Filled from ViewIds.headerText, not ViewIds.titleText. This, together with the layout ID, is
     * what separates this binding from RefreshListLoadingBinding.
     */
    public final TextView titleText;

    public final RecyclerView recyclerView;

    public final SmartRefreshLayout refreshLayout;

    public final SpinKitView loadingView;

    private LoadingRefreshBinding(final LinearLayout root, final TextView titleText, final RecyclerView recyclerView,
            final SmartRefreshLayout refreshLayout, final SpinKitView loadingView) {
        this.root = root;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.loadingView = loadingView;
    }

    /**
     * If titleText and recyclerView resolve but refreshLayout does not, id is
     * ViewIds.refreshLayout when the nested ifs exit, and that name goes into the message;
     * loadingView is never looked up.
     */
    public static LoadingRefreshBinding bind(final View view) {
        int id;
        id = ViewIds.headerText;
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
                        // cast, even when all four children exist.
                        return new LoadingRefreshBinding((LinearLayout) view, titleText, recyclerView, refreshLayout,
                                loadingView);
                    }
                }
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Shortcut with no parent and no attaching, so the root gets no parent layout params at
     * inflate time.
     */
    public static LoadingRefreshBinding inflate(final LayoutInflater inflater) {
        return LoadingRefreshBinding.inflateWithParent(inflater, null, false);
    }

    public static LoadingRefreshBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        final View root = inflater.inflate(LayoutIds.loadingRefresh, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return LoadingRefreshBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
