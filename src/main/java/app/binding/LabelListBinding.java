/*
 * Binds the label-list layout to seventeen typed child views plus its LinearLayout root. inflate
 * and inflateAndAttach inflate the layout unattached and pass the root to bind. bind walks the
 * children in a fixed order, stops at the first lookup that yields null, and throws with that
 * view's resource name, so a binding only ever exists with all fields set. The fields are final
 * and public, so callers read views directly and the binding holds no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.WKEmptyStateView;
import com.chat.base.views.sidebar.QuickSideBarTipsView;
import com.chat.base.views.sidebar.QuickSideBarView;
import com.chat.label.IdRes;
import com.chat.label.LayoutRes;

public final class LabelListBinding implements ViewBinding {

    /**
     * The inflated root itself. It is not looked up by id but is cast in bind and returned from
     * getRoot.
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
    public final WKEmptyStateView emptyStateView;

    @NonNull
    public final LinearLayout filterLayout;

    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final TextView countView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Found by the searchEt id. It is a different edit text from filterInput, which uses inputEt.
     */
    @NonNull
    public final AppCompatEditText searchInput;

    /**
     * The tips view and the side bar are bound separately; both must be present or bind throws.
     */
    @NonNull
    public final QuickSideBarTipsView sideBarTips;

    @NonNull
    public final QuickSideBarView sideBar;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView emptyHintView;

    @NonNull
    public final TextView actionView;

    @NonNull
    public final TextView statusView;

    /**
     * Found by the inputEt id, the same id LabelEditBinding uses for its input, so this layout
     * must keep an edit text under that id for bind to succeed.
     */
    @NonNull
    public final AppCompatEditText filterInput;

    /**
     * Private so that a binding can only come from bind, after every view has been checked for
     * null. The argument order here must match the call in bind: several arguments share the
     * TextView type, so a swap would still compile.
     */
    private LabelListBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final LinearLayout headerLayout,
            @NonNull final TextView titleView,
            @NonNull final TextView subtitleView,
            @NonNull final WKEmptyStateView emptyStateView,
            @NonNull final LinearLayout filterLayout,
            @NonNull final FrameLayout loadingContainer,
            @NonNull final TextView countView,
            @NonNull final ProgressBar progressBar,
            @NonNull final AppCompatEditText searchInput,
            @NonNull final QuickSideBarTipsView sideBarTips,
            @NonNull final QuickSideBarView sideBar,
            @NonNull final RecyclerView listView,
            @NonNull final LinearLayout footerLayout,
            @NonNull final TextView emptyHintView,
            @NonNull final TextView actionView,
            @NonNull final TextView statusView,
            @NonNull final AppCompatEditText filterInput) {
        // Only stores references; no view is changed here.
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.emptyStateView = emptyStateView;
        this.filterLayout = filterLayout;
        this.loadingContainer = loadingContainer;
        this.countView = countView;
        this.progressBar = progressBar;
        this.searchInput = searchInput;
        this.sideBarTips = sideBarTips;
        this.sideBar = sideBar;
        this.listView = listView;
        this.footerLayout = footerLayout;
        this.emptyHintView = emptyHintView;
        this.actionView = actionView;
        this.statusView = statusView;
        this.filterInput = filterInput;
    }

    /**
     * Shortcut for a binding with no parent container. The root is neither attached nor given
     * layout params.
     */
    @NonNull
    public static LabelListBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    /**
     * With attachToParent false, parent only supplies layout params to inflate and the root is
     * returned unattached for the caller to add. With attachToParent true and a null parent, the
     * call fails at addView with a NullPointerException.
     */
    @NonNull
    public static LabelListBinding inflateAndAttach(
            @NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(LayoutRes.labelList, parent, false);
        // Adding by hand after an unattached inflate keeps root pointing at the layout's own root,
        // which bind needs, rather than at the parent that an attached inflate would return.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups use ViewBindings.findChildViewById, which searches below the root's children but
     * never matches the root itself and gives null when the root is not a ViewGroup. Such a root
     * fails at the first lookup, and the message names headerLayout's id.
     */
    @NonNull
    public static LabelListBinding bind(@NonNull final View rootView) {
        // id is overwritten before each lookup and never after a failure, so it always names the
        // view whose lookup failed. For example, a layout lacking the side bar but holding every
        // view before it leaves id at IdRes.sideBarView.
        int id;
        id = IdRes.headerLayout;
        final LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = IdRes.listTitleTv;
            final TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView != null) {
                id = IdRes.listSubtitleTv;
                final TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
                if (subtitleView != null) {
                    // Custom view types such as WKEmptyStateView and the side bar views are
                    // matched by id. A view with that id but a different class throws a
                    // ClassCastException at the assignment rather than the missing-view error.
                    id = IdRes.emptyStateView;
                    final WKEmptyStateView emptyStateView = ViewBindings.findChildViewById(rootView, id);
                    if (emptyStateView != null) {
                        id = IdRes.filterLayout;
                        final LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
                        if (filterLayout != null) {
                            id = IdRes.loadingContainer;
                            final FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
                            if (loadingContainer != null) {
                                id = IdRes.countTv;
                                final TextView countView = ViewBindings.findChildViewById(rootView, id);
                                if (countView != null) {
                                    id = IdRes.progressBar;
                                    final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                    if (progressBar != null) {
                                        id = IdRes.searchEt;
                                        final AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
                                        if (searchInput != null) {
                                            id = IdRes.sideBarTipsView;
                                            final QuickSideBarTipsView sideBarTips = ViewBindings.findChildViewById(rootView, id);
                                            if (sideBarTips != null) {
                                                id = IdRes.sideBarView;
                                                final QuickSideBarView sideBar = ViewBindings.findChildViewById(rootView, id);
                                                if (sideBar != null) {
                                                    // The list comes from the generic recyclerView id,
                                                    // which LabelEditBinding also uses for its chip
                                                    // list.
                                                    id = IdRes.recyclerView;
                                                    final RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
                                                    if (listView != null) {
                                                        // Lookups after the list follow the same rule: one
                                                        // missing view ends the chain and every later lookup
                                                        // is skipped.
                                                        id = IdRes.footerLayout;
                                                        final LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (footerLayout != null) {
                                                            id = IdRes.emptyHintTv;
                                                            final TextView emptyHintView = ViewBindings.findChildViewById(rootView, id);
                                                            if (emptyHintView != null) {
                                                                id = IdRes.actionTv;
                                                                final TextView actionView = ViewBindings.findChildViewById(rootView, id);
                                                                if (actionView != null) {
                                                                    id = IdRes.statusTv;
                                                                    final TextView statusView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (statusView != null) {
                                                                        id = IdRes.inputEt;
                                                                        final AppCompatEditText filterInput = ViewBindings.findChildViewById(rootView, id);
                                                                        if (filterInput != null) {
                                                                            // Reached only with all seventeen children non-null.
                                                                            // The cast of rootView throws a ClassCastException
                                                                            // if the layout's root is not a LinearLayout.
                                                                            return new LabelListBinding(
                                                                                    (LinearLayout) rootView,
                                                                                    headerLayout,
                                                                                    titleView,
                                                                                    subtitleView,
                                                                                    emptyStateView,
                                                                                    filterLayout,
                                                                                    loadingContainer,
                                                                                    countView,
                                                                                    progressBar,
                                                                                    searchInput,
                                                                                    sideBarTips,
                                                                                    sideBar,
                                                                                    listView,
                                                                                    footerLayout,
                                                                                    emptyHintView,
                                                                                    actionView,
                                                                                    statusView,
                                                                                    filterInput);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any lookup failure falls through here with id still set to the failing id.
        // getResourceName throws Resources.NotFoundException instead if that id is not a resource.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the root cast in bind, typed as LinearLayout instead of the interface's View.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
