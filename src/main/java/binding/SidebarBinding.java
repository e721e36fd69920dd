/*
 * Wraps the sidebar layout in final fields: a quick side bar with its tips view, a RecyclerView
 * and a search input, all under a LinearLayout root. inflate creates the tree from
 * LayoutIds.sidebar and hands it to bind. bind resolves the four children in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.ui.LayoutIds;
import app.login.ui.ViewIds;

import com.chat.base.views.sidebar.QuickSideBarTipsView;
import com.chat.base.views.sidebar.QuickSideBarView;

public final class SidebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuickSideBarTipsView sidebarTips;

  @NonNull
  public final QuickSideBarView sideBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatEditText searchInput;

  private SidebarBinding(@NonNull LinearLayout rootView, @NonNull QuickSideBarTipsView sidebarTips,
      @NonNull QuickSideBarView sideBar, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatEditText searchInput) {
    this.rootView = rootView;
    this.sidebarTips = sidebarTips;
    this.sideBar = sideBar;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToParent false, so the returned root has no parent and no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the layout root for bind. When attachToParent
    // is true, the root is added after inflation, and parent must be non-null then.
    View root = inflater.inflate(LayoutIds.sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, a break skips the constructor and leaves id at the failed lookup. For
    // example, a missing RecyclerView leaves ViewIds.recyclerView for the message below.
    missingId: {
      id = ViewIds.sidebarTips;
      QuickSideBarTipsView sidebarTips = ViewBindings.findChildViewById(rootView, id);
      if (sidebarTips == null) {
        break missingId;
      }

      id = ViewIds.sideBar;
      // QuickSideBarView and QuickSideBarTipsView are custom classes. The views at these IDs must
      // be of those classes or subclasses, or the assignment throws ClassCastException instead of
      // breaking.
      QuickSideBarView sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.searchInput;
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // All four children are non-null here, and the root must be a LinearLayout for the cast to
      // succeed.
      return new SidebarBinding((LinearLayout) rootView, sidebarTips, sideBar, recyclerView,
          searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
