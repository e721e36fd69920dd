package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Binding for formButton. inputField is a plain EditText and submitButton a MaterialButton, so any
 * subclass of these passes the casts.
 */
public final class FormButtonBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final EditText inputField;
  public final TextView labelView;
  public final MaterialButton submitButton;
  public final TextView hintView;
  public final TextView errorView;
  private FormButtonBinding(LinearLayout rootLayout,
      EditText inputField,
      TextView labelView,
      MaterialButton submitButton,
      TextView hintView,
      TextView errorView) {
    this.rootLayout = rootLayout;
    this.inputField = inputField;
    this.labelView = labelView;
    this.submitButton = submitButton;
    this.hintView = hintView;
    this.errorView = errorView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Checks formEditText, labelText, submitButton, hintText, errorText in that order. The first one
   * missing is named and the rest are not tried.
   */
  public static FormButtonBinding bind(View rootView) {
    int id = ViewIds.formEditText;
    EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
    if (inputField != null) {
      id = ViewIds.labelText;
      TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView != null) {
        id = ViewIds.submitButton;
        MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (submitButton != null) {
          id = ViewIds.hintText;
          TextView hintView = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (hintView != null) {
            id = ViewIds.errorText;
            TextView errorView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorView != null) {
              return new FormButtonBinding((LinearLayout) rootView, inputField, labelView, submitButton, hintView, errorView);
            }
          }
        }
      }
    }
    // getResourceName turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FormButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then adds to parent only when asked. attachToParent true with a null parent
   * throws.
   */
  public static FormButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.formButton, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
