/*
 * Binds the contactList layout: a QuickSideBarView, a RecyclerView, a SmartRefreshLayout and an
 * AppCompatEditText under a LinearLayout root. bind checks the four ids in order and throws at the
 * first one missing. The inflate methods always end in bind, so a binding exists only when all
 * four views were found.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.chat.base.views.sidebar.QuickSideBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The public fields are final and set once, so a binding is tied to one inflated tree.
 */
public final class ContactListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final QuickSideBarView sideBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final AppCompatEditText searchInput;

    /**
     * Private; bind is the only caller and passes only views it has already null-checked.
     */
    private ContactListBinding(@NonNull LinearLayout rootView, @NonNull QuickSideBarView sideBar,
                               @NonNull RecyclerView recyclerView,
                               @NonNull SmartRefreshLayout refreshLayout,
                               @NonNull AppCompatEditText searchInput) {
        this.rootView = rootView;
        this.sideBar = sideBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.searchInput = searchInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first absent id, or ClassCastException if a view or
     * the root has an unexpected class.
     */
    @NonNull
    public static ContactListBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break skips the return and falls through to the throw, so the throw is reached only
        // after a lookup fails.
        missingId: {
            // Setting id before the lookup lets the throw name this view, for example
            // ViewIds.sideBar when no side bar is present.
            id = ViewIds.sideBar;
            QuickSideBarView sideBarView = (QuickSideBarView) ViewBindings.findChildViewById(rootView, id);
            if (sideBarView == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.refreshLayout;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = ViewIds.searchInput;
            AppCompatEditText searchInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            // The root is cast only after all four lookups pass.
            return new ContactListBinding((LinearLayout) rootView, sideBarView, recyclerView,
                    refreshLayout, searchInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ContactListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * A true attachToParent with a null parent throws NullPointerException at addView.
     */
    @NonNull
    public static ContactListBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind needs, while
        // the parent still shapes its layout params.
        View root = inflater.inflate(LayoutIds.contactList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
