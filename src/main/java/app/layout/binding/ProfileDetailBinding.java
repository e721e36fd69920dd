/*
 * Binds the LayoutIds.profileDetail layout: a LinearLayout root holding fourteen required
 * children, made up of a top panel and six numbered panels, five labels, an image view and a
 * SmartRefreshLayout. bind looks them up in a fixed order that interleaves panels and labels. Each
 * lookup is nested inside the success of the one before, so the first missing view ends the search
 * and is named in a thrown NullPointerException. inflate and inflateWithParent create the layout
 * and delegate to bind, and getRoot returns the root.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ProfileDetailBinding implements ViewBinding {
    /**
     * The root LinearLayout is private and reached through getRoot, the accessor ViewBinding
     * requires.
     */
    private final LinearLayout root;

    /**
     * Field order matches both the constructor parameters and the lookup order in bind, so adding
     * a view means updating all three together.
     */
    public final LinearLayout panelTop;

    public final LinearLayout panelOne;

    public final LinearLayout panelTwo;

    public final LinearLayout panelThree;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final LinearLayout panelFour;

    public final TextView labelFour;

    public final AppCompatImageView iconView;

    public final LinearLayout panelFive;

    public final SmartRefreshLayout refreshLayout;

    public final LinearLayout panelSix;

    public final TextView labelFive;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null.
     */
    private ProfileDetailBinding(final LinearLayout root, final LinearLayout panelTop, final LinearLayout panelOne,
            final LinearLayout panelTwo, final LinearLayout panelThree, final TextView labelOne,
            final TextView labelTwo, final TextView labelThree, final LinearLayout panelFour,
            final TextView labelFour, final AppCompatImageView iconView, final LinearLayout panelFive,
            final SmartRefreshLayout refreshLayout, final LinearLayout panelSix, final TextView labelFive) {
        this.root = root;
        this.panelTop = panelTop;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.panelFour = panelFour;
        this.labelFour = labelFour;
        this.iconView = iconView;
        this.panelFive = panelFive;
        this.refreshLayout = refreshLayout;
        this.panelSix = panelSix;
        this.labelFive = labelFive;
    }

    /**
     * Lookup order is panelTop, panelOne to panelThree, labelOne to labelThree, panelFour,
     * labelFour, iconView, panelFive, refreshLayout, panelSix and labelFive. id is reassigned
     * before every search, so when the chain breaks it holds the missing ID. With the first eight
     * found and labelFour absent, the message names ViewIds.labelFour.
     */
    public static ProfileDetailBinding bind(final View view) {
        int id;
        id = ViewIds.panelTop;
        // findChildViewById searches the root's descendants and returns null rather than throwing
        // when the ID is absent; the nested null checks rely on this.
        final LinearLayout panelTop = ViewBindings.findChildViewById(view, id);
        if (panelTop != null) {
            id = ViewIds.panelOne;
            final LinearLayout panelOne = ViewBindings.findChildViewById(view, id);
            if (panelOne != null) {
                id = ViewIds.panelTwo;
                final LinearLayout panelTwo = ViewBindings.findChildViewById(view, id);
                if (panelTwo != null) {
                    id = ViewIds.panelThree;
                    final LinearLayout panelThree = ViewBindings.findChildViewById(view, id);
                    if (panelThree != null) {
                        id = ViewIds.labelOne;
                        final TextView labelOne = ViewBindings.findChildViewById(view, id);
                        if (labelOne != null) {
                            id = ViewIds.labelTwo;
                            final TextView labelTwo = ViewBindings.findChildViewById(view, id);
                            if (labelTwo != null) {
                                id = ViewIds.labelThree;
                                final TextView labelThree = ViewBindings.findChildViewById(view, id);
                                if (labelThree != null) {
                                    id = ViewIds.panelFour;
                                    final LinearLayout panelFour = ViewBindings.findChildViewById(view, id);
                                    if (panelFour != null) {
                                        id = ViewIds.labelFour;
                                        final TextView labelFour = ViewBindings.findChildViewById(view, id);
                                        if (labelFour != null) {
                                            id = ViewIds.iconView;
                                            final AppCompatImageView iconView = ViewBindings.findChildViewById(view,
                                                    id);
                                            if (iconView != null) {
                                                id = ViewIds.panelFive;
                                                final LinearLayout panelFive = ViewBindings.findChildViewById(view,
                                                        id);
                                                if (panelFive != null) {
                                                    id = ViewIds.refreshLayout;
                                                    // The generic result is assigned to a
                                                    // SmartRefreshLayout local, so a view under this ID
                                                    // of another type throws ClassCastException here
                                                    // instead of reaching the null check.
                                                    final SmartRefreshLayout refreshLayout = ViewBindings
                                                            .findChildViewById(view, id);
                                                    if (refreshLayout != null) {
                                                        id = ViewIds.panelSix;
                                                        final LinearLayout panelSix = ViewBindings
                                                                .findChildViewById(view, id);
                                                        if (panelSix != null) {
                                                            id = ViewIds.labelFive;
                                                            final TextView labelFive = ViewBindings
                                                                    .findChildViewById(view, id);
                                                            if (labelFive != null) {
                                                                // Reached only with all fourteen children non-null.
                                                                // The root cast to LinearLayout happens here, after
                                                                // every search.
                                                                return new ProfileDetailBinding((LinearLayout) view,
                                                                        panelTop, panelOne, panelTwo, panelThree,
                                                                        labelOne, labelTwo, labelThree, panelFour,
                                                                        labelFour, iconView, panelFive, refreshLayout,
                                                                        panelSix, labelFive);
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
        // getResourceName yields the package-qualified resource name of the failing ID for the
        // message.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes a null parent and false, so the root is neither attached nor given layout params from
     * a parent.
     */
    public static ProfileDetailBinding inflate(final LayoutInflater inflater) {
        return ProfileDetailBinding.inflateWithParent(inflater, null, false);
    }

    public static ProfileDetailBinding inflateWithParent(final LayoutInflater inflater, final ViewGroup parent,
            final boolean addData) {
        // Inflated with attachToRoot false so parent only sets layout params. addView then
        // attaches the root when addData is true, before bind runs.
        final View root = inflater.inflate(LayoutIds.profileDetail, parent, false);
        if (addData) {
            parent.addView(root);
        }
        return ProfileDetailBinding.bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Same object bind was called with.
        return this.root;
    }
}
