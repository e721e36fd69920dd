/*
 * Gives typed access to the views of the chatInputFooter layout: an avatar, a frame, a title, a
 * content row, an edit field and a footer text. inflate builds the tree detached, adds it to a
 * parent if asked, and calls bind. bind looks up six required children in a fixed order and either
 * returns a fully populated binding or throws naming the first child it could not find.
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

public final class ChatInputFooterBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final AvatarView avatarView;
  public final FrameLayout frameContainer;
  public final TextView titleView;
  public final LinearLayout contentLayout;
  public final AppCompatEditText inputField;
  /**
   * The footer text is the last view bind looks up, so it is reported as missing only when all
   * five views before it were found.
   */
  public final TextView footerView;
  private ChatInputFooterBinding(LinearLayout rootLayout,
      AvatarView avatarView,
      FrameLayout frameContainer,
      TextView titleView,
      LinearLayout contentLayout,
      AppCompatEditText inputField,
      TextView footerView) {
    this.rootLayout = rootLayout;
    this.avatarView = avatarView;
    this.frameContainer = frameContainer;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.inputField = inputField;
    this.footerView = footerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The ids differ from the plain input binding for the title and edit field (footerTitleText,
   * footerEditText), while avatarView, frameContainer and contentLayout reuse the same ids.
   */
  public static ChatInputFooterBinding bind(View rootView) {
    int id = ViewIds.avatarView;
    AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
    if (avatarView != null) {
      id = ViewIds.frameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer != null) {
        id = ViewIds.footerTitleText;
        TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
          id = ViewIds.contentLayout;
          LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
          if (contentLayout != null) {
            id = ViewIds.footerEditText;
            AppCompatEditText inputField = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputField != null) {
              id = ViewIds.footerText;
              TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
              if (footerView != null) {
                // The root view must be a LinearLayout; any other root type throws
                // ClassCastException at this cast, even after all six children were found.
                return new ChatInputFooterBinding((LinearLayout) rootView, avatarView, frameContainer, titleView, contentLayout, inputField, footerView);
              }
            }
          }
        }
      }
    }
    // id is the last value assigned before the failed check. If only footerText is absent, for
    // example, the message carries the resource name for ViewIds.footerText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChatInputFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and then added to parent when attachToParent is true. Passing
   * true with a null parent fails at addView.
   */
  public static ChatInputFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.chatInputFooter, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
