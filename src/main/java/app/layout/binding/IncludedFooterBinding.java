/*
 * Wraps a footer view that is already inflated. bind stores the given view as it is and looks up
 * no children, so it never throws for a missing id, and getRoot returns that same view.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the footer included in the chat panel (ChatPanelBinding.includedFooter).
 */
public final class IncludedFooterBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private IncludedFooterBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedFooterBinding bind(@NonNull View rootView) {
        return new IncludedFooterBinding(rootView);
    }
}
