/*
 * Gives typed access to the views of the itemSwitchSettings layout: header, footer, title, a
 * switch, two icons, an action row with its text, a value text and an extra layout. inflate builds
 * the tree detached, adds it to a parent on request, and delegates to bind. bind checks ten
 * children in a fixed order and throws naming the first one missing. The contentLayout field is
 * not looked up; it is the root view itself.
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

import com.chat.base.ui.components.GradientSwitchView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ItemSwitchSettingsBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final LinearLayout headerLayout;
  /**
   * Holds the same object as rootLayout and getRoot(), because bind passes the root for both
   * constructor parameters; changes made through either reference affect the whole item.
   */
  public final LinearLayout contentLayout;
  public final LinearLayout footerLayout;
  public final TextView titleView;
  public final GradientSwitchView switchView;

  /**
   * Both icon views are required; bind fails with the firstIcon or secondIcon id if either is
   * absent.
   */
  public final AppCompatImageView firstIconView;
  public final AppCompatImageView secondIconView;

  public final LinearLayout actionLayout;
  public final TextView subtitleView;
  public final TextView valueView;
  public final LinearLayout extraLayout;
  private ItemSwitchSettingsBinding(LinearLayout rootLayout,
      LinearLayout headerLayout,
      LinearLayout contentLayout,
      LinearLayout footerLayout,
      TextView titleView,
      GradientSwitchView switchView,
      AppCompatImageView firstIconView,
      AppCompatImageView secondIconView,
      LinearLayout actionLayout,
      TextView subtitleView,
      TextView valueView,
      LinearLayout extraLayout) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.titleView = titleView;
    this.switchView = switchView;
    this.firstIconView = firstIconView;
    this.secondIconView = secondIconView;
    this.actionLayout = actionLayout;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.extraLayout = extraLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The header lookup comes first, so a missing header is reported even when the root is not a
   * LinearLayout. Once the header is found, the root cast runs before any other lookup.
   */
  public static ItemSwitchSettingsBinding bind(View rootView) {
    int id = ViewIds.headerLayout;
    LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (headerLayout != null) {
      // The root is cast early and reused below both as the root and as contentLayout. A
      // non-LinearLayout root throws ClassCastException here, before footerLayout is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;
      id = ViewIds.footerLayout;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout != null) {
        id = ViewIds.switchTitleText;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
          id = ViewIds.switchView;
          GradientSwitchView switchView = (GradientSwitchView) ViewBindings.findChildViewById(rootView, id);
          if (switchView != null) {
            id = ViewIds.firstIcon;
            AppCompatImageView firstIconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (firstIconView != null) {
              id = ViewIds.secondIcon;
              AppCompatImageView secondIconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
              if (secondIconView != null) {
                id = ViewIds.actionLayout;
                LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (actionLayout != null) {
                  id = ViewIds.actionText;
                  // Bound to the view with ViewIds.actionText; a layout missing it fails with that
                  // id even though the field is named subtitleView.
                  TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (subtitleView != null) {
                    id = ViewIds.valueText;
                    TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (valueView != null) {
                      id = ViewIds.extraLayout;
                      LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                      if (extraLayout != null) {
                        // rootLayout is passed twice, in the root and contentLayout positions, so
                        // twelve fields are filled from ten lookups plus the root.
                        return new ItemSwitchSettingsBinding(rootLayout, headerLayout, rootLayout, footerLayout, titleView, switchView, firstIconView, secondIconView, actionLayout, subtitleView, valueView, extraLayout);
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
    // id holds the last id assigned. For example, if everything up to valueText is found but
    // extraLayout is absent, the message names ViewIds.extraLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ItemSwitchSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then calls addView when attachToParent is true; calling this with true
   * and a null parent fails at addView.
   */
  public static ItemSwitchSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.itemSwitchSettings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
