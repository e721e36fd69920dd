/*
 * Binds the LayoutIds.imageSplit layout. bind looks up four children in order: the image and panel
 * under the left IDs, then the image and panel under the right IDs. It returns a binding only when
 * all four are present, and otherwise throws a NullPointerException that names the first missing
 * ID. inflate and inflateWithParent inflate the layout and pass its root to bind, and getRoot
 * returns that root.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ImageSplitBinding implements ViewBinding {
    private final LinearLayout root;

    /**
     * Holds the image view found under ViewIds.imageLeft. maleLayout holds ViewIds.panelLeft, and
     * the two female fields hold the matching right-side IDs.
     */
    public final AppCompatImageView maleSelectedView;

    public final LinearLayout maleLayout;

    public final AppCompatImageView femaleSelectedView;

    public final LinearLayout femaleLayout;

    private ImageSplitBinding(final LinearLayout root, final AppCompatImageView maleSelectedView, final LinearLayout maleLayout,
            final AppCompatImageView femaleSelectedView, final LinearLayout femaleLayout) {
        this.root = root;
        this.maleSelectedView = maleSelectedView;
        this.maleLayout = maleLayout;
        this.femaleSelectedView = femaleSelectedView;
        this.femaleLayout = femaleLayout;
    }

    /**
     * id is set before each search, so a null result leaves the failing ID in id for the message.
     * With both left views present and imageRight absent, the message names ViewIds.imageRight.
     */
    public static ImageSplitBinding bind(final View view) {
        int id;
        id = ViewIds.imageLeft;
        final AppCompatImageView maleSelectedView = ViewBindings.findChildViewById(view, id);
        if (maleSelectedView != null) {
            id = ViewIds.panelLeft;
            final LinearLayout maleLayout = ViewBindings.findChildViewById(view, id);
            if (maleLayout != null) {
                id = ViewIds.imageRight;
                final AppCompatImageView femaleSelectedView = ViewBindings.findChildViewById(view, id);
                if (femaleSelectedView != null) {
                    id = ViewIds.panelRight;
                    final LinearLayout femaleLayout = ViewBindings.findChildViewById(view, id);
                    if (femaleLayout != null) {
                        // The root is cast to LinearLayout only here, after all four children have
                        // been found.
                        return new ImageSplitBinding((LinearLayout) view, maleSelectedView, maleLayout, femaleSelectedView, femaleLayout);
                    }
                }
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ImageSplitBinding inflate(final LayoutInflater inflater) {
        return ImageSplitBinding.inflateWithParent(inflater, null, false);
    }

    public static ImageSplitBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // The layout is inflated without attaching. When addData is true the root is added to
        // parent before binding, so a caller passing true must supply a parent.
        final View root = inflater.inflate(LayoutIds.imageSplit, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return ImageSplitBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
