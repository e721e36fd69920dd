/*
 * View binding for the guild_certification layout. inflate inflates it, optionally attaches it to
 * a parent, and passes the root to bind. bind finds twenty-six required views by id in a fixed
 * order and hands them, with the root, to the private constructor. The first id that is not found
 * stops the lookups and raises a NullPointerException carrying that id's resource name. The object
 * only holds view references: it sets no text, listeners or visibility, so all behaviour of the
 * form belongs to the code that holds the binding.
 */
package hallbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telsatix.jusheng.R;

/**
 * Binding for layout guild_certification: the two-step guild certification form and its status panel.
 */
public final class GuildCertificationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it is given to
   * LinearLayout, so a layout whose root has another type fails during binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView basicTab;

  @NonNull
  public final TextView detailTab;

  /**
   * Held as a plain View, so bind accepts any view class under this id. Every other child field
   * has a concrete widget type, and a mismatch between the layout and that type throws
   * ClassCastException during binding.
   */
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout basicStep;

  /**
   * guildNameInput, platformGuildIdInput, companyNameInput, legalNameInput and legalIdInput are
   * the five EditText fields. Text typed by the user is read from these; no other field here takes
   * text input.
   */
  @NonNull
  public final EditText guildNameInput;

  @NonNull
  public final EditText platformGuildIdInput;

  /**
   * logoPicker and licensePicker are typed as LinearLayout, so the views behind these ids must be
   * LinearLayout or a subclass of it. The ImageView and TextView that follow each picker are
   * separate lookups, not children reached through the picker field.
   */
  @NonNull
  public final LinearLayout logoPicker;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView logoLabel;

  @NonNull
  public final LinearLayout detailStep;

  @NonNull
  public final EditText companyNameInput;

  @NonNull
  public final EditText legalNameInput;

  @NonNull
  public final EditText legalIdInput;

  @NonNull
  public final LinearLayout licensePicker;

  @NonNull
  public final ImageView licenseImage;

  @NonNull
  public final TextView licenseLabel;

  @NonNull
  public final LinearLayout statusPanel;

  @NonNull
  public final TextView statusTitle;

  @NonNull
  public final TextView statusDescription;

  @NonNull
  public final TextView detailsText;

  /**
   * primaryButton, restartButton and submitButton are typed only as TextView. The layout may
   * therefore use any TextView subclass, including Button, under these ids without changing this
   * class.
   */
  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView restartButton;

  @NonNull
  public final TextView submitButton;

  /**
   * Private, so instances come only from bind, which has already checked that each argument is
   * non-null. The constructor only stores the references; the argument order must match the order
   * of the call in bind.
   */
  private GuildCertificationBinding(@NonNull LinearLayout rootView, @NonNull TextView basicTab, @NonNull TextView detailTab, @NonNull View tabIndicator, @NonNull LinearLayout formContainer, @NonNull TextView infoText, @NonNull LinearLayout basicStep, @NonNull EditText guildNameInput, @NonNull EditText platformGuildIdInput, @NonNull LinearLayout logoPicker, @NonNull ImageView logoImage, @NonNull TextView logoLabel, @NonNull LinearLayout detailStep, @NonNull EditText companyNameInput, @NonNull EditText legalNameInput, @NonNull EditText legalIdInput, @NonNull LinearLayout licensePicker, @NonNull ImageView licenseImage, @NonNull TextView licenseLabel, @NonNull LinearLayout statusPanel, @NonNull TextView statusTitle, @NonNull TextView statusDescription, @NonNull TextView detailsText, @NonNull TextView primaryButton, @NonNull LinearLayout bottomBar, @NonNull TextView restartButton, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.basicTab = basicTab;
    this.detailTab = detailTab;
    this.tabIndicator = tabIndicator;
    this.formContainer = formContainer;
    this.infoText = infoText;
    this.basicStep = basicStep;
    this.guildNameInput = guildNameInput;
    this.platformGuildIdInput = platformGuildIdInput;
    this.logoPicker = logoPicker;
    this.logoImage = logoImage;
    this.logoLabel = logoLabel;
    this.detailStep = detailStep;
    this.companyNameInput = companyNameInput;
    this.legalNameInput = legalNameInput;
    this.legalIdInput = legalIdInput;
    this.licensePicker = licensePicker;
    this.licenseImage = licenseImage;
    this.licenseLabel = licenseLabel;
    this.statusPanel = statusPanel;
    this.statusTitle = statusTitle;
    this.statusDescription = statusDescription;
    this.detailsText = detailsText;
    this.primaryButton = primaryButton;
    this.bottomBar = bottomBar;
    this.restartButton = restartButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuildCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. With no parent, the layout params declared on the XML root are not
    // applied until the caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuildCertificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is passed to the inflater as false, so the parent only supplies layout
    // params. Attaching happens by hand on the next line, which throws NullPointerException when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.guild_certification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuildCertificationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on any break, id names the view that was missing.
    // Lookups run top to bottom and stop at the first failure, so one call reports only one
    // missing id even if several are absent.
    missingId: {
      id = R.id.basicTab;
      // findChildViewById searches below rootView at any depth, so views nested inside other
      // containers of the layout are found through the root alone.
      TextView basicTab = ViewBindings.findChildViewById(rootView, id);
      if (basicTab == null) {
        break missingId;
      }

      id = R.id.detailTab;
      TextView detailTab = ViewBindings.findChildViewById(rootView, id);
      if (detailTab == null) {
        break missingId;
      }

      id = R.id.tabIndicator;
      // The generic result type is inferred from the variable, so this lookup asks only for a View
      // and cannot fail on a type mismatch.
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.basicStep;
      LinearLayout basicStep = ViewBindings.findChildViewById(rootView, id);
      if (basicStep == null) {
        break missingId;
      }

      id = R.id.guildNameInput;
      EditText guildNameInput = ViewBindings.findChildViewById(rootView, id);
      if (guildNameInput == null) {
        break missingId;
      }

      id = R.id.platformGuildIdInput;
      EditText platformGuildIdInput = ViewBindings.findChildViewById(rootView, id);
      if (platformGuildIdInput == null) {
        break missingId;
      }

      id = R.id.logoPicker;
      LinearLayout logoPicker = ViewBindings.findChildViewById(rootView, id);
      if (logoPicker == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.logoLabel;
      TextView logoLabel = ViewBindings.findChildViewById(rootView, id);
      if (logoLabel == null) {
        break missingId;
      }

      id = R.id.detailStep;
      LinearLayout detailStep = ViewBindings.findChildViewById(rootView, id);
      if (detailStep == null) {
        break missingId;
      }

      id = R.id.companyNameInput;
      EditText companyNameInput = ViewBindings.findChildViewById(rootView, id);
      if (companyNameInput == null) {
        break missingId;
      }

      id = R.id.legalNameInput;
      EditText legalNameInput = ViewBindings.findChildViewById(rootView, id);
      if (legalNameInput == null) {
        break missingId;
      }

      id = R.id.legalIdInput;
      EditText legalIdInput = ViewBindings.findChildViewById(rootView, id);
      if (legalIdInput == null) {
        break missingId;
      }

      id = R.id.licensePicker;
      LinearLayout licensePicker = ViewBindings.findChildViewById(rootView, id);
      if (licensePicker == null) {
        break missingId;
      }

      id = R.id.licenseImage;
      ImageView licenseImage = ViewBindings.findChildViewById(rootView, id);
      if (licenseImage == null) {
        break missingId;
      }

      id = R.id.licenseLabel;
      TextView licenseLabel = ViewBindings.findChildViewById(rootView, id);
      if (licenseLabel == null) {
        break missingId;
      }

      id = R.id.statusPanel;
      LinearLayout statusPanel = ViewBindings.findChildViewById(rootView, id);
      if (statusPanel == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      id = R.id.statusDescription;
      TextView statusDescription = ViewBindings.findChildViewById(rootView, id);
      if (statusDescription == null) {
        break missingId;
      }

      id = R.id.detailsText;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.restartButton;
      TextView restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups succeeded. The root cast to LinearLayout is the
      // last point where binding can fail.
      return new GuildCertificationBinding((LinearLayout) rootView, basicTab, detailTab, tabIndicator, formContainer, infoText, basicStep, guildNameInput, platformGuildIdInput, logoPicker, logoImage, logoLabel, detailStep, companyNameInput, legalNameInput, legalIdInput, licensePicker, licenseImage, licenseLabel, statusPanel, statusTitle, statusDescription, detailsText, primaryButton, bottomBar, restartButton, submitButton);
    }
    // getResourceName returns the package:type/name form of the id. For a missing submitButton,
    // for example, the message ends with the app package followed by :id/submitButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException even though nothing was dereferenced. The message names the
    // layout mismatch directly, instead of a null access showing up later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
