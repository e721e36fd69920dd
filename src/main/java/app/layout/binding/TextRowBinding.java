/*
 * Binds the textRow layout: a title, header, action and detail rows, an icon, a subtitle and a
 * detail text under a LinearLayout root. bind checks the seven ids in field order and throws at
 * the first one absent. The inflate methods always return through bind, so a binding exists only
 * when every view was found.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once in the private constructor.
 */
public final class TextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout headerRow;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final LinearLayout actionRow;

    @NonNull
    public final LinearLayout detailRow;

    @NonNull
    public final TextView detail;

    /**
     * Private; bind passes views it has already null-checked, in the same order as the fields.
     */
    private TextRowBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
                                 @NonNull LinearLayout headerRow, @NonNull AppCompatImageView icon,
                                 @NonNull TextView subtitle, @NonNull LinearLayout actionRow,
                                 @NonNull LinearLayout detailRow, @NonNull TextView detail) {
        this.rootView = rootView;
        this.title = title;
        this.headerRow = headerRow;
        this.icon = icon;
        this.subtitle = subtitle;
        this.actionRow = actionRow;
        this.detailRow = detailRow;
        this.detail = detail;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A missing id throws NullPointerException; a view or root of another class throws
     * ClassCastException.
     */
    @NonNull
    public static TextRowBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break skips the return, so the throw below runs only after a lookup returns null.
        missingId: {
            // id is assigned first; if title and headerRow are found but icon is not, the message
            // names ViewIds.icon.
            id = ViewIds.title;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = ViewIds.headerRow;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = ViewIds.icon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView == null) {
                break missingId;
            }

            id = ViewIds.subtitle;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = ViewIds.actionRow;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = ViewIds.detailRow;
            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = ViewIds.detail;
            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            // The local names map to fields by position: linearLayout is headerRow, linearLayout2
            // is actionRow, linearLayout3 is detailRow, and textView2 and textView3 are subtitle
            // and detail.
            return new TextRowBinding((LinearLayout) rootView, textView, linearLayout,
                    appCompatImageView, textView2, linearLayout2, linearLayout3, textView3);
        }
        // getResourceName gives the id's package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * attachToParent true requires a non-null parent for addView.
     */
    @NonNull
    public static TextRowBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the row's own root while keeping the parent's layout params.
        View root = inflater.inflate(LayoutIds.textRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
