/*
 * Holds direct references to the views of the room_profile layout, so callers reach them as fields
 * instead of looking each one up again. A binding comes from inflate, which inflates the layout
 * and hands its root to bind, or from bind called on a root that is already inflated. bind finds
 * all twenty child views by id and then either builds the binding or throws, naming the first id
 * it could not find. Once built, the fields do not change.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout room_profile: the room's editable rows, the guild row and a loading/status panel.
 */
public final class RoomProfileBinding implements ViewBinding {
  /**
   * The layout's root. bind casts the view it is given to LinearLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Status panel: this container, its ProgressBar and its TextView are each looked up separately,
   * and all three must be in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final ProgressBar statusProgress;

  @NonNull
  public final TextView statusTv;

  /**
   * Container of the rows. Each row's views are still found from the root, not from inside this
   * container.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Name row, the first of four rows with the same shape: a LinearLayout holding a TextView and an
   * ImageView. The platform, room type and room id rows follow the same pattern.
   */
  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView nameArrowIv;

  @NonNull
  public final LinearLayout platformLayout;

  @NonNull
  public final TextView platformTv;

  @NonNull
  public final ImageView platformArrowIv;

  @NonNull
  public final LinearLayout roomTypeLayout;

  @NonNull
  public final TextView roomTypeTv;

  @NonNull
  public final ImageView roomTypeArrowIv;

  @NonNull
  public final LinearLayout roomIdLayout;

  @NonNull
  public final TextView roomIdTv;

  @NonNull
  public final ImageView roomIdArrowIv;

  /**
   * The guild row differs from the other rows: it has two TextViews and no ImageView.
   */
  @NonNull
  public final LinearLayout guildLayout;

  @NonNull
  public final TextView guildNameTv;

  @NonNull
  public final TextView guildCheckTv;

  /**
   * Belongs to neither the status panel nor the rows, and it is the last id that bind checks.
   */
  @NonNull
  public final TextView optionsStatusTv;

  /**
   * Private, so bind is the only way to get an instance; it stores views that bind has already
   * checked for null.
   */
  private RoomProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout statusLayout, @NonNull ProgressBar statusProgress, @NonNull TextView statusTv, @NonNull LinearLayout contentLayout, @NonNull LinearLayout nameLayout, @NonNull TextView nameTv, @NonNull ImageView nameArrowIv, @NonNull LinearLayout platformLayout, @NonNull TextView platformTv, @NonNull ImageView platformArrowIv, @NonNull LinearLayout roomTypeLayout, @NonNull TextView roomTypeTv, @NonNull ImageView roomTypeArrowIv, @NonNull LinearLayout roomIdLayout, @NonNull TextView roomIdTv, @NonNull ImageView roomIdArrowIv, @NonNull LinearLayout guildLayout, @NonNull TextView guildNameTv, @NonNull TextView guildCheckTv, @NonNull TextView optionsStatusTv) {
    this.rootView = rootView;
    this.statusLayout = statusLayout;
    this.statusProgress = statusProgress;
    this.statusTv = statusTv;
    this.contentLayout = contentLayout;
    this.nameLayout = nameLayout;
    this.nameTv = nameTv;
    this.nameArrowIv = nameArrowIv;
    this.platformLayout = platformLayout;
    this.platformTv = platformTv;
    this.platformArrowIv = platformArrowIv;
    this.roomTypeLayout = roomTypeLayout;
    this.roomTypeTv = roomTypeTv;
    this.roomTypeArrowIv = roomTypeArrowIv;
    this.roomIdLayout = roomIdLayout;
    this.roomIdTv = roomIdTv;
    this.roomIdArrowIv = roomIdArrowIv;
    this.guildLayout = guildLayout;
    this.guildNameTv = guildNameTv;
    this.guildCheckTv = guildCheckTv;
    this.optionsStatusTv = optionsStatusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout attributes on the root are not applied until the root
   * is added to a container.
   */
  @NonNull
  public static RoomProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets layout parameters suited to that
    // parent. It is attached afterwards only when asked, and bind runs on it either way.
    View root = inflater.inflate(R.layout.room_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomProfileBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it still holds the id that failed.
    int id;
    // A break leaves this labeled block, skips the return and falls through to the error path.
    // Reaching the end of the block means every view was found.
    missingId: {
      id = R.id.statusLayout;
      // Lookups run in field order, and only the first missing view is reported. For example, a
      // layout lacking both statusTv and guildNameTv reports statusTv.
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.statusProgress;
      ProgressBar statusProgress = ViewBindings.findChildViewById(rootView, id);
      if (statusProgress == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.nameArrowIv;
      ImageView nameArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (nameArrowIv == null) {
        break missingId;
      }

      id = R.id.platformLayout;
      LinearLayout platformLayout = ViewBindings.findChildViewById(rootView, id);
      if (platformLayout == null) {
        break missingId;
      }

      id = R.id.platformTv;
      TextView platformTv = ViewBindings.findChildViewById(rootView, id);
      if (platformTv == null) {
        break missingId;
      }

      id = R.id.platformArrowIv;
      ImageView platformArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (platformArrowIv == null) {
        break missingId;
      }

      id = R.id.roomTypeLayout;
      LinearLayout roomTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeLayout == null) {
        break missingId;
      }

      id = R.id.roomTypeTv;
      TextView roomTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeTv == null) {
        break missingId;
      }

      id = R.id.roomTypeArrowIv;
      ImageView roomTypeArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeArrowIv == null) {
        break missingId;
      }

      id = R.id.roomIdLayout;
      LinearLayout roomIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomIdLayout == null) {
        break missingId;
      }

      id = R.id.roomIdTv;
      TextView roomIdTv = ViewBindings.findChildViewById(rootView, id);
      if (roomIdTv == null) {
        break missingId;
      }

      id = R.id.roomIdArrowIv;
      ImageView roomIdArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (roomIdArrowIv == null) {
        break missingId;
      }

      id = R.id.guildLayout;
      LinearLayout guildLayout = ViewBindings.findChildViewById(rootView, id);
      if (guildLayout == null) {
        break missingId;
      }

      id = R.id.guildNameTv;
      TextView guildNameTv = ViewBindings.findChildViewById(rootView, id);
      if (guildNameTv == null) {
        break missingId;
      }

      id = R.id.guildCheckTv;
      TextView guildCheckTv = ViewBindings.findChildViewById(rootView, id);
      if (guildCheckTv == null) {
        break missingId;
      }

      id = R.id.optionsStatusTv;
      TextView optionsStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (optionsStatusTv == null) {
        break missingId;
      }

      // Passes the views in constructor parameter order. The root itself is not searched by id; it
      // is taken as given.
      return new RoomProfileBinding((LinearLayout) rootView, statusLayout, statusProgress, statusTv, contentLayout, nameLayout, nameTv, nameArrowIv, platformLayout, platformTv, platformArrowIv, roomTypeLayout, roomTypeTv, roomTypeArrowIv, roomIdLayout, roomIdTv, roomIdArrowIv, guildLayout, guildNameTv, guildCheckTv, optionsStatusTv);
    }
    // Turns the numeric id into its full resource name (package, type and entry) for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with a NullPointerException, since a @NonNull field could not be filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
