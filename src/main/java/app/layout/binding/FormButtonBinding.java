/*
 * Gives typed access to the views of the formButton layout: a code entry field, a label, a confirm
 * button, a second text and an error text. inflate builds the tree detached, optionally adds it to
 * a parent, then calls bind. bind resolves five required children in order, and either returns a
 * complete binding or throws with the resource name of the first id it could not find.
 */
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
 * Binding for formButton. codeEditText is a plain EditText and confirmButton a MaterialButton, so any
 * subclass of these passes the casts.
 */
public final class FormButtonBinding implements ViewBinding {
  private final LinearLayout rootLayout;
  public final EditText codeEditText;
  /**
   * Bound by bind to the view with ViewIds.labelText.
   */
  public final TextView phoneTextView;
  public final MaterialButton confirmButton;
  /**
   * Declared as a plain TextView and bound to the view with ViewIds.hintText, so click handling
   * goes through the TextView API.
   */
  public final TextView sendCodeButton;
  public final TextView errorView;
  private FormButtonBinding(LinearLayout rootLayout,
      EditText codeEditText,
      TextView phoneTextView,
      MaterialButton confirmButton,
      TextView sendCodeButton,
      TextView errorView) {
    this.rootLayout = rootLayout;
    this.codeEditText = codeEditText;
    this.phoneTextView = phoneTextView;
    this.confirmButton = confirmButton;
    this.sendCodeButton = sendCodeButton;
    this.errorView = errorView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Each id is stored before its lookup, so the exception after a failed check names the view that
   * was absent. For example, a missing submitButton is reported as ViewIds.submitButton.
   */
  public static FormButtonBinding bind(View rootView) {
    int id = ViewIds.formEditText;
    EditText codeEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
    if (codeEditText != null) {
      id = ViewIds.labelText;
      TextView phoneTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView != null) {
        id = ViewIds.submitButton;
        // If a view with submitButton exists but is not a MaterialButton, the cast throws
        // ClassCastException instead of the missing-view error.
        MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (confirmButton != null) {
          id = ViewIds.hintText;
          TextView sendCodeButton = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (sendCodeButton != null) {
            id = ViewIds.errorText;
            TextView errorView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorView != null) {
              // The root view is cast to LinearLayout at this point, after all lookups have
              // passed.
              return new FormButtonBinding((LinearLayout) rootView, codeEditText, phoneTextView, confirmButton, sendCodeButton, errorView);
            }
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FormButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is honoured by a separate addView call after detached inflation, so parent must
   * be non-null whenever the flag is true.
   */
  public static FormButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.formButton, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
