package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsatix.jusheng.R;

/**
 * Binding for layout web_login: the web client's address with copy and scan buttons.
 */
public final class WebLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView tipText;
  @NonNull
  public final TextView urlText;
  @NonNull
  public final Button copyButton;
  @NonNull
  public final Button scanButton;

  private WebLoginBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tipText = rootView.findViewById(R.id.tipText);
    this.urlText = rootView.findViewById(R.id.urlText);
    this.copyButton = rootView.findViewById(R.id.copyButton);
    this.scanButton = rootView.findViewById(R.id.scanButton);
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
  public static WebLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new WebLoginBinding((LinearLayout) root);
  }
}
