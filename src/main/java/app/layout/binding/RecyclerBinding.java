/*
 * Binds the recycler layout: a RecyclerView and a LinearLayout row under a LinearLayout root. bind
 * looks up both ids in order and throws at the first one missing. The inflate methods build the
 * layout and then call bind.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Found under ViewIds.detailRow.
     */
    @NonNull
    public final LinearLayout footerRow;

    private RecyclerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
                             @NonNull LinearLayout footerRow) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.footerRow = footerRow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first missing id, checking recyclerView first and
     * then detailRow.
     */
    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break skips the return and reaches the throw, so the throw follows only a failed
        // lookup.
        missingId: {
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.detailRow;
            LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed.
            return new RecyclerBinding((LinearLayout) rootView, recyclerView, footerRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * A true attachToParent needs a non-null parent, or addView throws NullPointerException.
     */
    @NonNull
    public static RecyclerBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's root rather than the parent.
        View root = inflater.inflate(LayoutIds.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
