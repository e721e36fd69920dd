/*
 * Holds typed references to the title bar and image view of the detail_img layout, whose root must
 * be a LinearLayout. Both inflate overloads end in bind, which finds the two children by id under
 * the root. It either returns the binding or throws a NullPointerException naming the first id it
 * could not find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.views.TitleBarView;
import com.telsatix.jusheng.R;

/**
 * Binding for layout detail_img: a favorite image under its title bar.
 */
public final class DetailImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatImageView imageView;

  private DetailImgBinding(@NonNull LinearLayout rootView, @NonNull TitleBarView titleBar, @NonNull AppCompatImageView imageView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated without attaching, so the parent only lends layout parameters. It is
   * added with addView afterwards when attachToParent is true.
   */
  @NonNull
  public static DetailImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailImgBinding bind(@NonNull View rootView) {
    // Lookups run titleBar first, then imageView. id is assigned before each one, so when the
    // image view is missing, the message ends in id/imageView even though the title bar was found.
    int id;
    missingId: {
      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new DetailImgBinding((LinearLayout) rootView, titleBar, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
