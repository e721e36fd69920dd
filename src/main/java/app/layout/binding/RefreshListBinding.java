/*
 * Gives typed access to the refreshList layout: a SmartRefreshLayout and two RecyclerViews under
 * distinct ids. inflate creates the tree detached, optionally attaches it, and calls bind. bind
 * looks up the three children in order and either returns the binding or throws with the resource
 * name of the first id not found.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RefreshListBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final RecyclerView recyclerView;
  public final SmartRefreshLayout refreshLayout;
  /**
   * Resolved from ViewIds.secondRecyclerView, separately from recyclerView, so the two fields
   * refer to different lists as long as the layout gives them different ids.
   */
  public final RecyclerView secondRecyclerView;
  private RefreshListBinding(LinearLayout rootLayout,
      RecyclerView recyclerView,
      SmartRefreshLayout refreshLayout,
      RecyclerView secondRecyclerView) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.secondRecyclerView = secondRecyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The lookup order is recyclerView, refreshLayout, then secondRecyclerView, and id tracks that
   * order. A layout missing both lists is reported under ViewIds.recyclerView.
   */
  public static RefreshListBinding bind(View rootView) {
    int id = ViewIds.recyclerView;
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerView != null) {
      id = ViewIds.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout != null) {
        id = ViewIds.secondRecyclerView;
        RecyclerView secondRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (secondRecyclerView != null) {
          // The root view must be a LinearLayout; the cast happens only after all three lookups
          // succeed.
          return new RefreshListBinding((LinearLayout) rootView, recyclerView, refreshLayout, secondRecyclerView);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RefreshListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false and adds the view itself when requested, so parent may be
   * null only when the flag is false.
   */
  public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.refreshList, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
