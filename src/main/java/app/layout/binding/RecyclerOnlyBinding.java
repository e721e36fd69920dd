/*
 * Binds the LayoutIds.recyclerOnly layout, a LinearLayout root with a single required
 * RecyclerView. bind returns a binding when the RecyclerView is found and otherwise throws a
 * NullPointerException naming ViewIds.recyclerView. The inflate methods create the layout and pass
 * its root to bind.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RecyclerOnlyBinding implements ViewBinding {
    private final LinearLayout root;

    public final RecyclerView recyclerView;

    private RecyclerOnlyBinding(final LinearLayout root, final RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    public static RecyclerOnlyBinding bind(final View view) {
        // With only one lookup the ID can be final, since the failure message can only ever name
        // this ID.
        final int id = ViewIds.recyclerView;
        final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            // The root cast to LinearLayout runs only after the RecyclerView has been found.
            return new RecyclerOnlyBinding((LinearLayout) view, recyclerView);
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerOnlyBinding inflate(final LayoutInflater inflater) {
        return RecyclerOnlyBinding.inflateWithParent(inflater, null, false);
    }

    public static RecyclerOnlyBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // Inflated detached, then attached by hand only when addData is true.
        final View root = inflater.inflate(LayoutIds.recyclerOnly, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return RecyclerOnlyBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
