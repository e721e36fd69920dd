/*
 * Holds the root and four child views of the hall-selection layout so callers reach them without
 * repeated lookups. Either inflate overload inflates the layout and passes the root to bind, which
 * finds each required child by id and throws if one is absent. bind can also wrap a view inflated
 * elsewhere. All fields are final and set once in the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout activity_hall_select_hall: a search field over the list of halls.
 */
public final class ActivityHallSelectHallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout listContainer;

  private ActivityHallSelectHallBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEdit, @NonNull ImageView clearButton, @NonNull TextView statusText, @NonNull LinearLayout listContainer) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
    this.clearButton = clearButton;
    this.statusText = statusText;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHallSelectHallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHallSelectHallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout params. When attachToParent is
    // true the view is added here, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_hall_select_hall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHallSelectHallBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the first missing child. For example,
    // with clearButton absent, searchEdit was found and id is R.id.clearButton.
    int id;
    missingId: {
      id = R.id.searchEdit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.clearButton;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityHallSelectHallBinding((LinearLayout) rootView, searchEdit, clearButton, statusText, listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
