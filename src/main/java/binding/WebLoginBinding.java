/*
 * Binds the web_login layout. inflate() creates the tree and bind() resolves the tip, address,
 * copy and scan text views by id, returning them with the root LinearLayout or throwing when one
 * is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout web_login: the web login address with copy and scan actions.
 */
public final class WebLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView urlText;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView scanButton;

  /**
   * Only bind() calls this, after every lookup succeeded, so the four fields are never null.
   */
  private WebLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView tipText, @NonNull TextView urlText, @NonNull TextView copyButton, @NonNull TextView scanButton) {
    this.rootView = rootView;
    this.tipText = tipText;
    this.urlText = urlText;
    this.copyButton = copyButton;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so the call returns the layout root; when attachToParent is
    // set, the root is added to the parent right after.
    View root = inflater.inflate(R.layout.web_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLoginBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the view that was not found. For example, a layout without
    // scanButton reports that view's resource name in the exception below.
    missingId: {
      id = R.id.tipText;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.urlText;
      TextView urlText = ViewBindings.findChildViewById(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      id = R.id.copyButton;
      TextView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.scanButton;
      TextView scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be that type.
      return new WebLoginBinding((LinearLayout) rootView, tipText, urlText, copyButton, scanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
