/*
 * Binds the album layout: a RecyclerView plus an empty TextView and a load-more TextView under a
 * LinearLayout root. Construction always passes through bind, which resolves the three children in
 * the order list, empty, load-more and throws a NullPointerException naming the first missing id.
 * Nothing here toggles the empty or load-more views; the binding only exposes them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout moments_album: one user's moments by month, with empty and load-more rows.
 */
public final class MomentsAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Shares the id R.id.emptyView with the message-record layout but is typed TextView here. Each
   * layout's view under that id must therefore match its own binding's type.
   */
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView loadMoreView;

  private MomentsAlbumBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView, @NonNull TextView loadMoreView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.loadMoreView = loadMoreView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentsAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentsAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false; when attachToParent is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.moments_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentsAlbumBinding bind(@NonNull View rootView) {
    // Carries the id under test out of the labeled block. For example, if recyclerView and
    // emptyView exist but loadMoreView does not, the message names R.id.loadMoreView.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadMoreView;
      TextView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      return new MomentsAlbumBinding((LinearLayout) rootView, recyclerView, emptyView, loadMoreView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
