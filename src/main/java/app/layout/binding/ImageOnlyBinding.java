/*
 * Binds the imageOnly layout, whose only required child is an AppCompatImageView below a
 * LinearLayout root. bind looks up that one id and throws if it is absent. The inflate methods
 * build the layout and always return through bind.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageOnlyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView imageView;

    private ImageOnlyBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming ViewIds.imageView if the image is missing, or
     * ClassCastException if it or the root has another class.
     */
    @NonNull
    public static ImageOnlyBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // Breaking out skips the return, so control reaches the throw only when the lookup fails.
        missingId:
        {
            id = ViewIds.imageView;
            AppCompatImageView imageView1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            return new ImageOnlyBinding((LinearLayout) rootView, imageView1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * attachToParent true requires a non-null parent; addView on null throws NullPointerException.
     */
    @NonNull
    public static ImageOnlyBinding inflateAttached(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root even when a parent is
        // given.
        View root = inflater.inflate(LayoutIds.imageOnly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
