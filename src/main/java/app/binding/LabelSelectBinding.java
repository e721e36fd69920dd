/*
 * Binds the label-select layout: a flow layout of labels, title, subtitle, count, hint, input, an
 * action layout, reset and confirm texts, and the LinearLayout root. bind checks each child in a
 * fixed order and either returns a fully populated binding or throws with the name of the first
 * missing view. The two inflate methods only inflate the layout and delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.label.components.LabelFlowLayout;
import com.chat.label.IdRes;
import com.chat.label.LayoutRes;

public final class LabelSelectBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LabelFlowLayout flowLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView countView;

    @NonNull
    public final AppCompatEditText inputView;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final TextView resetTv;

    @NonNull
    public final TextView confirmTv;

    /**
     * Parameters are ordered differently from the fields. bind passes them by position, and with
     * six TextView parameters a mismatch between the two would compile and silently swap views.
     */
    private LabelSelectBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final LabelFlowLayout flowLayout,
            @NonNull final TextView titleView,
            @NonNull final TextView countView,
            @NonNull final LinearLayout actionLayout,
            @NonNull final TextView subtitleView,
            @NonNull final AppCompatEditText inputView,
            @NonNull final TextView hintView,
            @NonNull final TextView resetTv,
            @NonNull final TextView confirmTv) {
        this.rootView = rootView;
        this.flowLayout = flowLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionLayout = actionLayout;
        this.hintView = hintView;
        this.inputView = inputView;
        this.countView = countView;
        this.resetTv = resetTv;
        this.confirmTv = confirmTv;
    }

    @NonNull
    public static LabelSelectBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    /**
     * Inflation is always unattached. With attachToParent true the root is added to parent by
     * hand, so parent must be non-null in that case.
     */
    @NonNull
    public static LabelSelectBinding inflateAndAttach(
            @NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(LayoutRes.labelSelect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A view found under an id but of another class fails with a ClassCastException at its
     * assignment, not with the missing-view error below.
     */
    @NonNull
    public static LabelSelectBinding bind(@NonNull final View rootView) {
        int id;
        id = IdRes.flowLayout;
        final LabelFlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
        if (flowLayout != null) {
            id = IdRes.selectTitleTv;
            final TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                // Here the bodyView id must resolve to a TextView, whereas the label-edit layout
                // binds the same id as a LinearLayout.
                id = IdRes.bodyView;
                final TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
                if (subtitleView != null) {
                    id = IdRes.actionLayout;
                    final LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
                    if (actionLayout != null) {
                        id = IdRes.hintTv;
                        final TextView hintView = ViewBindings.findChildViewById(rootView, id);
                        if (hintView != null) {
                            id = IdRes.inputEt;
                            final AppCompatEditText inputView = ViewBindings.findChildViewById(rootView, id);
                            if (inputView != null) {
                                id = IdRes.selectCountTv;
                                final TextView countView = ViewBindings.findChildViewById(rootView, id);
                                if (countView != null) {
                                    id = IdRes.resetTv;
                                    final TextView resetTv = ViewBindings.findChildViewById(rootView, id);
                                    // When resetTv is missing, id keeps IdRes.resetTv and the
                                    // confirm lookup is skipped, so the error names the reset
                                    // view. Otherwise id moves to confirmTv first, so a missing
                                    // confirm view is the one reported.
                                    id = resetTv != null ? IdRes.confirmTv : id;
                                    final TextView confirmTv = resetTv != null ? ViewBindings.findChildViewById(rootView, id) : null;
                                    // Unless both the reset and confirm views are present, control
                                    // falls out of every nested block to the throw.
                                    if (confirmTv != null) return new LabelSelectBinding(
                                            (LinearLayout) rootView,
                                            flowLayout,
                                            titleView,
                                            countView,
                                            actionLayout,
                                            subtitleView,
                                            inputView,
                                            hintView,
                                            resetTv,
                                            confirmTv);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the id of the failing lookup, for example IdRes.selectCountTv when only the
        // count view is absent.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the root that bind cast to LinearLayout; a root of another type would already have
     * failed there.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
