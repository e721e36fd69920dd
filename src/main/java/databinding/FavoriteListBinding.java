/*
 * Binds the favorites screen: a ColorView, a search field, a tab row and a refreshable list under
 * a LinearLayout root. bind resolves the five children in declaration order and throws a
 * NullPointerException naming the first missing id. The inflate overloads only inflate the layout,
 * optionally add it to a parent, and delegate to bind. Fields are final public references, set
 * once by the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.views.ColorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telsatix.jusheng.R;

/**
 * Binding for layout favorite_list: search, kind tabs and the refreshable list of favorites.
 */
public final class FavoriteListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorView colorView;

  @NonNull
  public final EditText searchEt;

  /**
   * Typed as LinearLayout. The binding exposes the row itself, not its individual tabs, which have
   * no fields here.
   */
  @NonNull
  public final LinearLayout tabLayout;

  /**
   * Must be a SmartRefreshLayout or a subclass in the layout, since the typed lookup casts the
   * found view on assignment.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FavoriteListBinding(@NonNull LinearLayout rootView, @NonNull ColorView colorView, @NonNull EditText searchEt, @NonNull LinearLayout tabLayout, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.searchEt = searchEt;
    this.tabLayout = tabLayout;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a non-null parent the inflater uses it for layout params only. addView below is the
    // single place attachment happens, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.favorite_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteListBinding bind(@NonNull View rootView) {
    // Records the id under test, so the exception after the block names whichever view was
    // missing. For example, it names R.id.tabLayout if colorView and searchEt were found but the
    // tab row was not.
    int id;
    missingId: {
      id = R.id.colorView;
      ColorView colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.searchEt;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FavoriteListBinding((LinearLayout) rootView, colorView, searchEt, tabLayout, refreshLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
