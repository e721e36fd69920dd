/*
 * Binds a LinearLayout item holding three TextViews, found under the ids itemTitle, itemSubtitle
 * and itemCount and exposed as titleText, subtitleText and countText. inflate creates the view
 * from its layout and calls bind, which throws naming the first id it cannot find.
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

public final class ThreeLabelItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView countText;

    private ThreeLabelItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView countText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }

    /**
     * Looks up the three labels in order and returns only when all are found. If itemSubtitle is
     * missing, id still holds it when the throw runs, and itemCount is never searched.
     */
    public static ThreeLabelItemBinding bind(View view) {
        int id = ViewIds.itemTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ViewIds.itemSubtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
                id = ViewIds.itemCount;
                TextView countText = (TextView) ViewBindings.findChildViewById(view, id);
                if (countText != null) return new ThreeLabelItemBinding((LinearLayout) view, titleText, subtitleText, countText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ThreeLabelItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

    @NonNull
    public static ThreeLabelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; when attachToParent is true the next line adds the view to
        // parent, which must then be non-null.
        View view = inflater.inflate(LayoutIds.threeLabelItem, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }
}
