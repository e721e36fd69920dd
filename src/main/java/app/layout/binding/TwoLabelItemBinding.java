/*
 * Binds a LinearLayout item with two TextViews, found under labelTitle and labelSubtitle and
 * exposed as titleText and subtitleText. inflate creates the view from its layout and passes it to
 * bind.
 */
package app.layout.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TwoLabelItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private TwoLabelItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Returns only when both labels exist; otherwise id names the one that failed. For example, it
     * names labelTitle if the first lookup fails, since the second is then skipped.
     */
    public static TwoLabelItemBinding bind(View view) {
        int id = ViewIds.labelTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ViewIds.labelSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) return new TwoLabelItemBinding((LinearLayout) view, titleText, subtitleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TwoLabelItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

    @NonNull
    public static TwoLabelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching happens on the next line, and only when
        // attachToParent is true.
        View view = inflater.inflate(LayoutIds.twoLabelItem, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }
}
