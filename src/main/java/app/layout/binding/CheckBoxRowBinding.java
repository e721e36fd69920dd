/*
 * Binds the checkBoxRow layout to typed fields: a title, a CheckBox, its container and four text
 * views under a LinearLayout root. bind looks up the seven children in field order and throws at
 * the first one that is absent. inflate and inflateAttached inflate the layout and always finish
 * through bind, so every instance has all fields present.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.chat.base.ui.components.CheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and assigned once in the private constructor, so a binding never points at
 * views from a different row.
 */
public final class CheckBoxRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView note;

    @NonNull
    public final TextView footer;

    /**
     * Reached only from bind, after every lookup has returned a non-null view.
     */
    private CheckBoxRowBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
                         @NonNull CheckBox checkBox, @NonNull LinearLayout container,
                         @NonNull TextView subtitle, @NonNull TextView status, @NonNull TextView note,
                         @NonNull TextView footer) {
        this.rootView = rootView;
        this.title = title;
        this.checkBox = checkBox;
        this.container = container;
        this.subtitle = subtitle;
        this.status = status;
        this.note = note;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Any missing child, or a child of the wrong class under its id, stops binding before an
     * instance is created.
     */
    @NonNull
    public static CheckBoxRowBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Breaking out of this block skips the return and lands on the throw, so an exception
        // follows only a failed lookup.
        missingId: {
            // The view stored as title is found under ViewIds.rowTitle; id is set first so a
            // failure reports this name.
            id = ViewIds.rowTitle;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = ViewIds.checkBox;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ViewIds.checkBoxContainer;
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.rowSubtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = ViewIds.status;
            TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            id = ViewIds.note;
            TextView note = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            id = ViewIds.footer;
            TextView footer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so a row layout with a different root class
            // throws ClassCastException even when all children are found.
            return new CheckBoxRowBinding((LinearLayout) rootView, textView, checkBox,
                    container, subtitle, status, note, footer);
        }
        // If, say, status is missing, id still holds ViewIds.status, and its resource name is
        // appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * When attachToParent is true, parent must not be null, since addView is called on it
     * directly.
     */
    @NonNull
    public static CheckBoxRowBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the parent's layout params while making inflate return the row
        // itself rather than the parent.
        View root = inflater.inflate(LayoutIds.checkBoxRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
