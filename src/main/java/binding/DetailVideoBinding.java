/*
 * Binds the detail_video layout. inflate() builds the view tree and passes its root to bind(),
 * which finds the cover image, play button and duration text by id and returns them with the root
 * FrameLayout. bind() also accepts a tree inflated elsewhere, and throws if any of the three views
 * is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout detail_video: a favorite video's cover with a play button and its duration.
 */
public final class DetailVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView durationText;

  /**
   * Private, so bind() is the only way to build one, which is why every field holds a view.
   */
  private DetailVideoBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView coverImage, @NonNull ImageView playButton, @NonNull TextView durationText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.playButton = playButton;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root, not the parent.
    // The parent is passed only so the root gets its layout params.
    View root = inflater.inflate(R.layout.detail_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves the missing view's id in place for the
    // message. For example, an absent playButton gives "Missing required view with ID:
    // <package>:id/playButton".
    missingId: {
      id = R.id.coverImage;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      return new DetailVideoBinding((FrameLayout) rootView, coverImage, playButton, durationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
