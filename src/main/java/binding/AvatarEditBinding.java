/*
 * Holds typed references to the four required views of the avatar-edit layout, so callers do not
 * have to repeat view lookups. Both inflate overloads build the layout and pass its root to bind.
 * bind can also be called directly on a view that is already inflated. It looks up the children in
 * a fixed order and calls the private constructor only when all of them exist. Every field is
 * final and set once, so a binding always describes one view tree.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.ui.LayoutIds;
import app.login.ui.ViewIds;

import com.chat.base.ui.components.AvatarView;
import com.google.android.material.button.MaterialButton;

public final class AvatarEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView avatarIcon;

  @NonNull
  public final AppCompatEditText nameInput;

  @NonNull
  public final MaterialButton saveButton;

  private AvatarEditBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatarView,
      @NonNull AppCompatImageView avatarIcon, @NonNull AppCompatEditText nameInput,
      @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.avatarIcon = avatarIcon;
    this.nameInput = nameInput;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than parent, which is
    // what bind needs. parent still supplies layout params, and attaching happens by hand below. A
    // true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(LayoutIds.avatarEdit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarEditBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the ID just tried. For
    // example, if only avatarIcon is absent, avatarView is found first and the error then names
    // ViewIds.avatarIcon. Only the first missing view in lookup order is reported.
    missingId: {
      id = ViewIds.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ViewIds.avatarIcon;
      AppCompatImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = ViewIds.nameInput;
      AppCompatEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ViewIds.confirmButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new AvatarEditBinding((LinearLayout) rootView, avatarView, avatarIcon, nameInput,
          saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
