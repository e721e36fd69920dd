/*
 * Binds the textSwitcher layout: a header with title, subtitle and icon, four labels, a
 * ConstraintLayout, a RecyclerView inside a SmartRefreshLayout area, two further icons, a side row
 * and a TextSwitcher, all under a LinearLayout root. bind looks up fifteen ids in a fixed order
 * and throws at the first one missing; bottomRow is not looked up but is the root itself. inflate
 * and inflateAttached build the layout and always finish through bind, so every instance has all
 * sixteen fields filled.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set once in the private constructor, so a binding never mixes views from
 * two inflated trees.
 */
public final class TextSwitcherBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under ViewIds.headerLayout.
     */
    @NonNull
    public final LinearLayout headerRow;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Found under ViewIds.headerIcon.
     */
    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final AppCompatImageView iconEnd;

    /**
     * The same object as the root; bind passes the root view for both rootView and this field.
     */
    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final AppCompatImageView iconStart;

    /**
     * Found under ViewIds.detailRow.
     */
    @NonNull
    public final LinearLayout sideRow;

    @NonNull
    public final TextSwitcher switcher;

    /**
     * Private; bind is the only caller, and its argument order must match this parameter list
     * exactly, since several parameters share a type and a swap would still compile.
     */
    private TextSwitcherBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerRow,
                          @NonNull TextView titleText, @NonNull TextView subtitleText,
                          @NonNull AppCompatImageView icon, @NonNull TextView labelOne,
                          @NonNull TextView labelTwo, @NonNull TextView labelThree,
                          @NonNull TextView labelFour, @NonNull ConstraintLayout contentLayout,
                          @NonNull RecyclerView recyclerView,
                          @NonNull SmartRefreshLayout refreshLayout,
                          @NonNull AppCompatImageView iconEnd, @NonNull LinearLayout bottomRow,
                          @NonNull AppCompatImageView iconStart, @NonNull LinearLayout sideRow,
                          @NonNull TextSwitcher switcher) {
        this.rootView = rootView;
        this.headerRow = headerRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.icon = icon;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.iconEnd = iconEnd;
        this.bottomRow = bottomRow;
        this.iconStart = iconStart;
        this.sideRow = sideRow;
        this.switcher = switcher;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Rejects the view with NullPointerException at the first missing id, or ClassCastException if
     * a view or the root has an unexpected class.
     */
    @NonNull
    public static TextSwitcherBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // A break leaves the block past its return and reaches the throw, so the throw runs only
        // after a failed lookup.
        missingId: {
            // id is set before each lookup; if the header row, title and subtitle are found but
            // the icon is not, the message names ViewIds.headerIcon.
            id = ViewIds.headerLayout;
            LinearLayout headerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.headerIcon;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.labelOne;
            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = ViewIds.labelTwo;
            TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ViewIds.labelThree;
            TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = ViewIds.labelFour;
            TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            // ConstraintLayout is cast from the lookup like the other views, so a different
            // container class under this id throws ClassCastException.
            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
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

            id = ViewIds.iconEnd;
            AppCompatImageView iconEnd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }

            // This cast runs after the first twelve lookups: a missing earlier view reports its id
            // first, and otherwise a non-LinearLayout root throws ClassCastException here, before
            // iconStart is looked up.
            LinearLayout rootLayout = (LinearLayout) rootView;
            id = ViewIds.iconStart;
            AppCompatImageView iconStart = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconStart == null) {
                break missingId;
            }

            // sideRow is found under ViewIds.detailRow.
            id = ViewIds.detailRow;
            LinearLayout sideRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (sideRow == null) {
                break missingId;
            }

            id = ViewIds.switcher;
            TextSwitcher switcher = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
            if (switcher == null) {
                break missingId;
            }

            // rootLayout and the cast rootView are the same object, filling rootView and
            // bottomRow, so changes made through bottomRow affect the root itself.
            return new TextSwitcherBinding((LinearLayout) rootView, headerRow, titleText,
                    subtitleText, icon, labelOne, labelTwo, labelThree, labelFour,
                    contentLayout, recyclerView, refreshLayout, iconEnd, rootLayout, iconStart, sideRow,
                    switcher);
        }
        // For example, a missing switcher leaves id at ViewIds.switcher, and its
        // package:type/entry name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null,false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static TextSwitcherBinding inflateAttached(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's own root for bind, while a non-null
        // parent still supplies its layout params.
        View root = inflater.inflate(LayoutIds.textSwitcher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
