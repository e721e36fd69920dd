/*
 * Binds a small settings layout holding two SwitchView toggles under a LinearLayout root. bind
 * looks up hideMySwitch and then hideHisSwitch, throwing a NullPointerException with the first
 * missing name. The inflate overloads inflate the layout, add it to the parent on request and then
 * call bind. The binding holds no state beyond its three final references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.chat.base.ui.components.SwitchView;
import com.telsatix.jusheng.R;

/**
 * Binding for layout moment_setting: the two moments privacy switches for one contact.
 */
public final class MomentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both switches share the SwitchView type; callers tell them apart only by field, since bind
   * assigns each from its own id.
   */
  @NonNull
  public final SwitchView hideMySwitch;

  @NonNull
  public final SwitchView hideHisSwitch;

  private MomentSettingBinding(@NonNull LinearLayout rootView, @NonNull SwitchView hideMySwitch, @NonNull SwitchView hideHisSwitch) {
    this.rootView = rootView;
    this.hideMySwitch = hideMySwitch;
    this.hideHisSwitch = hideHisSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.moment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentSettingBinding bind(@NonNull View rootView) {
    // Tracks the id in flight so a miss reports it, for example R.id.hideHisSwitch when only the
    // first switch exists.
    int id;
    missingId: {
      id = R.id.hideMySwitch;
      SwitchView hideMySwitch = ViewBindings.findChildViewById(rootView, id);
      if (hideMySwitch == null) {
        break missingId;
      }

      id = R.id.hideHisSwitch;
      SwitchView hideHisSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hideHisSwitch == null) {
        break missingId;
      }

      return new MomentSettingBinding((LinearLayout) rootView, hideMySwitch, hideHisSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
