/*
 * Binds the progressButton layout: a FrameLayout, a RadialProgressView and a MaterialButton below
 * a LinearLayout root. bind checks the three ids in order and throws at the first one missing. The
 * inflate methods always finish through bind, so every binding has all three views.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.chat.base.ui.components.RadialProgressView;
import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and assigned once, tying a binding to a single inflated tree.
 */
public final class ProgressButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout progressFrame;

    @NonNull
    public final RadialProgressView progressView;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * Private; only bind calls it, with views already checked for null.
     */
    private ProgressButtonBinding(@NonNull LinearLayout rootView,
                            @NonNull FrameLayout progressFrame,
                            @NonNull RadialProgressView progressView,
                            @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.progressFrame = progressFrame;
        this.progressView = progressView;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A missing id throws NullPointerException with its name; a view of the wrong class throws
     * ClassCastException.
     */
    @NonNull
    public static ProgressButtonBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break skips the return and reaches the throw, which therefore runs only after a failed
        // lookup.
        missingId: {
            // id is set before each lookup; if the frame is found but the progress view is not,
            // the message names ViewIds.progressView.
            id = ViewIds.progressFrame;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = ViewIds.progressView;
            RadialProgressView radialProgressView = (RadialProgressView) ViewBindings.findChildViewById(rootView, id);
            if (radialProgressView == null) {
                break missingId;
            }

            id = ViewIds.actionButton;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all three lookups pass.
            return new ProgressButtonBinding((LinearLayout) rootView, frameLayout,
                    radialProgressView, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * With attachToParent true, parent must not be null, since addView is called on it.
     */
    @NonNull
    public static ProgressButtonBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root for bind while keeping the
        // parent's layout params.
        View root = inflater.inflate(LayoutIds.progressButton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
