/*
 * Gives typed access to the tabsEmptyState layout, which has a FrameLayout root holding two tab
 * texts, a horizontally scrolling container, an empty-state view, an image and a plain indicator
 * view. inflate builds the tree detached, adds it to a parent on request, and calls bind. bind
 * resolves seven required children in order and throws naming the first missing id.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.WKEmptyStateView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TabsEmptyStateBinding implements ViewBinding {
  /**
   * A FrameLayout, unlike the other bindings here, so getRoot returns FrameLayout and bind casts
   * the root to that type.
   */
  private final FrameLayout rootLayout;
  public final TextView validTab;
  public final LinearLayout categoryContainer;
  public final HorizontalScrollView categoryScrollView;
  public final WKEmptyStateView emptyStateView;
  public final TextView expiredTab;
  public final ImageView headerView;
  /**
   * Held as a plain View, so any widget type can carry ViewIds.dividerView without a cast failure.
   */
  public final View scrollIndicator;
  private TabsEmptyStateBinding(FrameLayout rootLayout,
      TextView validTab,
      LinearLayout categoryContainer,
      HorizontalScrollView categoryScrollView,
      WKEmptyStateView emptyStateView,
      TextView expiredTab,
      ImageView headerView,
      View scrollIndicator) {
    this.rootLayout = rootLayout;
    this.validTab = validTab;
    this.categoryContainer = categoryContainer;
    this.categoryScrollView = categoryScrollView;
    this.emptyStateView = emptyStateView;
    this.expiredTab = expiredTab;
    this.headerView = headerView;
    this.scrollIndicator = scrollIndicator;
  }

  @Override
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Fields are filled from ids with other names: validTab from tabsTitleText, categoryContainer
   * from tabContainer, categoryScrollView from tabScrollView, expiredTab from tabsSubtitleText,
   * headerView from iconView and scrollIndicator from dividerView. A missing-view message names
   * the id, not the field.
   */
  public static TabsEmptyStateBinding bind(View rootView) {
    int id = ViewIds.tabsTitleText;
    TextView validTab = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (validTab != null) {
      id = ViewIds.tabContainer;
      LinearLayout categoryContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer != null) {
        id = ViewIds.tabScrollView;
        HorizontalScrollView categoryScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
        if (categoryScrollView != null) {
          id = ViewIds.emptyStateView;
          WKEmptyStateView emptyStateView = (WKEmptyStateView) ViewBindings.findChildViewById(rootView, id);
          if (emptyStateView != null) {
            id = ViewIds.tabsSubtitleText;
            TextView expiredTab = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (expiredTab != null) {
              id = ViewIds.iconView;
              ImageView headerView = (ImageView) ViewBindings.findChildViewById(rootView, id);
              if (headerView != null) {
                id = ViewIds.dividerView;
                // No cast here, so this lookup fails only when no view with that id is found.
                View scrollIndicator = ViewBindings.findChildViewById(rootView, id);
                if (scrollIndicator != null) {
                  // The root cast to FrameLayout runs only after all seven children are found; a
                  // LinearLayout root would throw ClassCastException here.
                  return new TabsEmptyStateBinding((FrameLayout) rootView, validTab, categoryContainer, categoryScrollView, emptyStateView, expiredTab, headerView, scrollIndicator);
                }
              }
            }
          }
        }
      }
    }
    // For example, if only the image view is absent, the first five lookups succeed, id equals
    // ViewIds.iconView, and that resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TabsEmptyStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then calls addView when attachToParent is true, so parent must be
   * non-null in that case.
   */
  public static TabsEmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.tabsEmptyState, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
