/*
 * Binds the views of the LayoutIds.chatSearch layout to typed fields. inflate and
 * inflateWithParent inflate that layout and hand its root to bind. bind looks up seven child views
 * by ID in a fixed order, and either builds a binding whose fields are all non-null or throws a
 * NullPointerException naming the first ID it could not find. The constructor is private, so bind
 * is the only way to get an instance, and getRoot returns the LinearLayout that bind received.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.WKEmptyStateView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ChatSearchBinding implements ViewBinding {
    /**
     * Root of the bound layout. bind casts the view it is given to LinearLayout, so the layout's
     * top element must be one.
     */
    private final LinearLayout root;

    public final AppCompatImageView imageView;

    public final LinearLayout panel;

    public final RecyclerView recyclerView;

    public final Button sendButton;

    public final WKEmptyStateView emptyStateView;

    public final AppCompatEditText inputField;

    public final ProgressBar progressBar;

    private ChatSearchBinding(final LinearLayout root, final AppCompatImageView imageView, final LinearLayout panel,
            final RecyclerView recyclerView, final Button sendButton, final WKEmptyStateView emptyStateView,
            final AppCompatEditText inputField, final ProgressBar progressBar) {
        this.root = root;
        this.imageView = imageView;
        this.panel = panel;
        this.recyclerView = recyclerView;
        this.sendButton = sendButton;
        this.emptyStateView = emptyStateView;
        this.inputField = inputField;
        this.progressBar = progressBar;
    }

    /**
     * Each lookup reassigns id before searching, so when a lookup returns null the nested ifs fall
     * through with id still holding the missing ID. For example, if imageView and panel are found
     * but recyclerView is not, the message names ViewIds.recyclerView and the remaining four IDs
     * are never searched.
     */
    public static ChatSearchBinding bind(final View view) {
        int id;
        id = ViewIds.imageView;
        final AppCompatImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ViewIds.panel;
            final LinearLayout panel = ViewBindings.findChildViewById(view, id);
            if (panel != null) {
                id = ViewIds.recyclerView;
                final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ViewIds.sendButton;
                    final Button sendButton = ViewBindings.findChildViewById(view, id);
                    if (sendButton != null) {
                        id = ViewIds.emptyStateView;
                        final WKEmptyStateView emptyStateView = ViewBindings.findChildViewById(view, id);
                        if (emptyStateView != null) {
                            id = ViewIds.inputField;
                            final AppCompatEditText inputField = ViewBindings.findChildViewById(view, id);
                            if (inputField != null) {
                                id = ViewIds.progressBar;
                                final ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                                if (progressBar != null) {
                                    // The root cast runs only after all seven children are found;
                                    // a root that is not a LinearLayout throws ClassCastException
                                    // here.
                                    return new ChatSearchBinding((LinearLayout) view, imageView, panel, recyclerView,
                                            sendButton, emptyStateView, inputField, progressBar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name so the message is readable.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ChatSearchBinding inflate(final LayoutInflater inflater) {
        return ChatSearchBinding.inflateWithParent(inflater, null, false);
    }

    public static ChatSearchBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // attachToRoot is false so the parent only supplies layout params; attaching happens below
        // and only when addData is true.
        final View root = inflater.inflate(LayoutIds.chatSearch, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return ChatSearchBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
