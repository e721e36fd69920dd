/*
 * Exposes every required view of the login layout as public final fields on one binding object.
 * These include inputs, buttons, labels, the custom header and panel views, and their containers.
 * The inflate overloads build the tree from LayoutIds.login and pass its ConstraintLayout root to
 * bind. bind runs 55 lookups in field order, each by ID beneath the root, and returns a binding
 * only when all of them succeed. The first missing view ends the search with a
 * NullPointerException naming that ID. All fields are set once in the private constructor, so a
 * binding always matches one inflated tree.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.ui.LayoutIds;
import app.login.ui.ViewIds;

import com.chat.login.widget.AuthPanelBackgroundView;
import com.chat.login.widget.LoginHeaderArtworkView;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AuthPanelBackgroundView panelBackground;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LoginHeaderArtworkView headerArtwork;

  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final EditText accountInput;

  @NonNull
  public final ConstraintLayout passwordLayout;

  @NonNull
  public final ImageButton toggleButton;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final TextView actionText1;

  @NonNull
  public final TextView actionText2;

  @NonNull
  public final TextView actionText3;

  @NonNull
  public final TextView actionText4;

  @NonNull
  public final TextView actionText5;

  @NonNull
  public final TextView actionText6;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final ConstraintLayout codeLayout;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final EditText secondaryInput;

  @NonNull
  public final ImageButton secondaryClearButton;

  @NonNull
  public final FrameLayout phoneLayout;

  @NonNull
  public final ConstraintLayout phoneContainer;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final FrameLayout phoneCodeLayout;

  @NonNull
  public final TextView phoneCodeText;

  @NonNull
  public final ImageView phoneCodeIcon;

  @NonNull
  public final ImageButton socialButton;

  @NonNull
  public final EditText nickInput;

  @NonNull
  public final LinearLayout nickLayout;

  @NonNull
  public final FrameLayout tipsLayout;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final ImageView tipsIcon;

  @NonNull
  public final TextView verifyText;

  @NonNull
  public final TextView verifyHintText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final EditText captchaInput;

  @NonNull
  public final EditText verifyCodeInput;

  @NonNull
  public final TextView captchaText;

  @NonNull
  public final ConstraintLayout captchaLayout;

  @NonNull
  public final TextView captchaHintText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView dividerText;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView closeText;

  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull AuthPanelBackgroundView panelBackground, @NonNull ImageView logoImage,
      @NonNull LinearLayout contentLayout, @NonNull TextView titleText,
      @NonNull ImageButton backButton, @NonNull TextView subtitleText,
      @NonNull LoginHeaderArtworkView headerArtwork, @NonNull ConstraintLayout formLayout,
      @NonNull TextView labelText, @NonNull ImageButton clearButton,
      @NonNull EditText accountInput, @NonNull ConstraintLayout passwordLayout,
      @NonNull ImageButton toggleButton, @NonNull LinearLayout actionsLayout,
      @NonNull TextView actionText1, @NonNull TextView actionText2,
      @NonNull TextView actionText3, @NonNull TextView actionText4,
      @NonNull TextView actionText5, @NonNull TextView actionText6,
      @NonNull EditText codeInput, @NonNull ConstraintLayout codeLayout,
      @NonNull TextView codeLabel, @NonNull Button loginButton, @NonNull TextView agreementText,
      @NonNull EditText passwordInput, @NonNull TextView statusText,
      @NonNull EditText secondaryInput, @NonNull ImageButton secondaryClearButton,
      @NonNull FrameLayout phoneLayout, @NonNull ConstraintLayout phoneContainer,
      @NonNull TextView phoneLabel, @NonNull FrameLayout phoneCodeLayout,
      @NonNull TextView phoneCodeText, @NonNull ImageView phoneCodeIcon,
      @NonNull ImageButton socialButton, @NonNull EditText nickInput,
      @NonNull LinearLayout nickLayout, @NonNull FrameLayout tipsLayout,
      @NonNull TextView tipsText, @NonNull ImageView tipsIcon, @NonNull TextView verifyText,
      @NonNull TextView verifyHintText, @NonNull ConstraintLayout bottomLayout,
      @NonNull EditText captchaInput, @NonNull EditText verifyCodeInput,
      @NonNull TextView captchaText, @NonNull ConstraintLayout captchaLayout,
      @NonNull TextView captchaHintText, @NonNull LinearLayout footerLayout,
      @NonNull TextView dividerText, @NonNull LinearLayout bottomBar,
      @NonNull ImageButton closeButton, @NonNull TextView closeText) {
    this.rootView = rootView;
    this.container = container;
    this.panelBackground = panelBackground;
    this.logoImage = logoImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.backButton = backButton;
    this.subtitleText = subtitleText;
    this.headerArtwork = headerArtwork;
    this.formLayout = formLayout;
    this.labelText = labelText;
    this.clearButton = clearButton;
    this.accountInput = accountInput;
    this.passwordLayout = passwordLayout;
    this.toggleButton = toggleButton;
    this.actionsLayout = actionsLayout;
    this.actionText1 = actionText1;
    this.actionText2 = actionText2;
    this.actionText3 = actionText3;
    this.actionText4 = actionText4;
    this.actionText5 = actionText5;
    this.actionText6 = actionText6;
    this.codeInput = codeInput;
    this.codeLayout = codeLayout;
    this.codeLabel = codeLabel;
    this.loginButton = loginButton;
    this.agreementText = agreementText;
    this.passwordInput = passwordInput;
    this.statusText = statusText;
    this.secondaryInput = secondaryInput;
    this.secondaryClearButton = secondaryClearButton;
    this.phoneLayout = phoneLayout;
    this.phoneContainer = phoneContainer;
    this.phoneLabel = phoneLabel;
    this.phoneCodeLayout = phoneCodeLayout;
    this.phoneCodeText = phoneCodeText;
    this.phoneCodeIcon = phoneCodeIcon;
    this.socialButton = socialButton;
    this.nickInput = nickInput;
    this.nickLayout = nickLayout;
    this.tipsLayout = tipsLayout;
    this.tipsText = tipsText;
    this.tipsIcon = tipsIcon;
    this.verifyText = verifyText;
    this.verifyHintText = verifyHintText;
    this.bottomLayout = bottomLayout;
    this.captchaInput = captchaInput;
    this.verifyCodeInput = verifyCodeInput;
    this.captchaText = captchaText;
    this.captchaLayout = captchaLayout;
    this.captchaHintText = captchaHintText;
    this.footerLayout = footerLayout;
    this.dividerText = dividerText;
    this.bottomBar = bottomBar;
    this.closeButton = closeButton;
    this.closeText = closeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view given to bind, typed as ConstraintLayout so callers can use it as one
    // without a cast.
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. With no parent, the root gets no container layout params, and the caller
    // must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the login layout root rather than
    // parent, and that root is what bind needs. parent is passed only so the root gets matching
    // layout params. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(LayoutIds.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is declared outside the labeled block so the
    // error path after the block can still read the ID that failed.
    int id;
    // Every lookup is followed by a null check that breaks out of this block, so reaching the
    // return means all 55 views exist. A break skips straight to the exception with id left at the
    // failed lookup. For example, if only codeLabel is absent, the 23 lookups before it succeed
    // and the message names ViewIds.codeLabel.
    missingId: {
      id = ViewIds.container;
      // findChildViewById returns null when nothing beneath the root has this ID, and that takes
      // the break. A match of the wrong class is not caught by the null check and instead throws
      // ClassCastException at this assignment.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.panelBackground;
      // The custom view type is enforced here: a plain View at this ID fails the assignment rather
      // than taking the break.
      AuthPanelBackgroundView panelBackground = ViewBindings.findChildViewById(rootView, id);
      if (panelBackground == null) {
        break missingId;
      }

      id = ViewIds.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.headerArtwork;
      LoginHeaderArtworkView headerArtwork = ViewBindings.findChildViewById(rootView, id);
      if (headerArtwork == null) {
        break missingId;
      }

      id = ViewIds.formLayout;
      ConstraintLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.clearButton;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = ViewIds.accountInput;
      EditText accountInput = ViewBindings.findChildViewById(rootView, id);
      if (accountInput == null) {
        break missingId;
      }

      id = ViewIds.passwordLayout;
      ConstraintLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = ViewIds.toggleButton;
      ImageButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = ViewIds.actionsLayout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = ViewIds.actionText1;
      TextView actionText1 = ViewBindings.findChildViewById(rootView, id);
      if (actionText1 == null) {
        break missingId;
      }

      id = ViewIds.actionText2;
      TextView actionText2 = ViewBindings.findChildViewById(rootView, id);
      if (actionText2 == null) {
        break missingId;
      }

      id = ViewIds.actionText3;
      TextView actionText3 = ViewBindings.findChildViewById(rootView, id);
      if (actionText3 == null) {
        break missingId;
      }

      id = ViewIds.actionText4;
      TextView actionText4 = ViewBindings.findChildViewById(rootView, id);
      if (actionText4 == null) {
        break missingId;
      }

      id = ViewIds.actionText5;
      TextView actionText5 = ViewBindings.findChildViewById(rootView, id);
      if (actionText5 == null) {
        break missingId;
      }

      id = ViewIds.actionText6;
      TextView actionText6 = ViewBindings.findChildViewById(rootView, id);
      if (actionText6 == null) {
        break missingId;
      }

      id = ViewIds.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = ViewIds.codeLayout;
      ConstraintLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = ViewIds.codeLabel;
      TextView codeLabel = ViewBindings.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      id = ViewIds.loginButton;
      // Any Button subclass passes here, matching the wider field type.
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = ViewIds.agreementText;
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = ViewIds.passwordInput;
      // passwordInput is looked up well after passwordLayout and toggleButton, because lookups
      // follow field declaration order throughout, not any grouping the names suggest.
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.secondaryInput;
      EditText secondaryInput = ViewBindings.findChildViewById(rootView, id);
      if (secondaryInput == null) {
        break missingId;
      }

      id = ViewIds.secondaryClearButton;
      ImageButton secondaryClearButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryClearButton == null) {
        break missingId;
      }

      id = ViewIds.phoneLayout;
      // The phone group resolves in this order: the FrameLayout, its ConstraintLayout container,
      // the label, the code FrameLayout, the code text and the icon. The order only affects which
      // missing ID is reported first.
      FrameLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = ViewIds.phoneContainer;
      ConstraintLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = ViewIds.phoneLabel;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = ViewIds.phoneCodeLayout;
      FrameLayout phoneCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeLayout == null) {
        break missingId;
      }

      id = ViewIds.phoneCodeText;
      TextView phoneCodeText = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeText == null) {
        break missingId;
      }

      id = ViewIds.phoneCodeIcon;
      ImageView phoneCodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeIcon == null) {
        break missingId;
      }

      id = ViewIds.socialButton;
      ImageButton socialButton = ViewBindings.findChildViewById(rootView, id);
      if (socialButton == null) {
        break missingId;
      }

      id = ViewIds.nickInput;
      // nickInput is resolved before nickLayout, so a layout missing both reports
      // ViewIds.nickInput.
      EditText nickInput = ViewBindings.findChildViewById(rootView, id);
      if (nickInput == null) {
        break missingId;
      }

      id = ViewIds.nickLayout;
      LinearLayout nickLayout = ViewBindings.findChildViewById(rootView, id);
      if (nickLayout == null) {
        break missingId;
      }

      id = ViewIds.tipsLayout;
      // tipsLayout, tipsText and tipsIcon are checked in that order, so a layout with the whole
      // tips group removed reports ViewIds.tipsLayout.
      FrameLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = ViewIds.tipsText;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      id = ViewIds.tipsIcon;
      ImageView tipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipsIcon == null) {
        break missingId;
      }

      id = ViewIds.verifyText;
      TextView verifyText = ViewBindings.findChildViewById(rootView, id);
      if (verifyText == null) {
        break missingId;
      }

      id = ViewIds.verifyHintText;
      TextView verifyHintText = ViewBindings.findChildViewById(rootView, id);
      if (verifyHintText == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.captchaInput;
      // captchaInput comes before verifyCodeInput, captchaText and captchaLayout, so a layout
      // missing that whole group reports ViewIds.captchaInput.
      EditText captchaInput = ViewBindings.findChildViewById(rootView, id);
      if (captchaInput == null) {
        break missingId;
      }

      id = ViewIds.verifyCodeInput;
      EditText verifyCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeInput == null) {
        break missingId;
      }

      id = ViewIds.captchaText;
      TextView captchaText = ViewBindings.findChildViewById(rootView, id);
      if (captchaText == null) {
        break missingId;
      }

      id = ViewIds.captchaLayout;
      ConstraintLayout captchaLayout = ViewBindings.findChildViewById(rootView, id);
      if (captchaLayout == null) {
        break missingId;
      }

      id = ViewIds.captchaHintText;
      TextView captchaHintText = ViewBindings.findChildViewById(rootView, id);
      if (captchaHintText == null) {
        break missingId;
      }

      id = ViewIds.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.dividerText;
      TextView dividerText = ViewBindings.findChildViewById(rootView, id);
      if (dividerText == null) {
        break missingId;
      }

      id = ViewIds.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ViewIds.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // This is the last lookup. Once closeText is found, every field has a non-null value and
      // control reaches construction.
      id = ViewIds.closeText;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all lookups succeed. A root of the wrong
      // class with every child present therefore still fails here, with ClassCastException.
      return new LoginBinding((ConstraintLayout) rootView, container, panelBackground, logoImage,
          contentLayout, titleText, backButton, subtitleText, headerArtwork, formLayout,
          labelText, clearButton, accountInput, passwordLayout, toggleButton, actionsLayout,
          actionText1, actionText2, actionText3, actionText4, actionText5, actionText6,
          codeInput, codeLayout, codeLabel, loginButton, agreementText, passwordInput,
          statusText, secondaryInput, secondaryClearButton, phoneLayout, phoneContainer,
          phoneLabel, phoneCodeLayout, phoneCodeText, phoneCodeIcon, socialButton, nickInput,
          nickLayout, tipsLayout, tipsText, tipsIcon, verifyText, verifyHintText, bottomLayout,
          captchaInput, verifyCodeInput, captchaText, captchaLayout, captchaHintText,
          footerLayout, dividerText, bottomBar, closeButton, closeText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name so the message identifies the view. For example, a missing closeButton reports the name
    // behind ViewIds.closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
