/*
 * Gives typed access to the mainTabs layout, which pairs a bottom navigation bar with a
 * ViewPager2. inflate builds the tree unattached, adds it to a parent on request, and calls bind.
 * bind requires both children and throws with the resource name of whichever one it finds missing
 * first.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class MainTabsBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final BottomNavigationView bottomNavigation;
  public final ViewPager2 viewPager;
  private MainTabsBinding(LinearLayout rootLayout,
      BottomNavigationView bottomNavigation,
      ViewPager2 viewPager) {
    this.rootLayout = rootLayout;
    this.bottomNavigation = bottomNavigation;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The navigation bar is checked before the pager, so if both are missing only bottomNavigation
   * is named in the exception.
   */
  public static MainTabsBinding bind(View rootView) {
    int id = ViewIds.bottomNavigation;
    BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
    if (bottomNavigation != null) {
      id = ViewIds.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager != null) {
        // The root is cast to LinearLayout only after both children are found; another root type
        // throws ClassCastException here.
        return new MainTabsBinding((LinearLayout) rootView, bottomNavigation, viewPager);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static MainTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adding to the parent happens through addView after detached inflation, so true requires a
   * non-null parent.
   */
  public static MainTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.mainTabs, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
