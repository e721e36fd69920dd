/*
 * Holds the seven child views of the rule_benefit layout plus its LinearLayout root. inflate
 * builds the view tree and passes the root to bind. bind looks up each child by id below that root
 * and returns the binding, or throws naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.views.WKEmptyStateView;
import com.telsatix.jusheng.R;

/**
 * Binding for layout rule_benefit: the group picker, the edit actions and the list of benefit rules.
 */
public final class RuleBenefitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupSelector;

  /**
   * Container for the action buttons. addRuleButton and importButton are still looked up from the
   * root, like every other view.
   */
  @NonNull
  public final LinearLayout editActions;

  @NonNull
  public final TextView addRuleButton;

  @NonNull
  public final TextView importButton;

  @NonNull
  public final TextView optionsStatus;

  /**
   * Typed as the app's WKEmptyStateView. If a view of another class sits under this id, the cast
   * fails when bind assigns it.
   */
  @NonNull
  public final WKEmptyStateView emptyState;

  @NonNull
  public final LinearLayout ruleList;

  private RuleBenefitBinding(@NonNull LinearLayout rootView, @NonNull TextView groupSelector, @NonNull LinearLayout editActions, @NonNull TextView addRuleButton, @NonNull TextView importButton, @NonNull TextView optionsStatus, @NonNull WKEmptyStateView emptyState, @NonNull LinearLayout ruleList) {
    this.rootView = rootView;
    this.groupSelector = groupSelector;
    this.editActions = editActions;
    this.addRuleButton = addRuleButton;
    this.importButton = importButton;
    this.optionsStatus = optionsStatus;
    this.emptyState = emptyState;
    this.ruleList = ruleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the result is not attached anywhere.
   */
  @NonNull
  public static RuleBenefitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleBenefitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here. Attaching is done by addView below, so bind receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.rule_benefit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleBenefitBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming the missing view. The
    // return inside is reached only when all seven views are present.
    missingId: {
      id = R.id.groupSelector;
      TextView groupSelector = ViewBindings.findChildViewById(rootView, id);
      if (groupSelector == null) {
        break missingId;
      }

      id = R.id.editActions;
      LinearLayout editActions = ViewBindings.findChildViewById(rootView, id);
      if (editActions == null) {
        break missingId;
      }

      id = R.id.addRuleButton;
      TextView addRuleButton = ViewBindings.findChildViewById(rootView, id);
      if (addRuleButton == null) {
        break missingId;
      }

      id = R.id.importButton;
      TextView importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.optionsStatus;
      TextView optionsStatus = ViewBindings.findChildViewById(rootView, id);
      if (optionsStatus == null) {
        break missingId;
      }

      id = R.id.emptyState;
      WKEmptyStateView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.ruleList;
      LinearLayout ruleList = ViewBindings.findChildViewById(rootView, id);
      if (ruleList == null) {
        break missingId;
      }

      // Casts the given root to LinearLayout; a root of any other type throws ClassCastException
      // here.
      return new RuleBenefitBinding((LinearLayout) rootView, groupSelector, editActions, addRuleButton, importButton, optionsStatus, emptyState, ruleList);
    }
    // The message carries the resource name of id, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
