/*
 * Gives typed access to the views of the contactItem layout: name, subtitle, avatar, time, badge
 * and an inner item layout. inflate creates the tree without attaching it, adds it to a parent on
 * request, and delegates to bind. bind requires all six children and checks them in a fixed order,
 * throwing with the resource name of the first one that is absent.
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

public final class ContactItemBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final TextView nameView;
  public final TextView subtitleView;
  public final AvatarView avatarView;
  public final TextView timeView;

  /**
   * Required like the other views: a layout without badgeText cannot be bound at all, so hiding a
   * badge must be done through the view, not by leaving it out of the layout.
   */
  public final TextView badgeView;
  public final LinearLayout itemLayout;
  private ContactItemBinding(LinearLayout rootLayout,
      TextView nameView,
      TextView subtitleView,
      AvatarView avatarView,
      TextView timeView,
      TextView badgeView,
      LinearLayout itemLayout) {
    this.rootLayout = rootLayout;
    this.nameView = nameView;
    this.subtitleView = subtitleView;
    this.avatarView = avatarView;
    this.timeView = timeView;
    this.badgeView = badgeView;
    this.itemLayout = itemLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The nested checks stop at the first null. id is updated just before each lookup so it
   * identifies that view in the error that follows.
   */
  public static ContactItemBinding bind(View rootView) {
    int id = ViewIds.nameText;
    TextView nameView = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (nameView != null) {
      id = ViewIds.subtitleText;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView != null) {
        id = ViewIds.avatarView;
        AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
        if (avatarView != null) {
          id = ViewIds.timeText;
          TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (timeView != null) {
            id = ViewIds.badgeText;
            TextView badgeView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (badgeView != null) {
              id = ViewIds.itemLayout;
              LinearLayout itemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
              if (itemLayout != null) {
                // The root view is cast to LinearLayout here, after all child lookups have
                // succeeded, and it becomes the value getRoot returns.
                return new ContactItemBinding((LinearLayout) rootView, nameView, subtitleView, avatarView, timeView, badgeView, itemLayout);
              }
            }
          }
        }
      }
    }
    // For example, if timeText is missing, the four earlier lookups succeed, id equals
    // ViewIds.timeText, and its resource name appears in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ContactItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied by addView after inflation, not by the inflater, so a true flag
   * needs a non-null parent.
   */
  public static ContactItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.contactItem, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
