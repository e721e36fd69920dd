/*
 * Gives typed access to the views of the searchInput layout: avatar, frame, title, content row and
 * an edit field. inflate builds the tree detached, adds it to a parent if asked, and passes it to
 * bind. bind looks up five required children by the same ids the chat input binding uses, and
 * throws with the resource name of the first one that is absent.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class SearchInputBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final AvatarView avatarView;
  public final FrameLayout frameContainer;
  public final TextView titleView;
  public final LinearLayout contentLayout;
  /**
   * Resolved from ViewIds.inputEditText and cast to AppCompatEditText; a plain EditText with that
   * id would throw ClassCastException in bind.
   */
  public final AppCompatEditText inputField;
  private SearchInputBinding(LinearLayout rootLayout,
      AvatarView avatarView,
      FrameLayout frameContainer,
      TextView titleView,
      LinearLayout contentLayout,
      AppCompatEditText inputField) {
    this.rootLayout = rootLayout;
    this.avatarView = avatarView;
    this.frameContainer = frameContainer;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.inputField = inputField;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Nested checks stop at the first null, and id is set just before each lookup so the error
   * identifies that view. If the content row is missing, for example, the message carries the name
   * for ViewIds.contentLayout.
   */
  public static SearchInputBinding bind(View rootView) {
    int id = ViewIds.avatarView;
    AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
    if (avatarView != null) {
      id = ViewIds.frameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer != null) {
        id = ViewIds.inputTitleText;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
          id = ViewIds.contentLayout;
          LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
          if (contentLayout != null) {
            id = ViewIds.inputEditText;
            AppCompatEditText inputField = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputField != null) {
              // The root view is cast to LinearLayout at this point; this cast and the type of the
              // layout's top element must agree.
              return new SearchInputBinding((LinearLayout) rootView, avatarView, frameContainer, titleView, contentLayout, inputField);
            }
          }
        }
      }
    }
    // Runs only when a lookup failed, and resolves id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SearchInputBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The one-argument overload passes a null parent with false, which skips addView; passing true
   * with a null parent fails there.
   */
  public static SearchInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.searchInput, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
