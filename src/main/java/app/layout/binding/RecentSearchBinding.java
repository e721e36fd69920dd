/*
 * Binds the recent-search layout. inflate creates the view tree, and bind resolves twelve required
 * children: image icons, an empty-state view, a flow layout of recent tags, a history container, a
 * result list, a refresh layout, a search field, a clear icon, an empty container and a progress
 * bar. Instances come only from bind, so a caller holding one can read every public field without
 * null checks. The outer view must be a LinearLayout, which getRoot returns.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.WKEmptyStateView;
import com.chat.uikit.search.remote.RecentSearchFlowLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Each public field is final and set only by the private constructor from the views bind found.
 * rootView stays private and is reached through getRoot.
 */
public final class RecentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final WKEmptyStateView emptyState;

  @NonNull
  public final RecentSearchFlowLayout recentTags;

  @NonNull
  public final LinearLayout historyContainer;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatEditText searchEditText;

  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final ProgressBar progressBar;

  private RecentSearchBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView backIcon,
      @NonNull AppCompatImageView leftIcon, @NonNull AppCompatImageView rightIcon,
      @NonNull WKEmptyStateView emptyState, @NonNull RecentSearchFlowLayout recentTags,
      @NonNull LinearLayout historyContainer, @NonNull RecyclerView resultList,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull AppCompatEditText searchEditText,
      @NonNull AppCompatImageView clearIcon, @NonNull LinearLayout emptyContainer,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.emptyState = emptyState;
    this.recentTags = recentTags;
    this.historyContainer = historyContainer;
    this.resultList = resultList;
    this.refreshLayout = refreshLayout;
    this.searchEditText = searchEditText;
    this.clearIcon = clearIcon;
    this.emptyContainer = emptyContainer;
    this.progressBar = progressBar;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root element are not turned into
   * layout parameters. The caller attaches the returned root itself.
   */
  @NonNull
  public static RecentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only for layout parameters, since attachToRoot is false. When
   * attachToParent is true the root is added with addView before bind runs, so a non-null parent
   * is required in that case.
   */
  @NonNull
  public static RecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recentSearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The twelve lookups run in the order below, and that order decides which ID the exception
    // names when several are absent. With both clearIcon and progressBar missing, id is
    // ViewIds.clearIcon at the break, and that is the name reported.
    missingId: {
      id = ViewIds.backIcon;
      // findChildViewById returns a generic type, so a view with this ID but another class fails
      // with ClassCastException on this assignment rather than reaching the break.
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = ViewIds.leftIcon;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.rightIcon;
      AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.emptyState;
      WKEmptyStateView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = ViewIds.recentTags;
      RecentSearchFlowLayout recentTags = ViewBindings.findChildViewById(rootView, id);
      if (recentTags == null) {
        break missingId;
      }

      id = ViewIds.historyContainer;
      LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = ViewIds.resultList;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = ViewIds.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.searchEditText;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = ViewIds.clearIcon;
      AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = ViewIds.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast requires the inflated root to be a
      // LinearLayout.
      return new RecentSearchBinding((LinearLayout) rootView, backIcon, leftIcon, rightIcon,
          emptyState, recentTags, historyContainer, resultList, refreshLayout, searchEditText,
          clearIcon, emptyContainer, progressBar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
