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

/**
 * Holds the views of the tabsEmptyState layout under a FrameLayout root. All fields are non-null
 * once bind returns.
 */
public final class TabsEmptyStateBinding implements ViewBinding {
  private final FrameLayout rootLayout;
  public final TextView titleView;
  public final LinearLayout tabContainer;
  public final HorizontalScrollView tabScrollView;
  public final WKEmptyStateView emptyStateView;
  public final TextView subtitleView;
  public final ImageView iconView;
  public final View dividerView;
  private TabsEmptyStateBinding(FrameLayout rootLayout,
      TextView titleView,
      LinearLayout tabContainer,
      HorizontalScrollView tabScrollView,
      WKEmptyStateView emptyStateView,
      TextView subtitleView,
      ImageView iconView,
      View dividerView) {
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.tabContainer = tabContainer;
    this.tabScrollView = tabScrollView;
    this.emptyStateView = emptyStateView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.dividerView = dividerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Lookups run title, tab container, scroll view, empty state, subtitle, icon, divider. The first
   * absent view stops the chain and its ID goes into the exception message. A view with a matching
   * ID but another class throws ClassCastException from its cast.
   */
  public static TabsEmptyStateBinding bind(View rootView) {
    int id = ViewIds.tabsTitleText;
    TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (titleView != null) {
      id = ViewIds.tabContainer;
      LinearLayout tabContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabContainer != null) {
        id = ViewIds.tabScrollView;
        HorizontalScrollView tabScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
        if (tabScrollView != null) {
          id = ViewIds.emptyStateView;
          WKEmptyStateView emptyStateView = (WKEmptyStateView) ViewBindings.findChildViewById(rootView, id);
          if (emptyStateView != null) {
            id = ViewIds.tabsSubtitleText;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView != null) {
              id = ViewIds.iconView;
              ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
              if (iconView != null) {
                id = ViewIds.dividerView;
                // There is no cast here, so the divider may be any View subclass.
                View dividerView = ViewBindings.findChildViewById(rootView, id);
                if (dividerView != null) {
                  // The root is cast to FrameLayout last. A root of another type fails only after
                  // every child has been found.
                  return new TabsEmptyStateBinding((FrameLayout) rootView, titleView, tabContainer, tabScrollView, emptyStateView, subtitleView, iconView, dividerView);
                }
              }
            }
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TabsEmptyStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then adds to parent only when asked. attachToParent true with a null parent
   * throws.
   */
  public static TabsEmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.tabsEmptyState, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
