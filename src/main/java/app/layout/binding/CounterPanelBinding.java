/*
 * Binds a panel layout of three CounterView and FrameLayout pairs, an image and a
 * RadialProgressView, all below a LinearLayout root. bind is the only way to build an instance and
 * only binds an existing view, so the caller must inflate or obtain the panel elsewhere. It checks
 * eight child ids in order, throws at the first one missing, and exposes the root a second time as
 * container.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ViewIds;
import com.chat.base.ui.components.CounterView;
import com.chat.base.ui.components.RadialProgressView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The fields are final and set once in the private constructor.
 */
public final class CounterPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as the root: bind passes the root view for both rootView and this field.
     */
    @NonNull
    public final LinearLayout container;


    @NonNull
    public final CounterView counterOne;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final CounterView counterTwo;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final RadialProgressView progressView;

    @NonNull
    public final CounterView counterThree;

    @NonNull
    public final FrameLayout frameThree;

    /**
     * Private; every argument comes from bind after its null check.
     */
    private CounterPanelBinding(@NonNull LinearLayout rootView,@NonNull LinearLayout container, @NonNull CounterView counterOne,
                                      @NonNull FrameLayout frameOne, @NonNull CounterView counterTwo,
                                      @NonNull AppCompatImageView imageView, @NonNull FrameLayout frameTwo,
                                      @NonNull RadialProgressView progressView, @NonNull CounterView counterThree,
                                      @NonNull FrameLayout frameThree) {
        this.rootView = rootView;
        this.container = container;
        this.counterOne = counterOne;
        this.frameOne = frameOne;
        this.counterTwo = counterTwo;
        this.imageView = imageView;
        this.frameTwo = frameTwo;
        this.progressView = progressView;
        this.counterThree = counterThree;
        this.frameThree = frameThree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Rejects a view whose root is not a LinearLayout, or which lacks any of the eight ids, before
     * creating a binding.
     */
    @NonNull
    public static CounterPanelBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break skips the return at the end of the block and reaches the throw, so the throw
        // follows only a failed lookup.
        missingId: {
            // The cast runs before any lookup, so a root of another class throws
            // ClassCastException ahead of any missing-view error.
            LinearLayout rootLayout = (LinearLayout) rootView;
            // id is updated before each lookup; if counterOne and frameOne are found but
            // counterTwo is not, the message names ViewIds.counterTwo.
            id = ViewIds.counterOne;
            CounterView counterView1 = (CounterView) ViewBindings.findChildViewById(rootView, id);
            if (counterView1 == null) {
                break missingId;
            }

            id = ViewIds.frameOne;
            FrameLayout frameLayout1 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout1 == null) {
                break missingId;
            }

            id = ViewIds.counterTwo;
            CounterView counterView2 = (CounterView) ViewBindings.findChildViewById(rootView, id);
            if (counterView2 == null) {
                break missingId;
            }

            // imageView is found under ViewIds.panelImage.
            id = ViewIds.panelImage;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView == null) {
                break missingId;
            }

            id = ViewIds.frameTwo;
            FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout2 == null) {
                break missingId;
            }

            id = ViewIds.progressView;
            RadialProgressView radialProgressView = (RadialProgressView) ViewBindings.findChildViewById(rootView, id);
            if (radialProgressView == null) {
                break missingId;
            }

            id = ViewIds.counterThree;
            CounterView counterView3 = (CounterView) ViewBindings.findChildViewById(rootView, id);
            if (counterView3 == null) {
                break missingId;
            }

            id = ViewIds.frameThree;
            FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout3 == null) {
                break missingId;
            }

            // rootLayout and the cast rootView are the same object, filling both rootView and
            // container.
            return new CounterPanelBinding((LinearLayout) rootView, rootLayout, counterView1, frameLayout1,
                    counterView2, appCompatImageView, frameLayout2, radialProgressView,
                    counterView3, frameLayout3);
        }
        // getResourceName turns the failed id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
