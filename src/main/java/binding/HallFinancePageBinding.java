/*
 * Binds the hall_finance_page layout to 26 typed view references plus its root LinearLayout.
 * inflate() builds the tree from the layout resource and hands the root to bind(). bind() looks
 * each view up by id in a fixed order and builds the binding only when all are found; otherwise it
 * throws, naming the first missing id. Callers read the public fields after either factory
 * returns, and the instance holds no other state.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.views.WKEmptyStateView;
import com.telsatix.jusheng.R;

/**
 * Binding for layout hall_finance_page: scope tabs, filters, the total and the paged member list.
 */
public final class HallFinancePageBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot(). bind() casts the passed view to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tabAll;

  @NonNull
  public final TextView tabAllLabel;

  /**
   * Typed as plain View, so any widget with this id satisfies bind(); only the id is checked.
   */
  @NonNull
  public final View tabAllIndicator;

  @NonNull
  public final LinearLayout tabMine;

  @NonNull
  public final TextView tabMineLabel;

  /**
   * Like tabAllIndicator, this accepts any view type with the matching id.
   */
  @NonNull
  public final View tabMineIndicator;

  @NonNull
  public final ImageView scopeIcon;

  @NonNull
  public final LinearLayout groupPicker;

  @NonNull
  public final TextView groupLabel;

  @NonNull
  public final LinearLayout datePicker;

  @NonNull
  public final TextView dateRangeText;

  @NonNull
  public final TextView groupStatus;

  @NonNull
  public final LinearLayout summaryCard;

  @NonNull
  public final TextView totalAmount;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView statusText;

  /**
   * A WKEmptyStateView from the shared views package. The layout element with id emptyView must be
   * that class, or the typed assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final WKEmptyStateView emptyView;

  @NonNull
  public final LinearLayout listCard;

  @NonNull
  public final LinearLayout listHeader;

  @NonNull
  public final LinearLayout sortButton;

  @NonNull
  public final ImageView sortIcon;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final LinearLayout pagination;

  @NonNull
  public final TextView prevPage;

  @NonNull
  public final TextView pageInfo;

  @NonNull
  public final TextView nextPage;

  private HallFinancePageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout tabAll, @NonNull TextView tabAllLabel, @NonNull View tabAllIndicator, @NonNull LinearLayout tabMine, @NonNull TextView tabMineLabel, @NonNull View tabMineIndicator, @NonNull ImageView scopeIcon, @NonNull LinearLayout groupPicker, @NonNull TextView groupLabel, @NonNull LinearLayout datePicker, @NonNull TextView dateRangeText, @NonNull TextView groupStatus, @NonNull LinearLayout summaryCard, @NonNull TextView totalAmount, @NonNull TextView unitText, @NonNull TextView statusText, @NonNull WKEmptyStateView emptyView, @NonNull LinearLayout listCard, @NonNull LinearLayout listHeader, @NonNull LinearLayout sortButton, @NonNull ImageView sortIcon, @NonNull LinearLayout listContainer, @NonNull LinearLayout pagination, @NonNull TextView prevPage, @NonNull TextView pageInfo, @NonNull TextView nextPage) {
    this.rootView = rootView;
    this.tabAll = tabAll;
    this.tabAllLabel = tabAllLabel;
    this.tabAllIndicator = tabAllIndicator;
    this.tabMine = tabMine;
    this.tabMineLabel = tabMineLabel;
    this.tabMineIndicator = tabMineIndicator;
    this.scopeIcon = scopeIcon;
    this.groupPicker = groupPicker;
    this.groupLabel = groupLabel;
    this.datePicker = datePicker;
    this.dateRangeText = dateRangeText;
    this.groupStatus = groupStatus;
    this.summaryCard = summaryCard;
    this.totalAmount = totalAmount;
    this.unitText = unitText;
    this.statusText = statusText;
    this.emptyView = emptyView;
    this.listCard = listCard;
    this.listHeader = listHeader;
    this.sortButton = sortButton;
    this.sortIcon = sortIcon;
    this.listContainer = listContainer;
    this.pagination = pagination;
    this.prevPage = prevPage;
    this.pageInfo = pageInfo;
    this.nextPage = nextPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view that was given to bind().
    return rootView;
  }

  @NonNull
  public static HallFinancePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HallFinancePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate() returns the layout root itself. Attaching is done
    // afterwards by addView when asked, which keeps the returned binding rooted at the layout.
    View root = inflater.inflate(R.layout.hall_finance_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HallFinancePageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it still holds the failing id when a break leaves
    // the labeled block.
    int id;
    // The labeled block serves as the single failure exit: any break skips the constructor and
    // goes to the exception below.
    missingId: {
      // This order decides which id is reported when several are absent: only the first missing
      // one in this sequence is named.
      id = R.id.tabAll;
      // ViewBindings.findChildViewById searches below the root rather than the root itself, and
      // returns null when the id is absent.
      LinearLayout tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabAllLabel;
      TextView tabAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabAllLabel == null) {
        break missingId;
      }

      id = R.id.tabAllIndicator;
      View tabAllIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabAllIndicator == null) {
        break missingId;
      }

      id = R.id.tabMine;
      LinearLayout tabMine = ViewBindings.findChildViewById(rootView, id);
      if (tabMine == null) {
        break missingId;
      }

      id = R.id.tabMineLabel;
      TextView tabMineLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabMineLabel == null) {
        break missingId;
      }

      id = R.id.tabMineIndicator;
      View tabMineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabMineIndicator == null) {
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

      id = R.id.groupLabel;
      TextView groupLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      id = R.id.datePicker;
      LinearLayout datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.dateRangeText;
      TextView dateRangeText = ViewBindings.findChildViewById(rootView, id);
      if (dateRangeText == null) {
        break missingId;
      }

      id = R.id.groupStatus;
      TextView groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.summaryCard;
      LinearLayout summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.totalAmount;
      TextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }

      id = R.id.unitText;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // The generic lookup is cast to the local's declared type, so a type mismatch surfaces here
      // as ClassCastException rather than as a missing-id error.
      WKEmptyStateView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listCard;
      LinearLayout listCard = ViewBindings.findChildViewById(rootView, id);
      if (listCard == null) {
        break missingId;
      }

      id = R.id.listHeader;
      LinearLayout listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.sortButton;
      LinearLayout sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.sortIcon;
      ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.pagination;
      LinearLayout pagination = ViewBindings.findChildViewById(rootView, id);
      if (pagination == null) {
        break missingId;
      }

      id = R.id.prevPage;
      TextView prevPage = ViewBindings.findChildViewById(rootView, id);
      if (prevPage == null) {
        break missingId;
      }

      id = R.id.pageInfo;
      TextView pageInfo = ViewBindings.findChildViewById(rootView, id);
      if (pageInfo == null) {
        break missingId;
      }

      id = R.id.nextPage;
      TextView nextPage = ViewBindings.findChildViewById(rootView, id);
      if (nextPage == null) {
        break missingId;
      }

      // Reached only if no break ran. The root is cast to LinearLayout after the lookups, so a
      // wrong root type fails only once all children were found.
      return new HallFinancePageBinding((LinearLayout) rootView, tabAll, tabAllLabel, tabAllIndicator, tabMine, tabMineLabel, tabMineIndicator, scopeIcon, groupPicker, groupLabel, datePicker, dateRangeText, groupStatus, summaryCard, totalAmount, unitText, statusText, emptyView, listCard, listHeader, sortButton, sortIcon, listContainer, pagination, prevPage, pageInfo, nextPage);
    }
    // getResourceName turns the numeric id into its package:type/name form. For example, the
    // sortIcon id becomes "<package>:id/sortIcon", which names the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException instead of returning a binding with an
    // empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
