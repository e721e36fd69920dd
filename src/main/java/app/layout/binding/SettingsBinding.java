/*
 * Binds the settings layout, which has 48 required children. These are row and section
 * LinearLayouts, text labels, eight SwitchView toggles, two image views, a divider, a refresh
 * layout and a RecyclerView. inflate builds the tree and hands its root to bind. bind resolves
 * every child by ID in a fixed order and either returns a complete binding or throws, naming the
 * first absent ID. Nothing here sets listeners or view state; the class only holds references.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.SwitchView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Holds one final field per required child, each set once by the private constructor. That makes
 * 28 LinearLayouts, 8 SwitchViews, 7 TextViews, 2 image views, and one each of View,
 * SmartRefreshLayout and RecyclerView, 48 in all.
 */
public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * sectionTop is the first lookup in bind, so a layout that lacks it is reported by that ID
   * regardless of what else is absent.
   */
  @NonNull
  public final LinearLayout sectionTop;

  @NonNull
  public final AppCompatImageView arrowIcon;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  /**
   * rowNotification and rowAccount are LinearLayouts like the numbered rows. They are looked up
   * between secondRow and titleText.
   */
  @NonNull
  public final LinearLayout rowNotification;

  @NonNull
  public final LinearLayout rowAccount;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SwitchView switchMain;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final LinearLayout thirdRow;

  /**
   * Declared as plain View, so the lookup for ViewIds.divider accepts a view of any class, and no
   * cast can fail for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LinearLayout fifthRow;

  @NonNull
  public final LinearLayout sixthRow;

  @NonNull
  public final LinearLayout seventhRow;

  @NonNull
  public final LinearLayout eighthRow;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayout ninthRow;

  @NonNull
  public final LinearLayout tenthRow;

  @NonNull
  public final LinearLayout eleventhRow;

  @NonNull
  public final LinearLayout twelfthRow;

  @NonNull
  public final LinearLayout thirteenthRow;

  @NonNull
  public final LinearLayout fourteenthRow;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final LinearLayout fifteenthRow;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final LinearLayout sixteenthRow;

  @NonNull
  public final LinearLayout seventeenthRow;

  @NonNull
  public final LinearLayout eighteenthRow;

  /**
   * switchMain and the seven numbered switches share the SwitchView type. Their lookups cast to
   * it, so an element with one of these IDs but another class throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchView firstSwitch;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final LinearLayout nineteenthRow;

  @NonNull
  public final LinearLayout twentiethRow;

  @NonNull
  public final LinearLayout twentyFirstRow;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout twentySecondRow;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final LinearLayout twentyThirdRow;

  @NonNull
  public final LinearLayout twentyFourthRow;

  @NonNull
  public final SwitchView secondSwitch;

  @NonNull
  public final SwitchView thirdSwitch;

  /**
   * avatarIcon is the second AppCompatImageView after arrowIcon, and its lookup sits among the
   * switch lookups.
   */
  @NonNull
  public final AppCompatImageView avatarIcon;

  @NonNull
  public final SwitchView fourthSwitch;

  @NonNull
  public final SwitchView fifthSwitch;

  @NonNull
  public final SwitchView sixthSwitch;

  @NonNull
  public final LinearLayout twentyFifthRow;

  /**
   * listView is the only RecyclerView here. It is bound like the other views and gets no adapter
   * or layout manager in this class.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * seventhSwitch is the last lookup, so its absence is reported only when all 47 earlier children
   * were found.
   */
  @NonNull
  public final SwitchView seventhSwitch;

  /**
   * Private, with 49 parameters: the root, then the 48 children in field order. bind is the only
   * caller, and its argument list must keep exactly this order. Because many neighbours share a
   * type, a swapped pair such as two LinearLayout rows would still compile and bind the wrong
   * views.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout sectionTop,
      @NonNull AppCompatImageView arrowIcon, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout rowNotification,
      @NonNull LinearLayout rowAccount, @NonNull TextView titleText,
      @NonNull SwitchView switchMain, @NonNull TextView summaryText,
      @NonNull LinearLayout thirdRow, @NonNull View divider, @NonNull LinearLayout fourthRow,
      @NonNull LinearLayout fifthRow, @NonNull LinearLayout sixthRow,
      @NonNull LinearLayout seventhRow, @NonNull LinearLayout eighthRow,
      @NonNull TextView firstLabel, @NonNull LinearLayout ninthRow,
      @NonNull LinearLayout tenthRow, @NonNull LinearLayout eleventhRow,
      @NonNull LinearLayout twelfthRow, @NonNull LinearLayout thirteenthRow,
      @NonNull LinearLayout fourteenthRow, @NonNull TextView secondLabel,
      @NonNull LinearLayout fifteenthRow, @NonNull TextView thirdLabel,
      @NonNull LinearLayout sixteenthRow, @NonNull LinearLayout seventeenthRow,
      @NonNull LinearLayout eighteenthRow, @NonNull SwitchView firstSwitch,
      @NonNull TextView fourthLabel, @NonNull LinearLayout nineteenthRow,
      @NonNull LinearLayout twentiethRow, @NonNull LinearLayout twentyFirstRow,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout twentySecondRow,
      @NonNull TextView fifthLabel, @NonNull LinearLayout twentyThirdRow,
      @NonNull LinearLayout twentyFourthRow, @NonNull SwitchView secondSwitch,
      @NonNull SwitchView thirdSwitch, @NonNull AppCompatImageView avatarIcon,
      @NonNull SwitchView fourthSwitch, @NonNull SwitchView fifthSwitch,
      @NonNull SwitchView sixthSwitch, @NonNull LinearLayout twentyFifthRow,
      @NonNull RecyclerView listView, @NonNull SwitchView seventhSwitch) {
    // Plain assignments. After this the binding never changes which view a field refers to.
    this.rootView = rootView;
    this.sectionTop = sectionTop;
    this.arrowIcon = arrowIcon;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.rowNotification = rowNotification;
    this.rowAccount = rowAccount;
    this.titleText = titleText;
    this.switchMain = switchMain;
    this.summaryText = summaryText;
    this.thirdRow = thirdRow;
    this.divider = divider;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.sixthRow = sixthRow;
    this.seventhRow = seventhRow;
    this.eighthRow = eighthRow;
    this.firstLabel = firstLabel;
    this.ninthRow = ninthRow;
    this.tenthRow = tenthRow;
    this.eleventhRow = eleventhRow;
    this.twelfthRow = twelfthRow;
    this.thirteenthRow = thirteenthRow;
    this.fourteenthRow = fourteenthRow;
    this.secondLabel = secondLabel;
    this.fifteenthRow = fifteenthRow;
    this.thirdLabel = thirdLabel;
    this.sixteenthRow = sixteenthRow;
    this.seventeenthRow = seventeenthRow;
    this.eighteenthRow = eighteenthRow;
    this.firstSwitch = firstSwitch;
    this.fourthLabel = fourthLabel;
    this.nineteenthRow = nineteenthRow;
    this.twentiethRow = twentiethRow;
    this.twentyFirstRow = twentyFirstRow;
    this.refreshLayout = refreshLayout;
    this.twentySecondRow = twentySecondRow;
    this.fifthLabel = fifthLabel;
    this.twentyThirdRow = twentyThirdRow;
    this.twentyFourthRow = twentyFourthRow;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.avatarIcon = avatarIcon;
    this.fourthSwitch = fourthSwitch;
    this.fifthSwitch = fifthSwitch;
    this.sixthSwitch = sixthSwitch;
    this.twentyFifthRow = twentyFifthRow;
    this.listView = listView;
    this.seventhSwitch = seventhSwitch;
  }

  /**
   * Returns the LinearLayout that bind received, typed narrower than ViewBinding requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree has no parent and is not attached.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so it only shapes the root's layout
    // parameters. Attaching happens next with addView, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the root is already
    // in parent.
    return bind(root);
  }

  /**
   * Works on any root view, not only one made by inflate. The root must be a LinearLayout and must
   * contain all 48 IDs among its descendants.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is assigned before each lookup and read only after a break, so it always names the lookup
    // that failed. The 48 lookups follow the constructor's order, so the first absent view in that
    // order is the one reported. If both fifthRow and listView are missing, the break happens at
    // fifthRow and the message names ViewIds.fifthRow.
    missingId: {
      id = ViewIds.sectionTop;
      // findChildViewById searches the descendants of rootView and returns null when nothing
      // matches. The result is cast to the declared local type, so a view of the wrong class fails
      // here with ClassCastException instead of breaking out.
      LinearLayout sectionTop = ViewBindings.findChildViewById(rootView, id);
      if (sectionTop == null) {
        break missingId;
      }

      id = ViewIds.arrowIcon;
      AppCompatImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = ViewIds.firstRow;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ViewIds.secondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ViewIds.rowNotification;
      LinearLayout rowNotification = ViewBindings.findChildViewById(rootView, id);
      if (rowNotification == null) {
        break missingId;
      }

      id = ViewIds.rowAccount;
      LinearLayout rowAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowAccount == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.switchMain;
      SwitchView switchMain = ViewBindings.findChildViewById(rootView, id);
      if (switchMain == null) {
        break missingId;
      }

      id = ViewIds.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ViewIds.thirdRow;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      // The divider lookup needs no narrower type than View, so only its absence can stop bind
      // here.
      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.fourthRow;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = ViewIds.fifthRow;
      LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = ViewIds.sixthRow;
      LinearLayout sixthRow = ViewBindings.findChildViewById(rootView, id);
      if (sixthRow == null) {
        break missingId;
      }

      id = ViewIds.seventhRow;
      LinearLayout seventhRow = ViewBindings.findChildViewById(rootView, id);
      if (seventhRow == null) {
        break missingId;
      }

      id = ViewIds.eighthRow;
      LinearLayout eighthRow = ViewBindings.findChildViewById(rootView, id);
      if (eighthRow == null) {
        break missingId;
      }

      id = ViewIds.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewIds.ninthRow;
      LinearLayout ninthRow = ViewBindings.findChildViewById(rootView, id);
      if (ninthRow == null) {
        break missingId;
      }

      id = ViewIds.tenthRow;
      LinearLayout tenthRow = ViewBindings.findChildViewById(rootView, id);
      if (tenthRow == null) {
        break missingId;
      }

      id = ViewIds.eleventhRow;
      LinearLayout eleventhRow = ViewBindings.findChildViewById(rootView, id);
      if (eleventhRow == null) {
        break missingId;
      }

      id = ViewIds.twelfthRow;
      LinearLayout twelfthRow = ViewBindings.findChildViewById(rootView, id);
      if (twelfthRow == null) {
        break missingId;
      }

      id = ViewIds.thirteenthRow;
      LinearLayout thirteenthRow = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthRow == null) {
        break missingId;
      }

      id = ViewIds.fourteenthRow;
      LinearLayout fourteenthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourteenthRow == null) {
        break missingId;
      }

      id = ViewIds.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ViewIds.fifteenthRow;
      LinearLayout fifteenthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthRow == null) {
        break missingId;
      }

      id = ViewIds.thirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = ViewIds.sixteenthRow;
      LinearLayout sixteenthRow = ViewBindings.findChildViewById(rootView, id);
      if (sixteenthRow == null) {
        break missingId;
      }

      id = ViewIds.seventeenthRow;
      LinearLayout seventeenthRow = ViewBindings.findChildViewById(rootView, id);
      if (seventeenthRow == null) {
        break missingId;
      }

      id = ViewIds.eighteenthRow;
      LinearLayout eighteenthRow = ViewBindings.findChildViewById(rootView, id);
      if (eighteenthRow == null) {
        break missingId;
      }

      // firstSwitch is the second SwitchView in lookup order, after switchMain. The remaining six
      // switches come later, mixed with rows, labels and the avatar icon.
      id = ViewIds.firstSwitch;
      SwitchView firstSwitch = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitch == null) {
        break missingId;
      }

      id = ViewIds.fourthLabel;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = ViewIds.nineteenthRow;
      LinearLayout nineteenthRow = ViewBindings.findChildViewById(rootView, id);
      if (nineteenthRow == null) {
        break missingId;
      }

      id = ViewIds.twentiethRow;
      LinearLayout twentiethRow = ViewBindings.findChildViewById(rootView, id);
      if (twentiethRow == null) {
        break missingId;
      }

      id = ViewIds.twentyFirstRow;
      LinearLayout twentyFirstRow = ViewBindings.findChildViewById(rootView, id);
      if (twentyFirstRow == null) {
        break missingId;
      }

      // Found under ViewIds.refreshLayout, the same constant RecentSearchBinding uses. Each bind
      // searches only below its own root, so the two layouts do not interfere.
      id = ViewIds.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.twentySecondRow;
      LinearLayout twentySecondRow = ViewBindings.findChildViewById(rootView, id);
      if (twentySecondRow == null) {
        break missingId;
      }

      id = ViewIds.fifthLabel;
      TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      id = ViewIds.twentyThirdRow;
      LinearLayout twentyThirdRow = ViewBindings.findChildViewById(rootView, id);
      if (twentyThirdRow == null) {
        break missingId;
      }

      id = ViewIds.twentyFourthRow;
      LinearLayout twentyFourthRow = ViewBindings.findChildViewById(rootView, id);
      if (twentyFourthRow == null) {
        break missingId;
      }

      id = ViewIds.secondSwitch;
      SwitchView secondSwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondSwitch == null) {
        break missingId;
      }

      id = ViewIds.thirdSwitch;
      SwitchView thirdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thirdSwitch == null) {
        break missingId;
      }

      // avatarIcon is cast to AppCompatImageView like arrowIcon, so a plain ImageView or another
      // class carrying this ID throws rather than binding.
      id = ViewIds.avatarIcon;
      AppCompatImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = ViewIds.fourthSwitch;
      SwitchView fourthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fourthSwitch == null) {
        break missingId;
      }

      id = ViewIds.fifthSwitch;
      SwitchView fifthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fifthSwitch == null) {
        break missingId;
      }

      id = ViewIds.sixthSwitch;
      SwitchView sixthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sixthSwitch == null) {
        break missingId;
      }

      id = ViewIds.twentyFifthRow;
      LinearLayout twentyFifthRow = ViewBindings.findChildViewById(rootView, id);
      if (twentyFifthRow == null) {
        break missingId;
      }

      id = ViewIds.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // This is the last lookup. Once it succeeds every local is non-null and control falls
      // through to the return.
      id = ViewIds.seventhSwitch;
      SwitchView seventhSwitch = ViewBindings.findChildViewById(rootView, id);
      if (seventhSwitch == null) {
        break missingId;
      }

      // Reached only when none of the 48 lookups broke out. The root is cast to LinearLayout, so
      // bind on a root of any other class fails here with ClassCastException even if every child
      // exists.
      return new SettingsBinding((LinearLayout) rootView, sectionTop, arrowIcon, firstRow,
          secondRow, rowNotification, rowAccount, titleText, switchMain, summaryText, thirdRow,
          divider, fourthRow, fifthRow, sixthRow, seventhRow, eighthRow, firstLabel, ninthRow,
          tenthRow, eleventhRow, twelfthRow, thirteenthRow, fourteenthRow, secondLabel,
          fifteenthRow, thirdLabel, sixteenthRow, seventeenthRow, eighteenthRow, firstSwitch,
          fourthLabel, nineteenthRow, twentiethRow, twentyFirstRow, refreshLayout,
          twentySecondRow, fifthLabel, twentyThirdRow, twentyFourthRow, secondSwitch,
          thirdSwitch, avatarIcon, fourthSwitch, fifthSwitch, sixthSwitch, twentyFifthRow,
          listView, seventhSwitch);
    }
    // getResourceName looks up the name for id through the root's resources, giving a readable
    // package:type/entry name in the message. The thrown type is NullPointerException, not an
    // exception about resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
