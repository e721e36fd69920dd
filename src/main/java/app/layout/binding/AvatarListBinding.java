/*
 * Holds typed references to the views of the avatarList layout, so callers reach its children
 * without repeated id lookups. Views enter only through bind, which looks up sixteen child ids in
 * a fixed order and throws at the first one that is absent. inflate and inflateAttached build the
 * layout and then pass its root to bind. Every field is final and set once in the private
 * constructor, so a binding stays tied to the one view tree it was built from.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.chat.base.ui.components.AvatarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AvatarListBinding implements ViewBinding {
    /**
     * The exact view handed to bind, cast to LinearLayout; getRoot returns it unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AvatarView avatar;

    @NonNull
    public final LinearLayout nameRow;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout phoneRow;

    @NonNull
    public final TextView phoneText;

    @NonNull
    public final AppCompatImageView badge;

    @NonNull
    public final LinearLayout emailRow;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final LinearLayout addressRow;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final LinearLayout companyRow;

    @NonNull
    public final TextView companyText;

    @NonNull
    public final LinearLayout groupRow;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout footerRow;

    @NonNull
    public final TextView footerText;

    /**
     * Private, so instances come only from bind, which has already checked every argument for null
     * before calling here.
     */
    private AvatarListBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatar,
                       @NonNull LinearLayout nameRow, @NonNull TextView nameText,
                       @NonNull LinearLayout phoneRow, @NonNull TextView phoneText,
                       @NonNull AppCompatImageView badge, @NonNull LinearLayout emailRow,
                       @NonNull TextView emailText, @NonNull LinearLayout addressRow,
                       @NonNull TextView addressText, @NonNull LinearLayout companyRow,
                       @NonNull TextView companyText, @NonNull LinearLayout groupRow,
                       @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout footerRow,
                       @NonNull TextView footerText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.nameRow = nameRow;
        this.nameText = nameText;
        this.phoneRow = phoneRow;
        this.phoneText = phoneText;
        this.badge = badge;
        this.emailRow = emailRow;
        this.emailText = emailText;
        this.addressRow = addressRow;
        this.addressText = addressText;
        this.companyRow = companyRow;
        this.companyText = companyText;
        this.groupRow = groupRow;
        this.refreshLayout = refreshLayout;
        this.footerRow = footerRow;
        this.footerText = footerText;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, so callers get the concrete root
     * type without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Fails fast: a layout that lacks any listed id, or holds a view of a different class under
     * it, is rejected here rather than when a field is first used.
     */
    @NonNull
    public static AvatarListBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break jumps past the return at the block's end straight to the throw below, so the
        // throw runs only when a lookup came back null.
        missingId: {
            // id is assigned before each lookup, so at a break it still names the view that
            // failed; for example, if avatar and nameRow are found but nameText is not, the error
            // reports ViewIds.nameText.
            id = ViewIds.avatar;
            // findChildViewById searches below rootView, not rootView itself, and the cast throws
            // ClassCastException if the id belongs to a view of another class.
            AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = ViewIds.nameRow;
            LinearLayout nameRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (nameRow == null) {
                break missingId;
            }

            id = ViewIds.nameText;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.phoneRow;
            LinearLayout phoneRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (phoneRow == null) {
                break missingId;
            }

            id = ViewIds.phoneText;
            TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (phoneText == null) {
                break missingId;
            }

            id = ViewIds.badge;
            AppCompatImageView badge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = ViewIds.emailRow;
            LinearLayout emailRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailRow == null) {
                break missingId;
            }

            // emailText is found under ViewIds.title, so the layout's email text view must carry
            // that id.
            id = ViewIds.title;
            TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = ViewIds.addressRow;
            LinearLayout addressRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (addressRow == null) {
                break missingId;
            }

            id = ViewIds.addressText;
            TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = ViewIds.companyRow;
            LinearLayout companyRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (companyRow == null) {
                break missingId;
            }

            id = ViewIds.companyText;
            TextView companyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (companyText == null) {
                break missingId;
            }

            id = ViewIds.groupRow;
            LinearLayout groupRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (groupRow == null) {
                break missingId;
            }

            id = ViewIds.refreshLayout;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = ViewIds.footerRow;
            LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }

            id = ViewIds.footerText;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast only after all sixteen lookups succeed; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new AvatarListBinding((LinearLayout) rootView, avatar, nameRow,
                    nameText, phoneRow, phoneText, badge, emailRow, emailText, addressRow,
                    addressText, companyRow, companyText, groupRow, refreshLayout,
                    footerRow, footerText);
        }
        // getResourceName returns the full package:type/entry form of the id, giving a message
        // such as "Missing required view with ID: " followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root receives no layout params from a container.
     */
    @NonNull
    public static AvatarListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly and a null parent throws NullPointerException.
     */
    @NonNull
    public static AvatarListBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given: the parent still supplies layout
        // params, but inflate returns the layout's own root rather than the parent, which is what
        // bind needs.
        View root = inflater.inflate(LayoutIds.avatarList, parent, false);
        if (attachToParent) {
            // Attaching manually after inflation keeps root pointing at the layout's own top view.
            parent.addView(root);
        }
        return bind(root);
    }
}
