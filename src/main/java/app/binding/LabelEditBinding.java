/*
 * Binds the label-edit layout: it inflates the layout, finds each required child view by id, and
 * exposes those views as final fields. inflate and inflateAndAttach both inflate the layout and
 * hand the root to bind. bind looks up the children in a fixed order and either builds the binding
 * or throws, naming the first view it could not find. After bind returns, every public field is
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.CheckBox;
import com.chat.label.IdRes;
import com.chat.label.LayoutRes;

public final class LabelEditBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot, typed as the LinearLayout that bind casts the root
     * to.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final LinearLayout tagLayout;

    @NonNull
    public final TextView tagHintView;

    @NonNull
    public final LinearLayout chipLayout;

    @NonNull
    public final RecyclerView chipList;

    @NonNull
    public final AppCompatEditText inputView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView checkLabel;

    private LabelEditBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final LinearLayout headerLayout,
            @NonNull final TextView titleView,
            @NonNull final TextView subtitleView,
            @NonNull final LinearLayout tagLayout,
            @NonNull final TextView tagHintView,
            @NonNull final LinearLayout chipLayout,
            @NonNull final RecyclerView chipList,
            @NonNull final AppCompatEditText inputView,
            @NonNull final CheckBox checkBox,
            @NonNull final TextView checkLabel) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.tagLayout = tagLayout;
        this.tagHintView = tagHintView;
        this.chipLayout = chipLayout;
        this.chipList = chipList;
        this.inputView = inputView;
        this.checkBox = checkBox;
        this.checkLabel = checkLabel;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached.
     */
    @NonNull
    public static LabelEditBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached and then added by hand when attachToParent is true.
     * parent may be null only when attachToParent is false; otherwise addView throws a
     * NullPointerException.
     */
    @NonNull
    public static LabelEditBinding inflateAndAttach(
            @NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(LayoutRes.labelEdit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup goes through ViewBindings.findChildViewById, which searches the root's children
     * and their descendants but not the root itself, and returns null for a root that is not a
     * ViewGroup. A view found with the right id but the wrong class fails with a
     * ClassCastException at its assignment instead of the missing-view error.
     */
    @NonNull
    public static LabelEditBinding bind(@NonNull final View rootView) {
        // id always holds the last id looked up, so when a lookup fails the fall-through below
        // reports exactly that id. For example, a missing checkBox leaves id at IdRes.checkBox.
        int id;
        id = IdRes.headerLayout;
        final LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = IdRes.editTitleTv;
            final TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = IdRes.editSubtitleTv;
                final TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
                if (subtitleView != null) {
                    id = IdRes.tagLayout;
                    final LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
                    if (tagLayout != null) {
                        id = IdRes.tagHintTv;
                        final TextView tagHintView = ViewBindings.findChildViewById(rootView, id);
                        if (tagHintView != null) {
                            id = IdRes.bodyView;
                            // chipLayout and chipList come from the shared bodyView and
                            // recyclerView ids, so renaming either id in this layout changes these
                            // lookups.
                            final LinearLayout chipLayout = ViewBindings.findChildViewById(rootView, id);
                            if (chipLayout != null) {
                                id = IdRes.recyclerView;
                                final RecyclerView chipList = ViewBindings.findChildViewById(rootView, id);
                                if (chipList != null) {
                                    id = IdRes.inputEt;
                                    final AppCompatEditText inputView = ViewBindings.findChildViewById(rootView, id);
                                    if (inputView != null) {
                                        id = IdRes.checkBox;
                                        final CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                                        if (checkBox != null) {
                                            id = IdRes.checkLabelTv;
                                            final TextView checkLabel = ViewBindings.findChildViewById(rootView, id);
                                            if (checkLabel != null) {
                                                // The root is cast here, so a root that is not a
                                                // LinearLayout throws a ClassCastException even when
                                                // all children were found.
                                                return new LabelEditBinding(
                                                        (LinearLayout) rootView,
                                                        headerLayout,
                                                        titleView,
                                                        subtitleView,
                                                        tagLayout,
                                                        tagHintView,
                                                        chipLayout,
                                                        chipList,
                                                        inputView,
                                                        checkBox,
                                                        checkLabel);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the saved id into its
        // resource name for the message.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
