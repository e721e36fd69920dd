/*
 * Binds the message-record screen: a back button, a search icon and field, three tabs each made of
 * a label and an indicator view, and a result area holding a refresh wrapper, a RecyclerView, an
 * empty-state view and a progress bar. Inflation goes through bind, which looks up all fourteen
 * children in declaration order and throws for the first one not found. A layout that drops or
 * renames an id therefore fails at bind time rather than later. The binding holds no state beyond
 * these final references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.views.WKEmptyStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telsatix.jusheng.R;

/**
 * Binding for layout activity_message_record: search within one chat by text, media or files.
 */
public final class ActivityMessageRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final ImageView searchIv;

  @NonNull
  public final EditText searchEt;

  @NonNull
  public final TextView chatTabTv;

  /**
   * Looked up as a plain View, so any view class under this id satisfies the lookup; the same
   * holds for the other two indicators.
   */
  @NonNull
  public final View chatTabIndicator;

  @NonNull
  public final TextView mediaTabTv;

  @NonNull
  public final View mediaTabIndicator;

  @NonNull
  public final TextView fileTabTv;

  @NonNull
  public final View fileTabIndicator;

  @NonNull
  public final FrameLayout resultLayout;

  /**
   * The lookup is generic and its result is cast on assignment, so the layout must declare this id
   * on SmartRefreshLayout or a subclass, or a ClassCastException follows.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as WKEmptyStateView; like every other child it is required, so a layout without it fails
   * in bind.
   */
  @NonNull
  public final WKEmptyStateView emptyView;

  @NonNull
  public final ProgressBar loadingView;

  private ActivityMessageRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView backView, @NonNull ImageView searchIv, @NonNull EditText searchEt, @NonNull TextView chatTabTv, @NonNull View chatTabIndicator, @NonNull TextView mediaTabTv, @NonNull View mediaTabIndicator, @NonNull TextView fileTabTv, @NonNull View fileTabIndicator, @NonNull FrameLayout resultLayout, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView, @NonNull WKEmptyStateView emptyView, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.backView = backView;
    this.searchIv = searchIv;
    this.searchEt = searchEt;
    this.chatTabTv = chatTabTv;
    this.chatTabIndicator = chatTabIndicator;
    this.mediaTabTv = mediaTabTv;
    this.mediaTabIndicator = mediaTabIndicator;
    this.fileTabTv = fileTabTv;
    this.fileTabIndicator = fileTabIndicator;
    this.resultLayout = resultLayout;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the root gets no parent layout params and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done below rather than by the inflater, so the same bind path runs either way.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_message_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageRecordBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path after the labeled block can report the id that
    // failed. For example, if every view through mediaTabTv exists but mediaTabIndicator does not,
    // id is R.id.mediaTabIndicator.
    int id;
    missingId: {
      id = R.id.backView;
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.searchIv;
      ImageView searchIv = ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.searchEt;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.chatTabTv;
      TextView chatTabTv = ViewBindings.findChildViewById(rootView, id);
      if (chatTabTv == null) {
        break missingId;
      }

      id = R.id.chatTabIndicator;
      View chatTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chatTabIndicator == null) {
        break missingId;
      }

      id = R.id.mediaTabTv;
      TextView mediaTabTv = ViewBindings.findChildViewById(rootView, id);
      if (mediaTabTv == null) {
        break missingId;
      }

      id = R.id.mediaTabIndicator;
      View mediaTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mediaTabIndicator == null) {
        break missingId;
      }

      id = R.id.fileTabTv;
      TextView fileTabTv = ViewBindings.findChildViewById(rootView, id);
      if (fileTabTv == null) {
        break missingId;
      }

      id = R.id.fileTabIndicator;
      View fileTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fileTabIndicator == null) {
        break missingId;
      }

      id = R.id.resultLayout;
      FrameLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      WKEmptyStateView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root cast needs the layout root to be
      // a LinearLayout.
      return new ActivityMessageRecordBinding((LinearLayout) rootView, backView, searchIv, searchEt, chatTabTv, chatTabIndicator, mediaTabTv, mediaTabIndicator, fileTabTv, fileTabIndicator, resultLayout, refreshLayout, recyclerView, emptyView, loadingView);
    }
    // getResourceName gives the package-qualified name of the missing id, which is joined into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
