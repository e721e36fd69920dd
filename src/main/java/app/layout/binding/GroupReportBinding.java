/*
 * Holds typed references to the six required views of the group_report layout under a LinearLayout
 * root. Both inflate overloads end in bind. bind looks up each child by id and builds the binding
 * only when all six are found. Otherwise it throws a NullPointerException naming the first id it
 * could not find. Callers reach the root through getRoot and the children through the public final
 * fields.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout group_report: the report categories and the report form.
 */
public final class GroupReportBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as LinearLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final EditText contentInput;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView submitButton;

  private GroupReportBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingView, @NonNull LinearLayout categoryLayout, @NonNull LinearLayout formLayout, @NonNull EditText contentInput, @NonNull TextView countView, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.categoryLayout = categoryLayout;
    this.formLayout = formLayout;
    this.contentInput = contentInput;
    this.countView = countView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToParent false, so the parent only supplies layout
   * parameters. When attachToParent is true, the root is then added through parent.addView, which
   * needs a non-null parent.
   */
  @NonNull
  public static GroupReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupReportBinding bind(@NonNull View rootView) {
    // ViewBindings.findChildViewById searches the root's descendants in the order below. id is set
    // before every lookup, so after a break it still holds the id that was not found. For example,
    // a layout without formLayout stops at the third lookup, and the message ends in
    // id/formLayout.
    int id;
    missingId: {
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.categoryLayout;
      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.formLayout;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.contentInput;
      EditText contentInput = ViewBindings.findChildViewById(rootView, id);
      if (contentInput == null) {
        break missingId;
      }

      id = R.id.countView;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type makes bind
      // throw ClassCastException.
      return new GroupReportBinding((LinearLayout) rootView, loadingView, categoryLayout, formLayout, contentInput, countView, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
