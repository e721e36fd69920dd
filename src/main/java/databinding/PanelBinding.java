/*
 * Binds a group statistics panel under a LinearLayout root: daily and summary buttons, an all/mine
 * scope pair, a scope icon, a group picker with avatar and name, and a search bar with input. It
 * also holds a filter button with badge, a status line, a list with a load-more button, and a
 * pager. bind resolves all twenty-three children in declaration order and throws a
 * NullPointerException naming the first missing id, so every one is required. The binding keeps no
 * selection, page or filter state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.ui.components.AvatarView;
import com.telsatix.jusheng.R;

/**
 * Binding for layout panel: the group statistics panel (type and scope tabs, filters, list, pager).
 */
public final class PanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two type buttons are plain TextViews. The binding links them to nothing, so which one is
   * selected is not recorded here.
   */
  @NonNull
  public final TextView dailyButton;

  @NonNull
  public final TextView summaryButton;

  /**
   * Each scope is three required fields: the LinearLayout tab, its TextView label and a plain View
   * indicator. The mine scope repeats the same triple.
   */
  @NonNull
  public final LinearLayout scopeAllTab;

  @NonNull
  public final TextView scopeAllLabel;

  /**
   * Plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View scopeAllIndicator;

  @NonNull
  public final LinearLayout scopeMineTab;

  @NonNull
  public final TextView scopeMineLabel;

  @NonNull
  public final View scopeMineIndicator;

  @NonNull
  public final ImageView scopeIcon;

  /**
   * Typed LinearLayout. groupAvatar and groupName are separate fields, looked up from the root
   * rather than from this view.
   */
  @NonNull
  public final LinearLayout groupPicker;

  @NonNull
  public final AvatarView groupAvatar;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final EditText searchInput;

  /**
   * A LinearLayout rather than a button class; the badge is its own required TextView field.
   */
  @NonNull
  public final LinearLayout filterButton;

  @NonNull
  public final TextView filterBadge;

  /**
   * Shares the name statusText with the hall-selection binding. Each is found under its own root,
   * so the two never refer to the same view.
   */
  @NonNull
  public final TextView statusText;

  /**
   * The lookup is limited to this root, so the same id name in other layouts does not interfere.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView loadMoreButton;

  /**
   * pager, prevPageButton, pageInfo and nextPageButton are four separate required fields. Any page
   * numbers shown in pageInfo come from callers, since the binding tracks none.
   */
  @NonNull
  public final LinearLayout pager;

  @NonNull
  public final TextView prevPageButton;

  @NonNull
  public final TextView pageInfo;

  @NonNull
  public final TextView nextPageButton;

  private PanelBinding(@NonNull LinearLayout rootView, @NonNull TextView dailyButton, @NonNull TextView summaryButton, @NonNull LinearLayout scopeAllTab, @NonNull TextView scopeAllLabel, @NonNull View scopeAllIndicator, @NonNull LinearLayout scopeMineTab, @NonNull TextView scopeMineLabel, @NonNull View scopeMineIndicator, @NonNull ImageView scopeIcon, @NonNull LinearLayout groupPicker, @NonNull AvatarView groupAvatar, @NonNull TextView groupName, @NonNull LinearLayout searchBar, @NonNull EditText searchInput, @NonNull LinearLayout filterButton, @NonNull TextView filterBadge, @NonNull TextView statusText, @NonNull RecyclerView recyclerView, @NonNull TextView loadMoreButton, @NonNull LinearLayout pager, @NonNull TextView prevPageButton, @NonNull TextView pageInfo, @NonNull TextView nextPageButton) {
    this.rootView = rootView;
    this.dailyButton = dailyButton;
    this.summaryButton = summaryButton;
    this.scopeAllTab = scopeAllTab;
    this.scopeAllLabel = scopeAllLabel;
    this.scopeAllIndicator = scopeAllIndicator;
    this.scopeMineTab = scopeMineTab;
    this.scopeMineLabel = scopeMineLabel;
    this.scopeMineIndicator = scopeMineIndicator;
    this.scopeIcon = scopeIcon;
    this.groupPicker = groupPicker;
    this.groupAvatar = groupAvatar;
    this.groupName = groupName;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.filterButton = filterButton;
    this.filterBadge = filterBadge;
    this.statusText = statusText;
    this.recyclerView = recyclerView;
    this.loadMoreButton = loadMoreButton;
    this.pager = pager;
    this.prevPageButton = prevPageButton;
    this.pageInfo = pageInfo;
    this.nextPageButton = nextPageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the returned root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params while attachment stays with
    // addView below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelBinding bind(@NonNull View rootView) {
    // Updated before each of the twenty-three lookups, so after a break it names the first view
    // not found. For example, with everything up to filterButton present but filterBadge absent,
    // id is R.id.filterBadge.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, so a layout missing several ids reports only
      // the earliest one.
      id = R.id.dailyButton;
      TextView dailyButton = ViewBindings.findChildViewById(rootView, id);
      if (dailyButton == null) {
        break missingId;
      }

      id = R.id.summaryButton;
      TextView summaryButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryButton == null) {
        break missingId;
      }

      id = R.id.scopeAllTab;
      LinearLayout scopeAllTab = ViewBindings.findChildViewById(rootView, id);
      if (scopeAllTab == null) {
        break missingId;
      }

      id = R.id.scopeAllLabel;
      TextView scopeAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (scopeAllLabel == null) {
        break missingId;
      }

      id = R.id.scopeAllIndicator;
      View scopeAllIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scopeAllIndicator == null) {
        break missingId;
      }

      id = R.id.scopeMineTab;
      LinearLayout scopeMineTab = ViewBindings.findChildViewById(rootView, id);
      if (scopeMineTab == null) {
        break missingId;
      }

      id = R.id.scopeMineLabel;
      TextView scopeMineLabel = ViewBindings.findChildViewById(rootView, id);
      if (scopeMineLabel == null) {
        break missingId;
      }

      id = R.id.scopeMineIndicator;
      View scopeMineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scopeMineIndicator == null) {
        break missingId;
      }

      id = R.id.scopeIcon;
      ImageView scopeIcon = ViewBindings.findChildViewById(rootView, id);
      if (scopeIcon == null) {
        break missingId;
      }

      id = R.id.groupPicker;
      LinearLayout groupPicker = ViewBindings.findChildViewById(rootView, id);
      if (groupPicker == null) {
        break missingId;
      }

      id = R.id.groupAvatar;
      AvatarView groupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatar == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.filterButton;
      LinearLayout filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterBadge;
      TextView filterBadge = ViewBindings.findChildViewById(rootView, id);
      if (filterBadge == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadMoreButton;
      TextView loadMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreButton == null) {
        break missingId;
      }

      id = R.id.pager;
      LinearLayout pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.prevPageButton;
      TextView prevPageButton = ViewBindings.findChildViewById(rootView, id);
      if (prevPageButton == null) {
        break missingId;
      }

      id = R.id.pageInfo;
      TextView pageInfo = ViewBindings.findChildViewById(rootView, id);
      if (pageInfo == null) {
        break missingId;
      }

      id = R.id.nextPageButton;
      TextView nextPageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPageButton == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the cast requires the panel root to be a
      // LinearLayout, or a ClassCastException follows.
      return new PanelBinding((LinearLayout) rootView, dailyButton, summaryButton, scopeAllTab, scopeAllLabel, scopeAllIndicator, scopeMineTab, scopeMineLabel, scopeMineIndicator, scopeIcon, groupPicker, groupAvatar, groupName, searchBar, searchInput, filterButton, filterBadge, statusText, recyclerView, loadMoreButton, pager, prevPageButton, pageInfo, nextPageButton);
    }
    // getResourceName converts the failing integer id to its package-qualified name for the
    // message, which is thrown as a NullPointerException rather than returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
