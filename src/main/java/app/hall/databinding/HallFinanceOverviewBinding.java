/*
 * Binds the hall_finance_overview layout, whose root LinearLayout holds one FrameLayout named
 * container. inflate inflates without attaching and then calls bind, which looks up that child and
 * throws with its resource name if it is absent.
 */
package app.hall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout hall_finance_overview: the frame that hosts the finance page.
 */
public final class HallFinanceOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  private HallFinanceOverviewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HallFinanceOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HallFinanceOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so only layout params come from parent; attaching happens next and
    // needs a non-null parent when it is requested.
    View root = inflater.inflate(R.layout.hall_finance_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HallFinanceOverviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set first so the throw below can name the missing view.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws.
      return new HallFinanceOverviewBinding((LinearLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
