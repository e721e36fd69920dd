/*
 * Binds the LayoutIds.textRecyclerItem layout: a LinearLayout root holding a TextView under
 * ViewIds.titleText and a RecyclerView under ViewIds.recyclerView. bind returns a binding only
 * when both exist, and otherwise throws a NullPointerException with the resource name of the first
 * missing ID. The inflate methods inflate the layout and then bind it.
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

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TextRecyclerItemBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView textView;

    public final RecyclerView recyclerView;

    private TextRecyclerItemBinding(final LinearLayout root, final TextView textView,
            final RecyclerView recyclerView) {
        this.root = root;
        this.textView = textView;
        this.recyclerView = recyclerView;
    }

    /**
     * With the text view found but the RecyclerView missing, id is ViewIds.recyclerView when the
     * exception is built.
     */
    public static TextRecyclerItemBinding bind(final View view) {
        int id;
        id = ViewIds.titleText;
        final TextView textView = ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ViewIds.recyclerView;
            final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                // The root is cast to LinearLayout only after both children are confirmed.
                return new TextRecyclerItemBinding((LinearLayout) view, textView, recyclerView);
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TextRecyclerItemBinding inflate(final LayoutInflater inflater) {
        // Null parent and no attaching, so the returned root has no parent.
        return TextRecyclerItemBinding.inflateWithParent(inflater, null, false);
    }

    public static TextRecyclerItemBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // Inflating detached and adding afterwards lets addData decide attachment separately from
        // supplying layout params.
        final View root = inflater.inflate(LayoutIds.textRecyclerItem, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return TextRecyclerItemBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
