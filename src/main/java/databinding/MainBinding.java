/*
 * Binds a layout whose only referenced view is its FrameLayout root. bind therefore performs no
 * child lookups and cannot throw the missing-view error the other bindings use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsatix.jusheng.R;

/**
 * Binding for layout main: the empty page of the routing MainActivity.
 */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MainBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Only a cast: a root that is not a FrameLayout fails with ClassCastException, and no child is
    // checked.
    return new MainBinding((FrameLayout) rootView);
  }
}
