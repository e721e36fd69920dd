/*
 * Binds the LayoutIds.textRecycler layout, a LinearLayout root with a TextView under
 * ViewIds.titleText and a RecyclerView. bind requires both and throws a NullPointerException
 * naming the first one missing. inflate and inflateWithParent build the layout and bind it. Apart
 * from the layout ID, TextRecyclerItemBinding works the same way.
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

public final class TextRecyclerBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Named textView but filled from ViewIds.titleText.
     */
    public final TextView textView;

    public final RecyclerView recyclerView;

    private TextRecyclerBinding(final LinearLayout root, final TextView textView,
            final RecyclerView recyclerView) {
        this.root = root;
        this.textView = textView;
        this.recyclerView = recyclerView;
    }

    /**
     * The text view is searched first, so when both views are absent the message names only
     * ViewIds.titleText.
     */
    public static TextRecyclerBinding bind(final View view) {
        int id;
        id = ViewIds.titleText;
        final TextView textView = ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ViewIds.recyclerView;
            final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                return new TextRecyclerBinding((LinearLayout) view, textView, recyclerView);
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TextRecyclerBinding inflate(final LayoutInflater inflater) {
        return TextRecyclerBinding.inflateWithParent(inflater, null, false);
    }

    public static TextRecyclerBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // The root is attached to parent only when addData is true, and bind runs afterwards.
        final View root = inflater.inflate(LayoutIds.textRecycler, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return TextRecyclerBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
