/*
 * View binding for the activity_hall_room_text_edit layout. inflate loads the layout and hands the
 * root to bind. bind looks up each required child by id and passes them to the private
 * constructor, so a binding exists only when all seven views are found. If any view is missing,
 * bind throws a NullPointerException that names the resource. The fields then give direct, typed
 * access to each view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout activity_hall_room_text_edit: one text field of a room with its hint and confirm button.
 */
public final class ActivityHallRoomTextEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final LinearLayout inputRow;

  @NonNull
  public final FrameLayout inputBox;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final TextView trailingText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView confirmButton;

  /**
   * Private: only bind creates an instance, after every view lookup has succeeded.
   */
  private ActivityHallRoomTextEditBinding(@NonNull LinearLayout rootView, @NonNull TextView headerText, @NonNull LinearLayout inputRow, @NonNull FrameLayout inputBox, @NonNull EditText inputEdit, @NonNull TextView trailingText, @NonNull TextView hintText, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.inputRow = inputRow;
    this.inputBox = inputBox;
    this.inputEdit = inputEdit;
    this.trailingText = trailingText;
    this.hintText = hintText;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHallRoomTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHallRoomTextEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated without attaching, and then added by hand, so the returned
    // root is the layout's own root. A parent is required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hall_room_text_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHallRoomTextEditBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before its check, so breaking out of this block leaves id naming the
    // view that was not found.
    missingId: {
      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.inputRow;
      LinearLayout inputRow = ViewBindings.findChildViewById(rootView, id);
      if (inputRow == null) {
        break missingId;
      }

      id = R.id.inputBox;
      FrameLayout inputBox = ViewBindings.findChildViewById(rootView, id);
      if (inputBox == null) {
        break missingId;
      }

      id = R.id.inputEdit;
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.trailingText;
      TextView trailingText = ViewBindings.findChildViewById(rootView, id);
      if (trailingText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityHallRoomTextEditBinding((LinearLayout) rootView, headerText, inputRow, inputBox, inputEdit, trailingText, hintText, confirmButton);
    }
    // The numeric id is turned into its resource name so the exception message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
