/*
 * Holds typed references to the views of the hall_finance_detail layout, so callers skip repeated
 * lookups. inflate creates the layout and passes it to bind. bind finds each required child by id
 * in a fixed order, fails on the first one that is absent, and otherwise builds the binding around
 * the root LinearLayout.
 */
package app.hall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.ui.components.AvatarView;
import com.telsatix.jusheng.R;

/**
 * Binding for layout hall_finance_detail: one member's finance figures with a row per category.
 */
public final class HallFinanceDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; the other fields are children found inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView groupNameView;

  @NonNull
  public final TextView timeRangeView;

  @NonNull
  public final TextView totalView;

  @NonNull
  public final TextView unitView;

  @NonNull
  public final LinearLayout categoryContainer;

  @NonNull
  public final TextView footerView;

  /**
   * Private, so every instance comes from bind after all eight children were found non-null.
   */
  private HallFinanceDetailBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatarView, @NonNull TextView nameView, @NonNull TextView groupNameView, @NonNull TextView timeRangeView, @NonNull TextView totalView, @NonNull TextView unitView, @NonNull LinearLayout categoryContainer, @NonNull TextView footerView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.groupNameView = groupNameView;
    this.timeRangeView = timeRangeView;
    this.totalView = totalView;
    this.unitView = unitView;
    this.categoryContainer = categoryContainer;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HallFinanceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HallFinanceDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the parent's layout params are applied without adding the
    // view; adding happens by hand below. When attachToParent is true, parent must not be null or
    // addView throws.
    View root = inflater.inflate(R.layout.hall_finance_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HallFinanceDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id naming the child that was
    // missing.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.groupNameView;
      TextView groupNameView = ViewBindings.findChildViewById(rootView, id);
      if (groupNameView == null) {
        break missingId;
      }

      id = R.id.timeRangeView;
      TextView timeRangeView = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeView == null) {
        break missingId;
      }

      id = R.id.totalView;
      TextView totalView = ViewBindings.findChildViewById(rootView, id);
      if (totalView == null) {
        break missingId;
      }

      id = R.id.unitView;
      TextView unitView = ViewBindings.findChildViewById(rootView, id);
      if (unitView == null) {
        break missingId;
      }

      id = R.id.categoryContainer;
      LinearLayout categoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer == null) {
        break missingId;
      }

      id = R.id.footerView;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root view of another type throws ClassCastException.
      return new HallFinanceDetailBinding((LinearLayout) rootView, avatarView, nameView, groupNameView, timeRangeView, totalView, unitView, categoryContainer, footerView);
    }
    // Reached only through a break; the message carries the full resource name in the
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
