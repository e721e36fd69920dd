/*
 * Gives typed access to the views of the contactRow layout: title, subtitle, avatar, a second text
 * and the row's inner layout. inflate creates the tree detached, optionally adds it to a parent,
 * and calls bind. bind finds five required children in order and returns the binding, or throws
 * with the resource name of the first id it could not resolve.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ContactRowBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final TextView titleView;
  public final TextView subtitleView;
  public final AvatarView avatarView;
  /**
   * Filled by bind from the view whose id is ViewIds.badgeText, so this field refers to whatever
   * view carries that id in the layout.
   */
  public final TextView timeView;
  public final LinearLayout rowLayout;
  private ContactRowBinding(LinearLayout rootLayout,
      TextView titleView,
      TextView subtitleView,
      AvatarView avatarView,
      TextView timeView,
      LinearLayout rowLayout) {
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.avatarView = avatarView;
    this.timeView = timeView;
    this.rowLayout = rowLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The title field is looked up with ViewIds.nameText, and rowLayout with ViewIds.itemLayout. A
   * missing view is therefore reported under those id names, not the field names.
   */
  public static ContactRowBinding bind(View rootView) {
    int id = ViewIds.nameText;
    TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (titleView != null) {
      id = ViewIds.subtitleText;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView != null) {
        id = ViewIds.avatarView;
        AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
        if (avatarView != null) {
          id = ViewIds.badgeText;
          TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (timeView != null) {
            id = ViewIds.itemLayout;
            LinearLayout rowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rowLayout != null) {
              // The root view is cast to LinearLayout only after every child is found, so a wrong
              // root type surfaces as ClassCastException rather than the missing-view error.
              return new ContactRowBinding((LinearLayout) rootView, titleView, subtitleView, avatarView, timeView, rowLayout);
            }
          }
        }
      }
    }
    // Only runs after some lookup returned null. id then holds the id checked last, so a missing
    // badgeText view is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ContactRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and added manually; with attachToParent true a null parent
   * fails at addView.
   */
  public static ContactRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.contactRow, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
