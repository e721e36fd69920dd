/*
 * Binds the contact list layout, whose root is a LinearLayout, to typed references for nine child
 * views. These are a ConstraintLayout, a QuickSideBarTipsView and QuickSideBarView pair, a
 * RecyclerView, a SmartRefreshLayout, two AppCompatImageViews, a LinearLayout and a TextView.
 * inflate builds the view from the layout resource and forwards it to bind. bind fetches each
 * child by id, stops at the first one missing and throws with its resource name; otherwise it
 * hands them all to the private constructor. The result only holds references and keeps no other
 * state.
 */
package app.layout.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.chat.base.views.sidebar.QuickSideBarTipsView;
import com.chat.base.views.sidebar.QuickSideBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ContactListBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final QuickSideBarTipsView sideBarTips;

    @NonNull
    public final QuickSideBarView sideBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final AppCompatImageView topImage;

    @NonNull
    public final AppCompatImageView bottomImage;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView emptyText;

    private ContactListBinding2(
        @NonNull LinearLayout rootView,
        @NonNull ConstraintLayout constraintLayout,
        @NonNull QuickSideBarTipsView sideBarTips,
        @NonNull QuickSideBarView sideBar,
        @NonNull RecyclerView recyclerView,
        @NonNull SmartRefreshLayout refreshLayout,
        @NonNull AppCompatImageView topImage,
        @NonNull AppCompatImageView bottomImage,
        @NonNull LinearLayout footerLayout,
        @NonNull TextView emptyText
    ) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.sideBarTips = sideBarTips;
        this.sideBar = sideBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.topImage = topImage;
        this.bottomImage = bottomImage;
        this.footerLayout = footerLayout;
        this.emptyText = emptyText;
    }

    /**
     * Searches for the children in field order, setting id before every search so the throw below
     * can name whichever lookup failed. Example: constraintLayout, sideBarTips and sideBar are
     * found but recyclerView is not. id still equals ViewIds.recyclerView, the nested ifs fall
     * through, and refreshLayout and the later ids are never searched.
     */
    public static ContactListBinding2 bind(View view) {
        int id = ViewIds.constraintLayout;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (constraintLayout != null) {
            id = ViewIds.sideBarTips;
            QuickSideBarTipsView sideBarTips = (QuickSideBarTipsView) ViewBindings.findChildViewById(view, id);
            if (sideBarTips != null) {
                id = ViewIds.sideBar;
                QuickSideBarView sideBar = (QuickSideBarView) ViewBindings.findChildViewById(view, id);
                if (sideBar != null) {
                    id = ViewIds.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = ViewIds.refreshLayout;
                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(view, id);
                        if (refreshLayout != null) {
                            id = ViewIds.topImage;
                            AppCompatImageView topImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                            if (topImage != null) {
                                id = ViewIds.bottomImage;
                                AppCompatImageView bottomImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                if (bottomImage != null) {
                                    id = ViewIds.footerLayout;
                                    LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (footerLayout != null) {
                                        id = ViewIds.emptyText;
                                        TextView emptyText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (emptyText != null) {
                                            // Reached only after all nine lookups returned
                                            // non-null, so every argument matches its non-null
                                            // field.
                                            return new ContactListBinding2(
                                                (LinearLayout) view,
                                                constraintLayout,
                                                sideBarTips,
                                                sideBar,
                                                recyclerView,
                                                refreshLayout,
                                                topImage,
                                                bottomImage,
                                                footerLayout,
                                                emptyText
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for every lookup; getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ContactListBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach, so the root gets no parent-specific
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached; passing parent still gives the root layout params from that
        // parent, and attaching happens on the next line instead.
        View view = inflater.inflate(LayoutIds.contactList2, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        if (attachToParent) parent.addView(view);
        // The view is already attached when bind runs, so a bind failure leaves it inside parent.
        return bind(view);
    }

    /**
     * Returns the same view bind received, typed as LinearLayout.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }
}
