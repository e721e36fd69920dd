/*
 * Drives a full-screen, transparent dialog where a hall's gear schedules are added, edited and
 * deleted, and where the hosts of the running occurrences are changed. Gear schedules are time
 * ranges with up to two hosts and a list of fixed members. show() opens the dialog, and
 * reloadAll() starts four parallel loads whose callbacks are tied to a generation counter.
 * render() rebuilds every view from the controller's fields according to the current Mode. Editing
 * moves from LIST to TIME to MEMBER, or from FIXED_LIST to MEMBER, keeping drafts in shared lists
 * until a save sets submitting and reloads on success or on a version conflict. The member picker
 * merges cached channel members with SDK pages fetched under a request token.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chat.base.ui.components.AvatarView;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.data.HallSettings;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannelMember;

import res.HallDrawables;
import utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Built once per screen with the constructor, then opened with show() or showFixedList(). Every
 * view is rebuilt by render(), so view references held in fields are valid only until the next
 * render.
 */
public final class HallHostSettingsController {
  private static final int COLOR_ACCENT = Color.rgb(0x9D, 0x26, 0xFF);
  private static final int COLOR_TEXT_DARK = Color.rgb(0x33, 0x33, 0x33);
  private static final int COLOR_TEXT_GRAY = Color.rgb(0x99, 0x99, 0x99);
  private static final int COLOR_ORANGE = Color.rgb(0xFF, 0x62, 0x00);

  /**
   * LIST shows the temporary host section and the gear rows, and FIXED_LIST shows expandable cards
   * of fixed members. TIME and MEMBER are editor cards drawn over a dimmed copy of the LIST panel.
   */
  private enum Mode {LIST, FIXED_LIST, TIME, MEMBER}

  /**
   * Selects which draft list activeSelection() returns, the picker title, the selection limit,
   * which UIDs are greyed out, and where back navigation leads.
   */
  private enum MemberKind {HOST, FIXED, TEMPORARY_HOST}

  private final Activity activity;
  private final String hallId;
  private final HallDataModel api;
  private final Runnable onChanged;
  /**
   * Kept as a single instance so handler.removeCallbacks can cancel an earlier postDelayed of the
   * same object; removal matches by identity.
   */
  private final Runnable debouncedSearch;
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Holds the enabled schedules in the order given by GearScheduleUtils.enabledSorted, replaced on
   * each successful schedule load.
   */
  private final List<HallRuntime.GearSchedule> gears = new ArrayList<>();
  /**
   * Candidates for the picker: cached channel members, then paged results and placeholders for
   * runtime hosts, each added only when no entry with that UID exists yet.
   */
  private final List<WKChannelMember> members = new ArrayList<>();
  /**
   * Draft host and fixed-member UIDs of the schedule being created or edited; they are filled by
   * copyUnique and mutated through activeSelection().
   */
  private final List<String> hostUids = new ArrayList<>();
  private final List<String> fixedUids = new ArrayList<>();
  /**
   * Draft hosts for the running slot in editingTemporary, cleared whenever that edit ends.
   */
  private final List<String> temporaryHosts = new ArrayList<>();
  // Member pages already requested for the current search.
  private final Set<Integer> selectedUids = new HashSet<>();
  /**
   * Expansion state of the fixed-list cards; a card counts as expanded while the store reports it
   * as not selected, so toggling a card collapses it.
   */
  private final GearScheduleSelection selectionStore = new GearScheduleSelection();
  private Dialog dialog;
  private FrameLayout rootLayout;
  private LinearLayout contentLayout;
  private LinearLayout memberListLayout;
  private LinearLayout memberFooter;
  private PopupWindow popupWindow;
  private AlertDialog editDialog;
  /**
   * Current screen; changing it has no visible effect until render() runs.
   */
  private Mode mode = Mode.LIST;
  private MemberKind memberKind = MemberKind.HOST;
  private HallSettings settings;
  private HallRuntime.Overview overview;
  private HallRuntime.RuntimeContext runtimeContext;
  /**
   * The schedule being edited, or null when a new one is being created; saveFixedGear picks create
   * or update from this.
   */
  private HallRuntime.GearSchedule editingGear;
  private GearSlot editingTemporary;
  /**
   * Minutes since midnight; the time pickers only set whole hours, so the values are multiples of
   * 60 unless copied from an existing schedule.
   */
  private int startMinute;
  private int endMinute;
  private String gearType = "normal";
  /**
   * True while a write request is in flight; it blocks back navigation, header actions, row taps
   * and dialog cancelation.
   */
  private boolean submitting;
  private boolean closed;
  /**
   * Bumped by reloadAll and on dismissal; load callbacks compare their captured value against it
   * and drop stale results.
   */
  private int generation;
  /**
   * Token for member-page requests; bumped by every new search, reset, picker change and
   * dismissal, so pages fetched under an older token are ignored.
   */
  private int requestToken;
  /**
   * Last scroll position of the fixed list, restored after each rebuild so toggling a card does
   * not jump to the top.
   */
  private int scrollOffset;
  /**
   * Pixel top margin that places the panels below the activity's title area, computed once in
   * onShown.
   */
  private int topOffset;
  private boolean gearsLoading;
  private boolean overviewLoading;
  private boolean settingsLoading;
  private boolean runtimeLoading;
  /**
   * searchText mirrors the search box, while pendingQuery is the trimmed query that incoming pages
   * must match to be accepted.
   */
  private String searchText = "";
  private String pendingQuery = "";
  /**
   * First load error from the schedules or settings request; while it is non-empty the list is
   * replaced by a tap-to-retry message.
   */
  private String overviewText = "";
  /**
   * queueHint comes from an overview failure and errorHint from a runtime-context failure other
   * than 404. runtimeHint is recomputed by each buildCandidateList call.
   */
  private String queueHint = "";
  private String errorHint = "";
  private String runtimeHint = "";
  /**
   * lastRequestKey holds the fingerprint of the last write, and requestSecret holds the key sent
   * with it.
   */
  private String lastRequestKey = "";
  private String requestSecret = "";

  public HallHostSettingsController(
      final Activity activity,
      final String hallId,
      final HallDataModel api,
      final Runnable onChanged) {
    // A null hallId becomes "", which show() refuses to open, and a missing api is replaced by a
    // fresh HallDataModel.
    this.debouncedSearch = this::runDebouncedSearch;
    this.activity = activity;
    this.hallId = hallId == null ? "" : hallId;
    this.api = api == null ? new HallDataModel() : api;
    this.onChanged = onChanged;
  }

  /**
   * Opens straight on the fixed list; the mode stays FIXED_LIST until navigation changes it.
   */
  public void showFixedList() {
    mode = Mode.FIXED_LIST;
    show();
  }

  public void show() {
    // Nothing opens for a closing activity or a hall without an id.
    if (!canShowUi() || TextUtils.isEmpty(hallId)) {
      return;
    }
    // Clearing closed re-enables the canShowUi checks after an earlier dismissal.
    closed = false;
    dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnDismissListener(this::onDismissed);
    dialog.setOnKeyListener(this::onDialogKey);
    rootLayout = new FrameLayout(activity);
    rootLayout.setClickable(true);
    // Taps that land outside every panel reach this root and act like back; panels are clickable,
    // so taps inside them stop there.
    rootLayout.setOnClickListener(v -> handleBack());
    // Kept invisible until onShown has measured the top offset, so the panels do not appear at the
    // top and then jump.
    rootLayout.setVisibility(View.INVISIBLE);
    dialog.setContentView(rootLayout);
    // The window attributes are changed after show(), once the dialog's window is set up.
    dialog.show();
    final Window window = dialog.getWindow();
    if (window != null) {
      // A transparent, undimmed, full-size window keeps the activity visible around the panels,
      // which draw their own mask.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      final WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      lp.y = 0;
      lp.dimAmount = 0f;
      window.setAttributes(lp);
    }
    // render() does nothing while the root width is 0, so the first real render waits for layout
    // here.
    rootLayout.post(this::onShown);
    // The loads start at once; their callbacks call render(), which returns early until the layout
    // exists.
    reloadAll();
  }

  /**
   * Bumping both counters makes every pending load and member-page callback discard its result.
   * Save callbacks stop at canShowUi because closed is now true.
   */
  public void dismiss() {
    closed = true;
    generation++;
    requestToken++;
    handler.removeCallbacks(debouncedSearch);
    dismissPopup();
    dismissEditDialog();
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Reports whether any of this controller's windows is up: the main dialog, the confirm dialog or
   * a picker popup.
   */
  boolean isShowing() {
    return (dialog != null && dialog.isShowing())
        || (editDialog != null && editDialog.isShowing())
        || (popupWindow != null && popupWindow.isShowing());
  }

  private void reloadAll() {
    // For example, the first show() uses generation 1; a reload started before its callbacks
    // arrive uses 2, and every callback still holding 1 returns early.
    final int currentGeneration = ++generation;
    overviewText = "";
    gearsLoading = true;
    settingsLoading = true;
    overviewLoading = true;
    runtimeLoading = true;
    queueHint = "";
    errorHint = "";
    runtimeHint = "";
    overview = null;
    runtimeContext = null;
    // Fills the picker synchronously from the local member cache before the first remote page
    // arrives.
    loadMembers();
    // The empty pendingQuery matches the empty query of the page requested next, so its results
    // are accepted.
    pendingQuery = "";
    loadMembersPage("", 1, true, ++requestToken);
    render();
    api.getGearSchedules(hallId, new HallDataModel.Callback<HallRuntime.GearScheduleList>() {
      @Override public void onSuccess(final HallRuntime.GearScheduleList result) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        gears.clear();
        if (result != null && result.items != null) {
          gears.addAll(GearScheduleUtils.enabledSorted(result.items));
        }
        // The expansion store receives the fresh list right after it replaces the old one.
        selectionStore.retainSchedules(gears);
        gearsLoading = false;
        render();
      }

      @Override public void onFailure(final ServiceError error) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        gearsLoading = false;
        // A schedule failure replaces the whole list with a retry message once settings are also
        // done.
        overviewText = errorMessage(error);
        render();
      }
    });
    api.getSettings(hallId, new HallDataModel.Callback<HallSettings>() {
      @Override public void onSuccess(final HallSettings result) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        settings = result;
        settingsLoading = false;
        render();
      }

      @Override public void onFailure(final ServiceError error) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        settingsLoading = false;
        // The settings error is shown only when the schedule load has not already set one.
        if (TextUtils.isEmpty(overviewText)) {
          overviewText = errorMessage(error);
        }
        render();
      }
    });
    api.getRuntimeOverview(hallId, new HallDataModel.Callback<HallRuntime.Overview>() {
      @Override public void onSuccess(final HallRuntime.Overview result) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        overview = result;
        overviewLoading = false;
        // The candidate slots depend on both the overview and the runtime context, so each success
        // rebuilds them and adds their hosts as picker members.
        addHostMembers(buildCandidateList());
        render();
      }

      @Override public void onFailure(final ServiceError error) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        overviewLoading = false;
        queueHint = errorMessage(error);
        render();
      }
    });
    api.getRuntimeContext(hallId, new HallDataModel.Callback<HallRuntime.RuntimeContext>() {
      @Override public void onSuccess(final HallRuntime.RuntimeContext result) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        runtimeContext = result;
        runtimeLoading = false;
        addHostMembers(buildCandidateList());
        render();
      }

      @Override public void onFailure(final ServiceError error) {
        if (!isCurrentGeneration(currentGeneration)) {
          return;
        }
        runtimeLoading = false;
        // A 404 leaves runtimeContext null without an error hint, so buildCandidateList falls back
        // to the overview's current gear.
        if (error == null || error.httpStatus != 404) {
          errorHint = errorMessage(error);
        }
        render();
      }
    });
  }

  private void loadMembers() {
    members.clear();
    // Reads the members cached by the SDK for this hall; the meaning of the byte argument is not
    // shown here.
    final List<WKChannelMember> channelMembers =
        WKIM.getInstance().getChannelMembersManager().getMembers(hallId, (byte) 2);
    if (channelMembers == null) {
      return;
    }
    for (final WKChannelMember member : channelMembers) {
      // Deleted entries and entries without a UID are skipped.
      if (member != null && member.isDeleted == 0 && !TextUtils.isEmpty(member.memberUID)) {
        members.add(member);
      }
    }
  }

  private void loadMembersPage(
      final String query,
      final int page,
      final boolean reset,
      final int token) {
    // A request whose token was superseded by a newer search is dropped before it reaches the SDK.
    if (!canShowUi() || token != requestToken) {
      return;
    }
    final String trimmed = query == null ? "" : query.trim();
    // selectedUids records page numbers. A reset starts a new set, and a page already in the set
    // is not requested twice under the same search.
    if (reset) {
      selectedUids.clear();
    }
    if (!selectedUids.add(page)) {
      return;
    }
    // Each page asks for up to 100 members matching the trimmed query, and the result is routed
    // back with the same token and query.
    WKIM.getInstance().getChannelMembersManager().getWithPageOrSearch(
        hallId, (byte) 2, trimmed, page, 100,
        (list, more) -> onMembersPage(token, trimmed, page, list, more));
  }

  private void onMembersPage(
      final int token,
      final String query,
      final int page,
      final List<WKChannelMember> list,
      final boolean more) {
    // Pages are accepted only for the live token and for the query still pending, so results of a
    // replaced search are ignored.
    if (!canShowUi() || token != requestToken || !TextUtils.equals(pendingQuery, query)) {
      return;
    }
    final int size;
    if (list != null) {
      size = list.size();
      // New members are appended only when their UID is not already present, so repeated pages and
      // placeholders do not duplicate rows.
      for (final WKChannelMember candidate : list) {
        if (candidate != null
            && candidate.isDeleted == 0
            && !TextUtils.isEmpty(candidate.memberUID)
            && member(candidate.memberUID) == null) {
          members.add(candidate);
        }
      }
    } else {
      size = 0;
    }
    // The rows are redrawn before the next page is fetched. A page of 100 leads to page+1 until
    // page 20, so at most 20 pages (2000 members) load per search.
    renderMembers();
    // A full page may have more members behind it.
    if (size >= 100 && page < 20) {
      loadMembersPage(query, page + 1, false, token);
    }
  }

  /**
   * Runs 250 ms after the last keystroke with the text as it is now and the token bumped in
   * scheduleSearch; loadMembersPage trims the text, so it matches pendingQuery.
   */
  private void runDebouncedSearch() {
    loadMembersPage(searchText, 1, true, requestToken);
  }

  /**
   * Bumping the token at once also rejects pages of the previous query that are still in flight.
   */
  private void scheduleSearch(final String query) {
    pendingQuery = query == null ? "" : query.trim();
    requestToken++;
    handler.removeCallbacks(debouncedSearch);
    handler.postDelayed(debouncedSearch, 250L);
  }

  /**
   * Re-rendering rebuilds the search box from the now-empty searchText, then page 1 of the
   * unfiltered list is requested under a fresh token.
   */
  private void resetSearch() {
    searchText = "";
    pendingQuery = "";
    handler.removeCallbacks(debouncedSearch);
    final int token = ++requestToken;
    render();
    loadMembersPage("", 1, true, token);
  }

  private void addPanel(
      final LinearLayout panel,
      final int heightDp,
      final float elevationDp) {
    // Each panel hangs from topOffset with 12dp side margins and a fixed height in dp.
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        dp(heightDp));
    params.setMargins(dp(12), topOffset, dp(12), 0);
    panel.setElevation(dp(elevationDp));
    rootLayout.addView(panel, params);
  }

  /**
   * Aligns the panels 10dp below the activity's title view, looked up by resource name as
   * titleView, then topLayout. Example: an anchor at y=60 with height 120, the root at y=0 and
   * density 3 give 60+120-0+30 = 210px. Without a measured anchor it falls back to the content
   * view's top plus 10dp, then to 10dp alone.
   */
  private int computeTopOffset() {
    if (rootLayout == null) {
      return 0;
    }
    final int titleViewId =
        activity.getResources().getIdentifier("titleView", "id", activity.getPackageName());
    View anchor = titleViewId == 0 ? null : activity.findViewById(titleViewId);
    if (anchor == null) {
      final int topLayoutId =
          activity.getResources().getIdentifier("topLayout", "id", activity.getPackageName());
      anchor = topLayoutId == 0 ? null : activity.findViewById(topLayoutId);
    }
    final int[] rootLocation = new int[2];
    rootLayout.getLocationOnScreen(rootLocation);
    if (anchor != null && anchor.getHeight() > 0) {
      final int[] anchorLocation = new int[2];
      anchor.getLocationOnScreen(anchorLocation);
      return Math.max(0, anchorLocation[1] + anchor.getHeight() - rootLocation[1] + dp(10));
    }
    final View content = activity.findViewById(android.R.id.content);
    if (content != null) {
      final int[] contentLocation = new int[2];
      content.getLocationOnScreen(contentLocation);
      return Math.max(0, contentLocation[1] - rootLocation[1] + dp(10));
    }
    return dp(10);
  }

  private void render() {
    // Nothing is drawn before layout gives the root a width, or after the dialog closed.
    if (rootLayout == null || closed || rootLayout.getWidth() == 0) {
      return;
    }
    if (dialog != null) {
      // Back and outside taps cannot cancel the dialog while a save is running.
      dialog.setCancelable(!submitting);
    }
    // The tree is rebuilt from scratch on every call, so view fields are cleared here and set
    // again by the code below.
    rootLayout.removeAllViews();
    contentLayout = null;
    memberListLayout = null;
    memberFooter = null;
    // Editors draw the LIST panel as a backdrop, then a 398dp mask starting 10dp above it, then
    // the editor card. contentLayout must point at each panel before its content is built, because
    // the builders append to contentLayout.
    if (mode == Mode.TIME || mode == Mode.MEMBER) {
      final LinearLayout scrim = newCardLayout();
      addPanel(scrim, 388, 0f);
      contentLayout = scrim;
      renderMode(false);
      final View mask = new View(activity);
      mask.setBackgroundColor(Color.argb(0x33, 0x0D, 0x0D, 0x0D));
      mask.setClickable(true);
      // Tapping the mask leaves the editor like an outside tap.
      mask.setOnClickListener(v -> handleBack());
      final FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          dp(398));
      maskParams.topMargin = Math.max(0, topOffset - dp(10));
      rootLayout.addView(mask, maskParams);
      final LinearLayout card = newCardLayout();
      addPanel(card, mode == Mode.TIME ? 241 : 359, 4f);
      contentLayout = card;
      if (mode == Mode.TIME) {
        showTimeEditor();
      } else {
        showMemberEditor();
      }
      return;
    }
    final LinearLayout card = newCardLayout();
    contentLayout = card;
    // The fixed list panel is 416dp tall and the main list 388dp.
    addPanel(card, mode == Mode.FIXED_LIST ? 416 : 388, 4f);
    renderMode(mode == Mode.FIXED_LIST);
  }

  private void renderMode(final boolean fixedList) {
    // The main list shows a close icon and a link to the fixed list; the fixed list shows a back
    // icon and no action, so its runnable is never offered there.
    addHeader(
        fixedList ? "固定档设置" : "添加档时项目",
        fixedList ? "" : "固定档管理",
        () -> {
          mode = fixedList ? Mode.LIST : Mode.FIXED_LIST;
          render();
        },
        !fixedList);
    // The list waits for schedules and settings; the overview and runtime context only affect the
    // temporary host section.
    if (!gearsLoading && !settingsLoading) {
      if (!TextUtils.isEmpty(overviewText)) {
        final TextView error = createText(
            overviewText + "\n点击重新加载",
            13,
            Color.rgb(235, 81, 81));
        error.setGravity(Gravity.CENTER);
        error.setOnClickListener(v -> reloadAll());
        contentLayout.addView(error, fillParams(dp(15)));
        return;
      }
      final LinearLayout list = newColumnLayout();
      if (!fixedList) {
        list.addView(
            buildTemporaryHostSection(),
            marginParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                0,
                0,
                dp(15)));
      }
      // Re-sorts the stored schedules; rows are 78dp in the main list and wrap their content as
      // fixed cards, with 15dp gaps except after the last.
      final List<HallRuntime.GearSchedule> sorted = GearScheduleUtils.enabledSorted(gears);
      if (sorted.isEmpty()) {
        if (fixedList) {
          // An empty fixed list has nothing to scroll, so the stored offset is reset.
          scrollOffset = 0;
        }
        final TextView empty = createText("暂未添加时间段", 14, COLOR_TEXT_GRAY);
        empty.setGravity(Gravity.CENTER);
        list.addView(empty, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));
      } else {
        for (int index = 0; index < sorted.size(); index++) {
          final HallRuntime.GearSchedule gear = sorted.get(index);
          list.addView(
              fixedList ? buildGearCard(gear) : buildGearRow(gear),
              marginParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  fixedList ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(78),
                  0,
                  0,
                  0,
                  index == sorted.size() - 1 ? 0 : dp(15)));
        }
      }
      // In the fixed list every scroll updates scrollOffset, so the next render can restore it.
      final ScrollView scroll = new ScrollView(activity) {
        @Override
        protected void onScrollChanged(
            final int left,
            final int top,
            final int oldLeft,
            final int oldTop) {
          super.onScrollChanged(left, top, oldLeft, oldTop);
          if (fixedList) {
            scrollOffset = top;
          }
        }
      };
      scroll.setFillViewport(true);
      scroll.setClipToPadding(false);
      scroll.setVerticalScrollBarEnabled(false);
      scroll.addView(list);
      contentLayout.addView(scroll, fillParams(dp(fixedList ? 13 : 15)));
      if (fixedList && scrollOffset > 0) {
        // Scrolling is posted because the new ScrollView has no measured content until layout.
        scroll.post(() -> scroll.scrollTo(0, scrollOffset));
      }
      if (!fixedList) {
        // Adding a time range is offered only on the main list.
        final View addButton = buildActionButton("添加时间段", HallDrawables.IC_ADD_TIME, true);
        addButton.setOnClickListener(v -> startNewGear());
        contentLayout.addView(
            addButton,
            marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), 0, dp(15), 0, 0));
      }
      return;
    }
    final TextView loading = createText("正在加载…", 14, COLOR_TEXT_GRAY);
    loading.setGravity(Gravity.CENTER);
    contentLayout.addView(loading, fillParams(dp(15)));
  }

  private void addHeader(
      final String title,
      final String action,
      final Runnable actionRunnable,
      final boolean closeIcon) {
    final FrameLayout header = new FrameLayout(activity);
    final ImageView back = createIcon(
        closeIcon ? HallDrawables.IC_CLOSE : HallDrawables.IC_BACK,
        closeIcon ? 18 : 16);
    // The back icon calls goBack, which steps one screen back instead of closing outright, except
    // on the main list.
    back.setContentDescription(closeIcon ? "关闭" : "返回");
    back.setOnClickListener(v -> {
      if (!submitting) {
        goBack();
      }
    });
    header.addView(
        back,
        new FrameLayout.LayoutParams(
            dp(closeIcon ? 18 : 16),
            dp(closeIcon ? 18 : 16),
            Gravity.START | Gravity.CENTER_VERTICAL));
    final TextView titleView = createText(title, 15, COLOR_TEXT_DARK);
    titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    titleView.setGravity(Gravity.CENTER);
    header.addView(
        titleView,
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(18), Gravity.CENTER));
    if (!TextUtils.isEmpty(action)) {
      final TextView actionView = createText(action, 14, COLOR_ACCENT);
      actionView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
      actionView.setOnClickListener(v -> {
        // Header actions are ignored while a save is running.
        if (!submitting && actionRunnable != null) {
          actionRunnable.run();
        }
      });
      header.addView(
          actionView,
          new FrameLayout.LayoutParams(dp(94), dp(18), Gravity.END | Gravity.CENTER_VERTICAL));
    }
    contentLayout.addView(header, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(18)));
  }

  private View buildTemporaryHostSection() {
    final LinearLayout section = newColumnLayout();
    final TextView title = createText(
        "临时主持",
        14,
        COLOR_TEXT_DARK);
    title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    section.addView(
        title,
        linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(24)));
    // buildCandidateList recomputes runtimeHint, so it must run before the hint is read below.
    final List<GearSlot> slots = buildCandidateList();
    if (slots.isEmpty()) {
      final String hint;
      // Hint priority: runtime consistency first, then the runtime-context error, then the
      // overview error.
      if (!TextUtils.isEmpty(runtimeHint)) {
        hint = runtimeHint;
      } else if (!TextUtils.isEmpty(errorHint)) {
        hint = errorHint;
      } else {
        hint = queueHint;
      }
      // && binds tighter than ||: the loading text shows while the runtime context loads, or while
      // there is no binding and the overview is still loading.
      final TextView empty = createText(
          runtimeLoading || !hasBinding(runtimeContext) && overviewLoading
              ? "正在同步当前场次…"
              : !TextUtils.isEmpty(hint)
                  ? hint + "，点击重试"
                  : "当前暂无可临时调整的运行场次",
          13,
          COLOR_TEXT_GRAY);
      empty.setGravity(Gravity.CENTER);
      // Retry by tap is offered only when there is a hint to retry.
      if (!TextUtils.isEmpty(hint)) {
        empty.setOnClickListener(v -> reloadAll());
      }
      section.addView(
          empty,
          linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));
      return section;
    }
    for (int index = 0; index < slots.size(); index++) {
      final GearSlot slot = slots.get(index);
      final View row = buildTemporaryHostRow(slot);
      section.addView(
          row,
          marginParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              dp(64),
              0,
              index == 0 ? dp(4) : dp(8),
              0,
              0));
    }
    return section;
  }

  /**
   * Each row shows the slot label, its planned time range and its host names; tapping opens the
   * temporary host picker unless a save is running.
   */
  private View buildTemporaryHostRow(final GearSlot slot) {
    final LinearLayout row = newRowLayout();
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setPadding(dp(12), 0, dp(12), 0);
    row.setBackgroundResource(HallDrawables.CARD_BG);
    final LinearLayout texts = newColumnLayout();
    final TextView label = createText(slot.label, 14, COLOR_TEXT_DARK);
    label.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    texts.addView(label, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(22)));
    final TextView detail = createText(
        HallRules.timeRangeText(slot.plannedStartAt, slot.plannedEndAt)
            + " · "
            + joinNames(hostUidsOf(slot), "未设置主持人"),
        12,
        COLOR_TEXT_GRAY);
    detail.setSingleLine(true);
    detail.setEllipsize(TextUtils.TruncateAt.END);
    texts.addView(detail, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(20)));
    row.addView(texts, new LinearLayout.LayoutParams(0, dp(44), 1));
    final TextView edit = createText("修改", 14, COLOR_ACCENT);
    edit.setGravity(Gravity.CENTER);
    row.addView(edit, marginParams(dp(52), dp(36), dp(8), 0, 0, 0));
    // Rows are dimmed and disabled while a write is in flight.
    row.setEnabled(!submitting);
    row.setAlpha(submitting ? 0.55f : 1f);
    row.setOnClickListener(v -> {
      if (!submitting) {
        editTemporaryHosts(slot);
      }
    });
    return row;
  }

  /**
   * Tapping the card opens the time editor. The delete icon consumes its own click, so deleting
   * does not also open the editor.
   */
  private View buildGearRow(final HallRuntime.GearSchedule gear) {
    final FrameLayout card = new FrameLayout(activity);
    card.setBackgroundResource(HallDrawables.CARD_BG);
    card.setOnClickListener(v -> editGear(gear));
    final FrameLayout badge = new FrameLayout(activity);
    final TextView range = createText(GearScheduleUtils.rangeLabel(gear), 12, COLOR_ORANGE);
    range.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    range.setGravity(Gravity.CENTER);
    range.setBackgroundResource(HallDrawables.RANGE_LABEL_BG);
    badge.addView(range, frameParams(dp(58), dp(16), Gravity.START | Gravity.TOP, dp(7), 0, 0, 0));
    // Any gear type other than overnight gets the normal tag.
    final boolean overnight = "overnight".equals(gear.gear_type);
    final TextView type = createText(overnight ? "连" : "普", 10, Color.WHITE);
    type.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    type.setGravity(Gravity.CENTER);
    type.setBackgroundResource(overnight ? HallDrawables.TAG_OVERNIGHT_BG : HallDrawables.TAG_NORMAL_BG);
    type.setContentDescription(GearScheduleUtils.gearTypeLabel(gear.gear_type));
    badge.addView(type, frameParams(dp(16), dp(16), Gravity.START | Gravity.TOP, 0, 0, 0, 0));
    card.addView(badge, frameParams(dp(65), dp(16), Gravity.START | Gravity.TOP, 0, 0, 0, 0));
    final LinearLayout hosts = newRowLayout();
    hosts.setGravity(Gravity.CENTER_VERTICAL);
    // Only the first two host UIDs are shown, one per cell; missing ones show a placeholder.
    hosts.addView(buildHostCell(gear.host_uids, 0), weightedParams(dp(42), 0, 0));
    hosts.addView(buildHostCell(gear.host_uids, 1), weightedParams(dp(42), dp(12), 0));
    final ImageView delete = createIcon(HallDrawables.IC_DELETE, 22);
    delete.setContentDescription("删除" + GearScheduleUtils.rangeLabel(gear));
    delete.setOnClickListener(v -> confirmDelete(gear));
    hosts.addView(delete, marginParams(dp(22), dp(22), dp(24), 0, 0, 0));
    card.addView(
        hosts,
        frameParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dp(42),
            Gravity.START | Gravity.TOP,
            dp(13),
            dp(23),
            dp(12),
            0));
    return card;
  }

  /**
   * An index past the end of the list yields an empty UID, which gives a placeholder avatar and no
   * name.
   */
  private View buildHostCell(final List<String> uids, final int index) {
    final LinearLayout cell = newRowLayout();
    cell.setGravity(Gravity.CENTER_VERTICAL);
    final String uid = uids != null && uids.size() > index ? uids.get(index) : "";
    cell.addView(buildHostAvatar(uids, index), linearParams(dp(42), dp(42)));
    if (!TextUtils.isEmpty(uid)) {
      // joinNames with one UID returns that member's display name, or the UID itself when the
      // member is unknown.
      final TextView name = createText(
          joinNames(Collections.singletonList(uid), uid),
          15,
          COLOR_TEXT_DARK);
      name.setSingleLine(true);
      name.setEllipsize(TextUtils.TruncateAt.END);
      cell.addView(name, weightedParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8), 0));
    }
    return cell;
  }

  /**
   * A known UID gets an avatar; the meaning of the byte argument to showAvatar is not shown here.
   */
  private View buildHostAvatar(final List<String> uids, final int index) {
    final String uid = uids != null && uids.size() > index ? uids.get(index) : "";
    if (!TextUtils.isEmpty(uid)) {
      final AvatarView avatar = new AvatarView(activity);
      avatar.setSizeAndRadius(42, 21);
      avatar.showAvatar(uid, (byte) 1);
      avatar.setContentDescription(joinNames(Collections.singletonList(uid), uid));
      return avatar;
    }
    final FrameLayout placeholder = new FrameLayout(activity);
    placeholder.setBackgroundResource(HallDrawables.AVATAR_PLACEHOLDER_BG);
    final ImageView icon = createIcon(HallDrawables.IC_EMPTY_HOST, 18);
    icon.setContentDescription("未设置主持人");
    placeholder.addView(icon, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.CENTER));
    return placeholder;
  }

  private View buildGearCard(final HallRuntime.GearSchedule gear) {
    // Cards start expanded; toggling one through selectionStore collapses it, and the arrow
    // rotates 180 degrees when collapsed.
    final boolean expanded = selectionStore.isNotSelected(gear);
    final LinearLayout card = newColumnLayout();
    final LinearLayout header = newRowLayout();
    header.setGravity(Gravity.CENTER_VERTICAL);
    header.setBackgroundResource(HallDrawables.GEAR_HEADER_BG);
    final View bar = new View(activity);
    bar.setBackgroundColor(COLOR_ACCENT);
    header.addView(bar, marginParams(dp(2), dp(37), 0, 0, dp(10), 0));
    final TextView name = createText(
        GearScheduleUtils.rangeLabel(gear),
        15,
        COLOR_TEXT_DARK);
    name.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    header.addView(name, new LinearLayout.LayoutParams(0, dp(37), 1));
    final ImageView arrow = createIcon(HallDrawables.IC_ARROW, 16);
    arrow.setRotation(expanded ? 0 : 180);
    header.addView(arrow, marginParams(dp(16), dp(8), 0, 0, dp(12), 0));
    header.setContentDescription(
        GearScheduleUtils.rangeLabel(gear)
            + (expanded ? "，已展开，点击收起" : "，已收起，点击展开"));
    header.setOnClickListener(v -> {
      // Expansion cannot change while a save runs.
      if (submitting) {
        return;
      }
      selectionStore.toggleSchedule(gear);
      render();
    });
    card.addView(header, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(37)));
    // A collapsed card shows only its header.
    if (!expanded) {
      return card;
    }
    final List<String> fixedMembers = gear.fixed_member_uids == null
        ? Collections.emptyList()
        : gear.fixed_member_uids;
    for (int index = 0; index < fixedMembers.size(); index++) {
      final String uid = fixedMembers.get(index);
      final View row = buildMemberRow(gear, uid);
      card.addView(
          row,
          marginParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              dp(62),
              0,
              index == 0 ? dp(10) : 0,
              0,
              0));
    }
    // Opens the fixed-member picker for this schedule with its current values as the draft.
    final View addButton = buildActionButton("添加成员", HallDrawables.IC_ADD_MEMBER, false);
    addButton.setOnClickListener(v -> editFixedMembers(gear));
    card.addView(
        addButton,
        marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), 0, dp(10), 0, 0));
    return card;
  }

  /**
   * One fixed member with a remove icon; removing sends an update at once, with no confirmation.
   */
  private View buildMemberRow(
      final HallRuntime.GearSchedule gear,
      final String uid) {
    final LinearLayout row = newRowLayout();
    row.setGravity(Gravity.CENTER_VERTICAL);
    final AvatarView avatar = new AvatarView(activity);
    avatar.setSizeAndRadius(42, 21);
    avatar.showAvatar(uid, (byte) 1);
    row.addView(avatar, marginParams(dp(42), dp(42), 0, 0, dp(10), 0));
    final TextView name = createText(
        joinNames(Collections.singletonList(uid), uid),
        14,
        COLOR_TEXT_DARK);
    row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    final ImageView remove = createIcon(HallDrawables.IC_DELETE, 22);
    remove.setContentDescription("移除" + name.getText());
    remove.setOnClickListener(v -> removeFixedMember(gear, uid));
    row.addView(remove, linearParams(dp(22), dp(22)));
    return row;
  }

  /**
   * The first step of creating or editing: pick whole-hour start and end times and the gear type.
   * Confirm validates and then opens the host picker, while cancel drops the edit.
   */
  private void showTimeEditor() {
    addHeader(editingGear == null ? "添加时间段" : "编辑时间段", "", null, false);
    final LinearLayout section = newColumnLayout();
    final LinearLayout timeRow = newLabelRow("时间段");
    timeRow.setBackgroundResource(HallDrawables.TIME_SECTION_BG);
    final View start = buildTimeChip("开始时间", GearScheduleUtils.formatMinutes(startMinute));
    final View end = buildTimeChip("结束时间", GearScheduleUtils.formatMinutes(endMinute));
    start.setOnClickListener(v -> showTimePicker(start, true));
    end.setOnClickListener(v -> showTimePicker(end, false));
    timeRow.addView(start, linearParams(dp(100), dp(30)));
    timeRow.addView(end, marginParams(dp(100), dp(30), dp(8), 0, 0, 0));
    section.addView(timeRow, marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56), 0, 0, 0, dp(10)));
    final LinearLayout typeRow = newLabelRow("类型");
    final TextView typeValue = createText(
        GearScheduleUtils.gearTypeLabel(gearType),
        14,
        COLOR_TEXT_DARK);
    typeValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    typeValue.setOnClickListener(v -> showGearTypePicker(typeValue));
    typeRow.addView(typeValue, marginParams(dp(42), ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, dp(4), 0));
    final ImageView dropdown = createIcon(HallDrawables.IC_DROPDOWN, 13);
    dropdown.setOnClickListener(v -> showGearTypePicker(typeValue));
    typeRow.addView(dropdown, linearParams(dp(13), dp(13)));
    typeRow.setOnClickListener(v -> showGearTypePicker(typeValue));
    section.addView(typeRow, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(55)));
    contentLayout.addView(section, marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(121), 0, dp(13), 0, 0));
    final LinearLayout footer = buildFooterButtonRow();
    final TextView cancel = buildFooterButton("取消", false);
    cancel.setOnClickListener(v -> resetToList());
    final TextView confirm = buildFooterButton("确认", true);
    confirm.setOnClickListener(v -> confirmTime());
    footer.addView(cancel, weightedParams(dp(40), 0, dp(9)));
    footer.addView(confirm, weightedParams(dp(40), 0, 0));
    contentLayout.addView(footer, marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), 0, dp(15), 0, 0));
  }

  /**
   * A label on the left and the formatted time on the right in a 22dp-wide slot.
   */
  private LinearLayout buildTimeChip(final String label, final String value) {
    final LinearLayout chip = newRowLayout();
    chip.setGravity(Gravity.CENTER_VERTICAL);
    chip.setPadding(dp(10), 0, dp(10), 0);
    chip.setBackgroundResource(HallDrawables.TIME_CHIP_BG);
    final TextView labelView = createText(label, 13, COLOR_TEXT_GRAY);
    labelView.setSingleLine(true);
    chip.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    final TextView valueView = createText(value, 15, COLOR_TEXT_DARK);
    valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    valueView.setSingleLine(true);
    chip.addView(valueView, linearParams(dp(22), ViewGroup.LayoutParams.MATCH_PARENT));
    return chip;
  }

  private LinearLayout newLabelRow(final String label) {
    final LinearLayout row = newRowLayout();
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setPadding(dp(12), 0, dp(12), 0);
    row.setBackgroundResource(HallDrawables.ROW_BG);
    row.addView(
        createText(label, 15, COLOR_TEXT_DARK),
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    return row;
  }

  /**
   * Validation runs before hosts are chosen, so problems with times or type are reported on this
   * screen.
   */
  private void confirmTime() {
    final String error = validate(false);
    if (!TextUtils.isEmpty(error)) {
      showToast(error);
      return;
    }
    openMemberPicker(MemberKind.HOST);
  }

  /**
   * With full false, a single placeholder host and no fixed members stand in for the draft, so
   * only time, type and overlap rules decide. With full true the real draft lists are checked
   * against the member and rule limits.
   */
  private String validate(final boolean full) {
    final String error = GearScheduleValidator.validate(
        startMinute,
        endMinute,
        gearType,
        full ? hostUids : Collections.singletonList("pending-host"),
        full ? fixedUids : Collections.<String>emptyList(),
        maxMemberCount(),
        ruleLimit());
    if (!TextUtils.isEmpty(error)) {
      return error;
    }
    final HallRuntime.GearSchedule current = editingGear;
    // The edited schedule's id, or "" for a new one, is passed along with all loaded schedules for
    // the overlap check.
    return GearScheduleValidator.validateOverlap(
        startMinute,
        endMinute,
        current == null ? "" : current.schedule_id,
        gears);
  }

  /**
   * Delegates to the validator using the loaded settings, which may still be null.
   */
  private int ruleLimit() {
    return GearScheduleValidator.ruleLimit(settings);
  }

  /**
   * Builds the picker: search box, scrolling member list and footer. The footer is hidden while a
   * search is active.
   */
  private void showMemberEditor() {
    final String title = memberKind == MemberKind.FIXED
        ? "选择固定档成员"
        : memberKind == MemberKind.TEMPORARY_HOST
            ? "修改临时主持"
            : "添加主持人";
    addHeader(title, "", null, false);
    final EditText search = new EditText(activity);
    search.setSingleLine(true);
    search.setTextSize(14f);
    search.setTextColor(COLOR_TEXT_DARK);
    search.setHintTextColor(COLOR_TEXT_GRAY);
    search.setHint("搜索名称");
    search.setBackgroundResource(HallDrawables.SEARCH_BG);
    search.setGravity(Gravity.CENTER_VERTICAL);
    search.setIncludeFontPadding(false);
    search.setMinHeight(0);
    search.setMinWidth(0);
    search.setPadding(dp(12), 0, dp(12), 0);
    search.setCompoundDrawablePadding(dp(8));
    search.setCompoundDrawablesRelativeWithIntrinsicBounds(HallDrawables.IC_SEARCH, 0, 0, 0);
    // The stored text is set before the watcher is attached, so restoring it on re-render does not
    // start a search.
    search.setText(searchText);
    search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {}

      @Override
      public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // Each edit filters the loaded members at once and also schedules a remote search after
        // 250 ms.
        searchText = text == null ? "" : text.toString();
        if (memberFooter != null) {
          memberFooter.setVisibility(GearScheduleUtils.isNotBlank(searchText) ? View.GONE : View.VISIBLE);
        }
        renderMembers();
        scheduleSearch(searchText);
      }

      @Override
      public void afterTextChanged(final Editable editable) {}
    });
    contentLayout.addView(search, marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), 0, dp(13), 0, 0));
    final ScrollView scroll = new ScrollView(activity);
    scroll.setFillViewport(false);
    scroll.setVerticalScrollBarEnabled(false);
    memberListLayout = newColumnLayout();
    scroll.addView(memberListLayout);
    // The member list scrolls within a fixed 186dp height.
    contentLayout.addView(scroll, marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(186), 0, dp(15), 0, 0));
    renderMembers();
    memberFooter = buildFooterButtonRow();
    final TextView clear = buildFooterButton("清空选择", false);
    clear.setOnClickListener(v -> {
      // Clears the draft list of the current kind; the change stays local until confirmed.
      activeSelection().clear();
      render();
    });
    // The confirm button shows a saving label and is disabled while a request is in flight.
    final TextView confirm = buildFooterButton(submitting ? "保存中…" : "确定", true);
    confirm.setEnabled(!submitting);
    confirm.setAlpha(submitting ? 0.55f : 1f);
    confirm.setOnClickListener(v -> confirmMemberSelection());
    memberFooter.addView(clear, weightedParams(dp(40), 0, dp(9)));
    memberFooter.addView(confirm, weightedParams(dp(40), 0, 0));
    memberFooter.setVisibility(GearScheduleUtils.isNotBlank(searchText) ? View.GONE : View.VISIBLE);
    contentLayout.addView(memberFooter, marginParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), 0, dp(15), 0, 0));
  }

  private void renderMembers() {
    // Skipped unless the picker is on screen with its list container.
    if (contentLayout == null || mode != Mode.MEMBER || memberListLayout == null) {
      return;
    }
    memberListLayout.removeAllViews();
    // Members already used by the other role cannot be picked.
    final Set<String> disabledUids = memberKind == MemberKind.TEMPORARY_HOST
        ? Collections.<String>emptySet()
        : new HashSet<>(memberKind == MemberKind.HOST ? fixedUids : hostUids);
    final boolean searching = GearScheduleUtils.isNotBlank(searchText);
    int shown = 0;
    for (final WKChannelMember member : members) {
      // Filtering is local over every loaded member, by UID, name or remark.
      if (!GearScheduleUtils.matchesKeyword(member.memberUID, member.memberName, member.memberRemark, searchText)) {
        continue;
      }
      final boolean selected = activeSelection().contains(member.memberUID);
      final boolean disabled = disabledUids.contains(member.memberUID);
      memberListLayout.addView(
          buildMemberChoice(member, selected, disabled, searching),
          linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(62)));
      shown++;
    }
    if (shown == 0) {
      // The empty message tells a member list not loaded yet apart from a search with no match.
      final TextView empty = createText(
          members.isEmpty() ? "群成员尚未同步，请稍后重试" : "没有匹配的群成员",
          13,
          COLOR_TEXT_GRAY);
      empty.setGravity(Gravity.CENTER);
      memberListLayout.addView(empty, linearParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));
    }
  }

  /**
   * A 100dp square popup with two 50dp options. The offsets align its right edge with the anchor's
   * and lift it 40dp over the row.
   */
  private void showGearTypePicker(final View anchor) {
    dismissPopup();
    final LinearLayout popup = newColumnLayout();
    addGearTypeOption(popup, "普通档", "normal");
    addGearTypeOption(popup, "连档", "overnight");
    popupWindow = new PopupWindow(popup, dp(100), dp(100), true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setElevation(0);
    popupWindow.showAsDropDown(anchor, anchor.getWidth() - dp(100), -dp(40));
  }

  private void addGearTypeOption(
      final LinearLayout popup,
      final String text,
      final String type) {
    final TextView option = createText(
        text,
        14,
        type.equals(gearType) ? COLOR_ACCENT : COLOR_TEXT_DARK);
    option.setGravity(Gravity.CENTER);
    if (type.equals(gearType)) {
      option.setBackgroundResource(HallDrawables.OPTION_SELECTED_BG);
    }
    option.setOnClickListener(v -> {
      // The choice is only stored in the draft; it is saved later with the schedule.
      gearType = type;
      dismissPopup();
      render();
    });
    popup.addView(option, linearParams(dp(100), dp(50)));
  }

  /**
   * Lists the 24 whole hours. The selected hour is minutes/60, so 570 minutes highlights 09:00,
   * and picking an hour sets the minutes to hour*60.
   */
  private void showTimePicker(
      final View anchor,
      final boolean startPicker) {
    dismissPopup();
    final LinearLayout content = newColumnLayout();
    final int selected = (startPicker ? startMinute : endMinute) / 60;
    for (int hour = 0; hour < 24; hour++) {
      final TextView option = createText(
          String.format(Locale.CHINA, "%02d:00", hour),
          14,
          hour == selected ? COLOR_ACCENT : COLOR_TEXT_DARK);
      option.setGravity(Gravity.CENTER);
      if (hour == selected) {
        option.setBackgroundResource(HallDrawables.OPTION_SELECTED_BG);
      }
      final int minute = hour * 60;
      option.setOnClickListener(v -> {
        if (startPicker) {
          startMinute = minute;
        } else {
          endMinute = minute;
        }
        dismissPopup();
        render();
      });
      content.addView(option, linearParams(dp(96), dp(40)));
    }
    final ScrollView scroll = new ScrollView(activity);
    scroll.setBackgroundColor(Color.WHITE);
    scroll.addView(content);
    popupWindow = new PopupWindow(scroll, dp(96), dp(240), true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setElevation(0);
    popupWindow.showAsDropDown(anchor, 0, -dp(40));
    // Scrolls the selected hour to the third visible row: hour 9 scrolls by (9-2)*40dp = 280dp.
    // Hours 0 and 1 clamp to 0.
    scroll.post(() -> scroll.scrollTo(0, Math.max(0, (selected - 2) * dp(40))));
  }

  /**
   * Sends a full update of the schedule with one fixed member removed and every other field as
   * loaded. The loaded version goes with it, so a concurrent change is rejected as a conflict.
   */
  private void removeFixedMember(
      final HallRuntime.GearSchedule gear,
      final String uid) {
    if (submitting || gear == null || TextUtils.isEmpty(uid)) {
      return;
    }
    final List<String> nextUids = new ArrayList<>();
    if (gear.fixed_member_uids != null) {
      nextUids.addAll(gear.fixed_member_uids);
    }
    // A UID not in the list, or an empty one, sends nothing.
    if (!nextUids.remove(uid)) {
      return;
    }
    // The fingerprint covers the schedule, its version and the resulting member list, so retrying
    // the same removal reuses its request key.
    final String key = makeRequestKey(
        "fixed-remove|" + hallId + "|" + gear.schedule_id + "|" + gear.version
            + "|" + TextUtils.join(",", nextUids));
    submitting = true;
    render();
    api.updateGearSchedule(
        hallId,
        gear.schedule_id,
        key,
        gear.version,
        gear.gear_type,
        gear.start_minute,
        gear.end_minute,
        maxMemberCount(),
        gear.host_uids,
        nextUids,
        new HallDataModel.Callback<HallRuntime.GearSchedule>() {
          @Override public void onSuccess(final HallRuntime.GearSchedule result) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            clearDraftIds();
            showToast("固定档成员已移除");
            if (onChanged != null) {
              onChanged.run();
            }
            reloadAll();
          }

          @Override public void onFailure(final ServiceError error) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            // On a conflict or version mismatch the key is discarded and everything reloads; other
            // errors keep the screen as it is.
            if (isFailure(error)) {
              clearDraftIds();
              showToast("固定排档已被更新，请确认最新成员后重试");
              reloadAll();
            } else {
              showToast(errorMessage(error));
              render();
            }
          }
        });
  }

  /**
   * Returns false only when adding would exceed the limit: the queue size for fixed members, 2 for
   * hosts. Example: with a limit of 3 and three selected, a fourth tap shows a toast and leaves
   * the list unchanged.
   */
  private boolean toggleSelection(final String uid) {
    final List<String> selected = activeSelection();
    if (selected.contains(uid)) {
      selected.remove(uid);
      return true;
    }
    final int limit =
        memberKind == MemberKind.FIXED ? maxMemberCount() : 2;
    if (selected.size() >= limit) {
      showToast(memberKind == MemberKind.FIXED
          ? "固定档成员不能超过排麦规则人数" + limit
          : "主持人最多选择2人");
      return false;
    }
    selected.add(uid);
    return true;
  }

  private void toggleAndRender(final String uid) {
    if (toggleSelection(uid)) {
      render();
    }
  }

  /**
   * Returns the live draft list itself, so callers change the draft directly.
   */
  private List<String> activeSelection() {
    if (memberKind == MemberKind.HOST) {
      return hostUids;
    }
    if (memberKind == MemberKind.TEMPORARY_HOST) {
      return temporaryHosts;
    }
    return fixedUids;
  }

  /**
   * hostMode receives renderMembers' searching flag. While a search is active the checkbox is
   * hidden, and a successful pick also clears the search.
   */
  private View buildMemberChoice(
      final WKChannelMember member,
      final boolean selected,
      final boolean disabled,
      final boolean hostMode) {
    final LinearLayout row = newRowLayout();
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setPadding(dp(12), 0, dp(12), 0);
    // Disabled rows are dimmed, and setEnabled(false) stops their clicks.
    row.setBackgroundResource(selected ? HallDrawables.MEMBER_SELECTED_BG : android.R.color.transparent);
    row.setAlpha(disabled ? 0.4f : 1f);
    if (!hostMode) {
      final ImageView check = createIcon(
          selected ? HallDrawables.IC_CHECKED : HallDrawables.IC_UNCHECKED,
          18);
      row.addView(check, marginParams(dp(18), dp(18), 0, 0, dp(10), 0));
    }
    final AvatarView avatar = new AvatarView(activity);
    avatar.setSizeAndRadius(42, 21);
    avatar.showAvatar(member.memberUID, (byte) 1);
    row.addView(avatar, marginParams(dp(42), dp(42), 0, 0, dp(10), 0));
    final TextView name = createText(memberDisplayName(member), 14, COLOR_TEXT_DARK);
    row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    row.setEnabled(!disabled);
    row.setOnClickListener(v -> {
      if (hostMode) {
        // Picking a search result also clears the search.
        if (toggleSelection(member.memberUID)) {
          resetSearch();
        }
      } else {
        toggleAndRender(member.memberUID);
      }
    });
    return row;
  }

  private LinearLayout buildActionButton(
      final String text,
      final int icon,
      final boolean primary) {
    // An icon and a label, centered; a primary button is filled and an outline button uses the
    // accent color.
    final LinearLayout button = newRowLayout();
    button.setGravity(Gravity.CENTER);
    button.setBackgroundResource(primary ? HallDrawables.BUTTON_PRIMARY_BG : HallDrawables.BUTTON_OUTLINE_BG);
    button.setContentDescription(text);
    button.addView(createIcon(icon, 20), linearParams(dp(20), dp(20)));
    final TextView label = createText(text, 16, primary ? Color.WHITE : COLOR_ACCENT);
    label.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    label.setGravity(Gravity.CENTER);
    button.addView(label, marginParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, dp(10), 0, 0, 0));
    return button;
  }

  private LinearLayout buildFooterButtonRow() {
    LinearLayout bar = newRowLayout();
    bar.setGravity(Gravity.CENTER_VERTICAL);
    return bar;
  }

  private TextView buildFooterButton(String text, boolean primary) {
    TextView view = createText(text, 16, primary ? Color.WHITE : COLOR_TEXT_DARK);
    view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    view.setGravity(Gravity.CENTER);
    view.setBackgroundResource(primary ? HallDrawables.BUTTON_PRIMARY_BG : HallDrawables.BUTTON_SECONDARY_BG);
    return view;
  }

  /**
   * Starts a new draft with empty hosts and members, type normal, and a two-hour range beginning
   * where the last schedule ends.
   */
  private void startNewGear() {
    editingGear = null;
    hostUids.clear();
    fixedUids.clear();
    gearType = "normal";
    final int startHour = defaultStartHour();
    startMinute = startHour * 60;
    // Wraps past midnight: a start hour of 23 gives an end of (25 % 24) * 60 = 60.
    endMinute = ((startHour + 2) % 24) * 60;
    mode = Mode.TIME;
    render();
  }

  /**
   * Takes the end hour of the last sorted schedule, clamped to 0..23. Ends at 1380 or 1440 minutes
   * both give 23; with no schedules it starts at 0.
   */
  private int defaultStartHour() {
    if (gears.isEmpty()) {
      return 0;
    }
    final List<HallRuntime.GearSchedule> sorted = GearScheduleUtils.enabledSorted(gears);
    return Math.max(0, Math.min(23, sorted.get(sorted.size() - 1).end_minute / 60));
  }

  private void editGear(final HallRuntime.GearSchedule gear) {
    editingGear = gear;
    startMinute = gear.start_minute;
    endMinute = gear.end_minute;
    // Any type other than overnight is edited as normal.
    gearType = "overnight".equals(gear.gear_type)
        ? "overnight"
        : "normal";
    // The draft lists get the schedule's hosts and fixed members without blanks or duplicates.
    copyUnique(hostUids, gear.host_uids);
    copyUnique(fixedUids, gear.fixed_member_uids);
    mode = Mode.TIME;
    render();
  }

  /**
   * Opens the fixed-member picker directly, with time, type and hosts copied from the schedule so
   * the save resends them unchanged.
   */
  private void editFixedMembers(final HallRuntime.GearSchedule gear) {
    editingGear = gear;
    startMinute = gear.start_minute;
    endMinute = gear.end_minute;
    gearType = "overnight".equals(gear.gear_type)
        ? "overnight"
        : "normal";
    copyUnique(hostUids, gear.host_uids);
    copyUnique(fixedUids, gear.fixed_member_uids);
    memberKind = MemberKind.FIXED;
    searchText = "";
    mode = Mode.MEMBER;
    render();
  }

  private void editTemporaryHosts(final GearSlot slot) {
    // A slot needs a version before its hosts can be saved. Its current hosts are added as
    // placeholder members so the preselected rows appear in the list.
    if (slot != null && !slot.version.isEmpty()) {
      editingTemporary = slot;
      copyUnique(temporaryHosts, hostUidsOf(slot));
      addHostMembers(Collections.singletonList(slot));
      openMemberPicker(MemberKind.TEMPORARY_HOST);
      return;
    }
    showToast("场次版本尚未同步完成，请稍后重试");
  }

  /**
   * render() runs first so the member list container exists when page 1 of the unfiltered list
   * arrives under the fresh token.
   */
  private void openMemberPicker(final MemberKind kind) {
    memberKind = kind;
    searchText = "";
    mode = Mode.MEMBER;
    render();
    pendingQuery = "";
    loadMembersPage("", 1, true, ++requestToken);
  }

  /**
   * Replaces the target's contents with the source, keeping order and skipping empty and repeated
   * UIDs; a null source leaves the target empty.
   */
  private void copyUnique(final List<String> target, final List<String> source) {
    target.clear();
    if (source == null) {
      return;
    }
    for (final String uid : source) {
      if (!TextUtils.isEmpty(uid) && !target.contains(uid)) {
        target.add(uid);
      }
    }
  }

  private void confirmDelete(final HallRuntime.GearSchedule gear) {
    // Requires the main dialog to be showing; any earlier confirm dialog is closed first.
    if (submitting || gear == null || !isEditDialogShowing()) {
      return;
    }
    dismissEditDialog();
    final AlertDialog firstDialog = new AlertDialog.Builder(activity)
        .setTitle("提示")
        .setMessage("确认删除该排档及尚未开始的排档成员吗？")
        .setNegativeButton("取消", null)
        .setPositiveButton("确认", null)
        .create();
    editDialog = firstDialog;
    // Only clears the field when it still refers to this dialog, so a newer dialog is not
    // forgotten.
    firstDialog.setOnDismissListener(value -> {
      if (editDialog == firstDialog) {
        editDialog = null;
      }
    });
    // The positive listener is attached after show, which replaces AlertDialog's default click
    // handling; the handler itself checks that this dialog is still current before deleting.
    firstDialog.setOnShowListener(value -> firstDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        .setOnClickListener(v -> {
          if (!isCurrentDialog(firstDialog)) {
            dismissEditDialog();
            return;
          }
          dismissEditDialog();
          deleteGear(gear);
        }));
    firstDialog.show();
  }

  /**
   * Deletes by id and loaded version; the fingerprint makes a retry of the same delete reuse its
   * key.
   */
  private void deleteGear(final HallRuntime.GearSchedule gear) {
    final String key = makeRequestKey(
        "delete|" + hallId + "|" + gear.schedule_id + "|" + gear.version);
    submitting = true;
    render();
    api.deleteGearSchedule(
        hallId,
        gear.schedule_id,
        key,
        gear.version,
        new HallDataModel.Callback<HallRuntime.DeleteResponse>() {
          @Override public void onSuccess(final HallRuntime.DeleteResponse result) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            clearDraftIds();
            showToast("固定排档已删除");
            if (onChanged != null) {
              onChanged.run();
            }
            reloadAll();
          }

          @Override public void onFailure(final ServiceError error) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            // On a conflict the list reloads so the newer schedule can be reviewed before deleting
            // again.
            if (isFailure(error)) {
              clearDraftIds();
              showToast("固定排档已被更新，请确认后再次删除");
              reloadAll();
            } else {
              showToast(errorMessage(error));
              render();
            }
          }
        });
  }

  /**
   * True while the main settings dialog is up and the activity is alive.
   */
  private boolean isEditDialogShowing() {
    return canShowUi() && dialog != null && dialog.isShowing();
  }

  /**
   * True only for the confirm dialog that is still the tracked one and still visible.
   */
  private boolean isCurrentDialog(final AlertDialog firstDialog) {
    return isEditDialogShowing()
        && editDialog == firstDialog
        && firstDialog != null
        && firstDialog.isShowing();
  }

  /**
   * Checks run in order: temporary hosts need at least one pick. Schedule saves need settings
   * loaded, because the limits come from them, and at least one host when picking hosts. Then full
   * validation runs before the save.
   */
  private void confirmMemberSelection() {
    if (submitting) {
      return;
    }
    if (memberKind == MemberKind.TEMPORARY_HOST) {
      if (temporaryHosts.isEmpty()) {
        showToast("请至少选择1位主持人");
        return;
      }
      saveTemporaryHosts();
      return;
    }
    if (settings == null) {
      showToast("排麦规则尚未加载完成，请重新打开设置");
      return;
    }
    if (memberKind == MemberKind.HOST && hostUids.isEmpty()) {
      showToast("请至少选择1位主持人");
      return;
    }
    final String error = validate(true);
    if (!TextUtils.isEmpty(error)) {
      showToast(error);
      return;
    }
    saveFixedGear();
  }

  /**
   * Creates the schedule when editingGear is null and updates it with the loaded version
   * otherwise. The draft lists are copied for the request.
   */
  private void saveFixedGear() {
    final HallRuntime.GearSchedule saved = editingGear;
    final String key = makeRequestKey(buildSaveKey(saved));
    submitting = true;
    render();
    final HallDataModel.Callback<HallRuntime.GearSchedule> callback =
        new HallDataModel.Callback<HallRuntime.GearSchedule>() {
          @Override public void onSuccess(final HallRuntime.GearSchedule result) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            clearDraftIds();
            showToast(saved == null ? "固定排档已添加" : "固定排档设置已保存");
            if (onChanged != null) {
              onChanged.run();
            }
            // A successful save returns to the main list; the edit state is dropped before
            // reloading.
            mode = Mode.LIST;
            editingGear = null;
            reloadAll();
          }

          @Override public void onFailure(final ServiceError error) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            if (isFailure(error)) {
              clearDraftIds();
              showToast("固定排档已被更新，请确认最新设置后再次保存");
              mode = Mode.LIST;
              editingGear = null;
              // A conflict also leaves the editor, since the draft was based on a stale schedule.
              reloadAll();
            } else {
              showToast(errorMessage(error));
              // Other errors keep the editor open with the draft intact, so the user can retry.
              render();
            }
          }
        };
    if (saved == null) {
      api.createGear(
          hallId,
          key,
          gearType,
          startMinute,
          endMinute,
          maxMemberCount(),
          new ArrayList<>(hostUids),
          new ArrayList<>(fixedUids),
          wrapCallback(callback));
    } else {
      api.updateGearSchedule(
          hallId,
          saved.schedule_id,
          key,
          saved.version,
          gearType,
          startMinute,
          endMinute,
          maxMemberCount(),
          new ArrayList<>(hostUids),
          new ArrayList<>(fixedUids),
          wrapCallback(callback));
    }
  }

  /**
   * Fingerprint of the whole save. For example, updating schedule s1 at version 3 to 540..660 with
   * hosts u1,u2 and member u3 gives update|s1|3|hall|normal|540|660|u1,u2|u3 with the hall id in
   * place of hall.
   */
  private String buildSaveKey(final HallRuntime.GearSchedule gear) {
    return new StringBuilder()
        .append(gear == null ? "create" : "update|" + gear.schedule_id + "|" + gear.version)
        .append("|").append(hallId)
        .append("|").append(gearType)
        .append("|").append(startMinute)
        .append("|").append(endMinute)
        .append("|").append(TextUtils.join(",", hostUids))
        .append("|").append(TextUtils.join(",", fixedUids))
        .toString();
  }

  /**
   * Forwards success and failure unchanged to the given callback.
   */
  private <T> HallDataModel.Callback<T> wrapCallback(final HallDataModel.Callback<T> callback) {
    return new HallDataModel.Callback<T>() {
      @Override public void onFailure(final ServiceError error) {
        callback.onFailure(error);
      }

      @Override public void onSuccess(final T result) {
        callback.onSuccess(result);
      }
    };
  }

  /**
   * Saves the picked hosts for one running slot, sending the slot's version. slot.fixed selects
   * the fixed-slot endpoint or the occurrence endpoint, whose argument orders differ.
   */
  private void saveTemporaryHosts() {
    final GearSlot slot = editingTemporary;
    if (slot == null || slot.version.isEmpty() || submitting) {
      return;
    }
    final ArrayList<String> hosts = new ArrayList<>(temporaryHosts);
    // The fingerprint covers the occurrence, its version and the host list, so an unchanged retry
    // reuses its key.
    final String key = makeRequestKey(
        "temporary|" + hallId + "|" + slot.occurrenceId + "|" + slot.version
            + "|" + TextUtils.join(",", hosts));
    submitting = true;
    render();
    final HallDataModel.Callback<HallRuntime.Gear> callback =
        new HallDataModel.Callback<HallRuntime.Gear>() {
          @Override public void onSuccess(final HallRuntime.Gear result) {
            if (!canShowUi()) {
              return;
            }
            onMemberSaved(result);
          }

          @Override public void onFailure(final ServiceError error) {
            if (!canShowUi()) {
              return;
            }
            submitting = false;
            if (isFailure(error)) {
              clearDraftIds();
              // A conflict drops the temporary edit and reloads, since the slot's hosts or version
              // changed on the server.
              editingTemporary = null;
              temporaryHosts.clear();
              mode = Mode.LIST;
              showToast("场次主持已更新，请确认最新主持人后再次保存");
              reloadAll();
            } else {
              showToast(errorMessage(error));
              render();
            }
          }
        };
    if (slot.fixed) {
      api.updateFixedSlotHosts(hallId, slot.occurrenceId, slot.version, hosts, key, callback);
    } else {
      api.updateOccurrenceHosts(hallId, slot.occurrenceId, key, slot.version, hosts, callback);
    }
  }

  /**
   * Ends the temporary host edit, notifies the owner and reloads, which also clears submitting for
   * the next render.
   */
  private void onMemberSaved(final HallRuntime.Gear result) {
    submitting = false;
    clearDraftIds();
    editingTemporary = null;
    temporaryHosts.clear();
    mode = Mode.LIST;
    showToast("临时主持已保存");
    if (onChanged != null) {
      onChanged.run();
    }
    reloadAll();
  }

  /**
   * The limit comes first from the settings queue size, clamped to 1..100. Without it, the edited
   * schedule's maximum is used, then that of the first schedule with a positive maximum, each
   * capped at 100, then 1. For example, a queue size of 0 gives 1, and 150 gives 100.
   */
  private int maxMemberCount() {
    final HallSettings currentSettings = settings;
    if (currentSettings != null
        && currentSettings.queue != null
        && currentSettings.queue.repair_queue != null) {
      return Math.max(1, Math.min(100, currentSettings.queue.repair_queue.queue_size));
    }
    final HallRuntime.GearSchedule current = editingGear;
    if (current != null && current.max_member_count > 0) {
      return Math.min(100, current.max_member_count);
    }
    for (final HallRuntime.GearSchedule gear : gears) {
      if (gear != null && gear.max_member_count > 0) {
        return Math.min(100, gear.max_member_count);
      }
    }
    return 1;
  }

  // Slots whose hosts can be changed right now, taken from the runtime bindings or the overview.
  private List<GearSlot> buildCandidateList() {
    // Collects the running slots whose hosts can be changed, recomputing runtimeHint each time. It
    // yields nothing while the runtime context loads or failed. When bindings exist, serving then
    // booking are used, and one incomplete binding empties the list with a hint.
    final List<GearSlot> slots = new ArrayList<>();
    runtimeHint = "";
    if (runtimeLoading || !TextUtils.isEmpty(errorHint)) {
      return slots;
    }
    final HallRuntime.RuntimeContext context = runtimeContext;
    if (hasBinding(context)) {
      if (!addBindingSlot(slots, context.serving_binding, "当前服务场次")
          || !addBindingSlot(slots, context.booking_binding, "下一排麦场次")) {
        slots.clear();
        runtimeHint = "运行场次主持数据尚未同步完成，请稍后重试";
      }
      return slots;
    }
    // Without bindings, the distinct occurrence ids named by the context are gathered. Two
    // different ids mean serving and booking disagree, so no slot is offered.
    final Set<String> occurrenceIds = new HashSet<>();
    addIfNotBlank(
        occurrenceIds,
        context != null && context.occurrence != null ? context.occurrence.occurrence_id : "");
    addIfNotBlank(
        occurrenceIds,
        context != null && context.serving_segment != null ? context.serving_segment.occurrence_id : "");
    addIfNotBlank(
        occurrenceIds,
        context != null && context.booking_segment != null ? context.booking_segment.occurrence_id : "");
    if (occurrenceIds.size() > 1) {
      runtimeHint = "当前服务场次与排麦场次不同，旧运行态无法安全设置主持人，请刷新后再试";
      return slots;
    }
    // The overview fallback needs a loaded overview without errors, and a current gear with both
    // session id and version.
    if (overviewLoading || !TextUtils.isEmpty(queueHint)) {
      return slots;
    }
    final HallRuntime.Overview currentOverview = overview;
    if (currentOverview == null || currentOverview.current_gear == null) {
      return slots;
    }
    final HallRuntime.Gear gear = currentOverview.current_gear;
    final String sessionId = safeTrim(gear.session_id);
    if (!sessionId.isEmpty() && !safeTrim(gear.version).isEmpty()) {
      // When exactly one occurrence id is known, it must equal the gear's session id. For example,
      // o1 in the context and session o1 give one slot labeled as the current running gear.
      if (occurrenceIds.size() == 1 && !occurrenceIds.contains(sessionId)) {
        runtimeHint = "当前服务场次与排麦场次不同，旧运行态无法安全设置主持人，请刷新后再试";
        return slots;
      }
      slots.add(new GearSlot(
          "当前运行档",
          sessionId,
          safeTrim(gear.version),
          false,
          gear.planned_start_at,
          gear.planned_end_at,
          gear.hosts));
    } else {
      runtimeHint = "运行场次 ID 或版本尚未同步完成，请稍后重试";
    }
    return slots;
  }

  /**
   * True when the context has a serving or a booking binding.
   */
  private boolean hasBinding(final HallRuntime.RuntimeContext context) {
    return context != null && (context.serving_binding != null || context.booking_binding != null);
  }

  /**
   * Returns true when there is no binding to add, and false when a binding lacks its occurrence,
   * occurrence id, version or host list. An empty host list is accepted.
   */
  private boolean addBindingSlot(
      final List<GearSlot> slots,
      final HallRuntime.RuntimeBinding binding,
      final String label) {
    if (binding == null) {
      return true;
    }
    final HallRuntime.Occurrence occurrence = binding.occurrence;
    if (occurrence == null) {
      return false;
    }
    if (!safeTrim(occurrence.occurrence_id).isEmpty()
        && !safeTrim(occurrence.version).isEmpty()
        && occurrence.hosts != null) {
      addUniqueSlot(slots, new GearSlot(
          label,
          safeTrim(occurrence.occurrence_id),
          safeTrim(occurrence.version),
          false,
          occurrence.planned_start_at,
          occurrence.planned_end_at,
          occurrence.hosts));
      return true;
    }
    return false;
  }

  private void addUniqueSlot(final List<GearSlot> slots, final GearSlot slot) {
    // Slots without id or version are never added, and a second slot for the same occurrence is
    // dropped. When serving and booking share one occurrence, only the serving row remains.
    if (slot == null || slot.occurrenceId.isEmpty() || slot.version.isEmpty()) {
      return;
    }
    for (final GearSlot existing : slots) {
      if (TextUtils.equals(existing.occurrenceId, slot.occurrenceId)) {
        return;
      }
    }
    slots.add(slot);
  }

  private void addIfNotBlank(final Set<String> set, final String value) {
    final String trimmed = safeTrim(value);
    if (!trimmed.isEmpty()) {
      set.add(trimmed);
    }
  }

  /**
   * The UIDs of the slot's hosts in order, skipping blank and repeated ones.
   */
  private List<String> hostUidsOf(final GearSlot slot) {
    final List<String> uids = new ArrayList<>();
    if (slot == null) {
      return uids;
    }
    for (final HallRuntime.Host host : slot.hosts) {
      if (host != null && !safeTrim(host.uid).isEmpty() && !uids.contains(host.uid)) {
        uids.add(host.uid);
      }
    }
    return uids;
  }

  // Hosts of the runtime slots may not be in the channel member list yet.
  private void addHostMembers(final List<GearSlot> slots) {
    // Placeholders carry the host's display name, or the UID when there is none, and have no
    // remark.
    for (final GearSlot slot : slots) {
      for (final HallRuntime.Host host : slot.hosts) {
        if (host != null && !safeTrim(host.uid).isEmpty() && member(host.uid) == null) {
          final WKChannelMember placeholder = new WKChannelMember();
          placeholder.memberUID = host.uid;
          placeholder.memberName = TextUtils.isEmpty(host.display_name) ? host.uid : host.display_name;
          members.add(placeholder);
        }
      }
    }
  }

  /**
   * Linear search by UID; returns null when no loaded member matches.
   */
  private WKChannelMember member(String uid) {
    for (WKChannelMember member : members) {
      if (member != null && TextUtils.equals(member.memberUID, uid)) {
        return member;
      }
    }
    return null;
  }

  /**
   * Prefers the remark, then the name, then the UID.
   */
  private String memberDisplayName(final WKChannelMember member) {
    if (member == null) {
      return "";
    }
    if (!TextUtils.isEmpty(member.memberRemark)) {
      return member.memberRemark;
    }
    if (!TextUtils.isEmpty(member.memberName)) {
      return member.memberName;
    }
    return member.memberUID;
  }

  /**
   * Maps each UID to a display name when the member is loaded, keeps the UID otherwise, and joins
   * them with an enumeration comma. A null or empty list gives the fallback.
   */
  private String joinNames(final List<String> uids, final String fallback) {
    if (uids == null || uids.isEmpty()) {
      return fallback;
    }
    final List<String> names = new ArrayList<>();
    for (final String uid : uids) {
      String name = uid;
      for (final WKChannelMember member : members) {
        if (member != null && TextUtils.equals(uid, member.memberUID)) {
          name = memberDisplayName(member);
          break;
        }
      }
      names.add(name);
    }
    return TextUtils.join("、", names);
  }

  private void showToast(final String text) {
    ToastHelper.getInstance().show(text);
  }

  private String errorMessage(final ServiceError error) {
    // Used when the error or its message is missing.
    return error == null || TextUtils.isEmpty(error.message) ? "请求失败，请稍后重试" : error.message;
  }

  /**
   * Conflict and version-mismatch errors send the caller down the reload path instead of a plain
   * error toast.
   */
  private boolean isFailure(final ServiceError error) {
    return error != null && (error.isConflict() || error.isVersionMismatch());
  }

  private String safeTrim(final String value) {
    return value == null ? "" : value.trim();
  }

  // The same request key is reused while the request content is unchanged.
  private String makeRequestKey(final String fingerprint) {
    // A new random key is made when the fingerprint changes or no key exists. A retry with
    // identical content, for example after a network error, resends the same key, while changing
    // the hosts creates a new one.
    if (!TextUtils.equals(fingerprint, lastRequestKey) || TextUtils.isEmpty(requestSecret)) {
      lastRequestKey = fingerprint;
      requestSecret = "android-" + UUID.randomUUID().toString().replace("-", "");
    }
    return requestSecret;
  }

  /**
   * Called after success or conflict, so a later request with the same content gets a fresh key.
   */
  private void clearDraftIds() {
    lastRequestKey = "";
    requestSecret = "";
  }

  /**
   * Sizes are in sp; font padding is removed so text fits the small fixed row heights used here.
   */
  private TextView createText(final String text, final int sp, final int color) {
    final TextView textView = new TextView(activity);
    textView.setText(text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    textView.setTextColor(color);
    textView.setIncludeFontPadding(false);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    return textView;
  }

  private ImageView createIcon(final int resId, final int dp) {
    final ImageView icon = new ImageView(activity);
    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    icon.setImageResource(resId);
    return icon;
  }

  /**
   * Clickable so taps on the panel do not reach the root, whose click handler acts as back. The
   * soft shadow color applies on API 28 and above.
   */
  private LinearLayout newCardLayout() {
    final LinearLayout layout = newColumnLayout();
    layout.setClickable(true);
    layout.setBackgroundResource(HallDrawables.PANEL_BG);
    layout.setPadding(dp(12), dp(16), dp(12), dp(16));
    layout.setClipToOutline(false);
    if (Build.VERSION.SDK_INT >= 28) {
      final int shadowColor = Color.argb(13, 0, 0, 0);
      layout.setOutlineAmbientShadowColor(shadowColor);
      layout.setOutlineSpotShadowColor(shadowColor);
    }
    return layout;
  }

  private LinearLayout newColumnLayout() {
    final LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    return layout;
  }

  private LinearLayout newRowLayout() {
    final LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    return layout;
  }

  private FrameLayout.LayoutParams frameParams(
      final int width,
      final int height,
      final int gravity,
      final int left,
      final int top,
      final int right,
      final int bottom) {
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
    params.setMargins(left, top, right, bottom);
    return params;
  }

  /**
   * Zero width with weight 1, so such children split a row's width evenly.
   */
  private LinearLayout.LayoutParams weightedParams(
      final int height,
      final int left,
      final int right) {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        0,
        height,
        1);
    params.setMargins(left, 0, right, 0);
    return params;
  }

  /**
   * Zero height with weight 1, so the view fills the rest of the panel's column.
   */
  private LinearLayout.LayoutParams fillParams(final int topMargin) {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        0,
        1);
    params.topMargin = topMargin;
    return params;
  }

  private LinearLayout.LayoutParams linearParams(final int width, final int height) {
    return marginParams(width, height, 0, 0, 0, 0);
  }

  private LinearLayout.LayoutParams marginParams(
      final int width,
      final int height,
      final int left,
      final int top,
      final int right,
      final int bottom) {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    params.setMargins(left, top, right, bottom);
    return params;
  }

  /**
   * Rounds dp to pixels: 12dp at density 2.75 gives 33px.
   */
  private int dp(final float value) {
    return Math.round(value * activity.getResources().getDisplayMetrics().density);
  }

  /**
   * Safe to call with no popup showing; the field is always reset.
   */
  private void dismissPopup() {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    popupWindow = null;
  }

  private void dismissEditDialog() {
    // The field is cleared before dismissing, so the dialog's own dismiss listener finds it
    // already null.
    final AlertDialog current = editDialog;
    editDialog = null;
    if (current != null && current.isShowing()) {
      current.dismiss();
    }
  }

  private boolean onDialogKey(
      final DialogInterface dialog,
      final int keyCode,
      final KeyEvent event) {
    // Both the down and the up events of back are consumed, so the dialog's default cancel never
    // runs. Navigation happens on the up event unless a save is running.
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return false;
    }
    if (event.getAction() == KeyEvent.ACTION_UP && !submitting) {
      goBack();
    }
    return true;
  }

  /**
   * Used by the header icon and the back key. An active search is cleared first. From the
   * fixed-member picker it returns to the fixed list and keeps editingGear, and from the host
   * picker to the time editor with hosts kept. The main list closes.
   */
  private void goBack() {
    if (mode == Mode.MEMBER && GearScheduleUtils.isNotBlank(searchText)) {
      resetSearch();
      return;
    }
    switch (mode) {
      case MEMBER:
        if (memberKind == MemberKind.FIXED) {
          mode = Mode.FIXED_LIST;
          break;
        }
        if (memberKind == MemberKind.TEMPORARY_HOST) {
          editingTemporary = null;
          temporaryHosts.clear();
          mode = Mode.LIST;
          break;
        }
        mode = Mode.TIME;
        break;
      case TIME:
      case FIXED_LIST:
        mode = Mode.LIST;
        break;
      default:
        dismiss();
        return;
    }
    render();
  }

  /**
   * Used for taps outside the panels or on the mask. From the picker it cancels pending searches
   * and member pages, and drops editingGear or the temporary edit depending on the kind. The host
   * picker returns to the time editor.
   */
  private void handleBack() {
    if (submitting) {
      return;
    }
    dismissPopup();
    switch (mode) {
      case MEMBER:
        handler.removeCallbacks(debouncedSearch);
        searchText = "";
        pendingQuery = "";
        selectedUids.clear();
        requestToken++;
        final MemberKind previousKind = memberKind;
        if (previousKind == MemberKind.FIXED) {
          editingGear = null;
          mode = Mode.FIXED_LIST;
        } else if (previousKind == MemberKind.TEMPORARY_HOST) {
          editingTemporary = null;
          temporaryHosts.clear();
          mode = Mode.LIST;
        } else {
          mode = Mode.TIME;
        }
        render();
        break;
      case TIME:
        resetToList();
        break;
      case FIXED_LIST:
        editingGear = null;
        mode = Mode.LIST;
        render();
        break;
      case LIST:
      default:
        dismiss();
        break;
    }
  }

  /**
   * Drops the schedule being edited and shows the main list again.
   */
  private void resetToList() {
    editingGear = null;
    mode = Mode.LIST;
    render();
  }

  /**
   * Runs after the first layout, when the anchor views can be measured; the panels become visible
   * only after that first render.
   */
  private void onShown() {
    if (!canShowUi() || rootLayout == null) {
      return;
    }
    topOffset = computeTopOffset();
    render();
    rootLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Runs for every dismissal, including dismiss() and a dialog cancel, so the same cleanup holds
   * either way.
   */
  private void onDismissed(final DialogInterface dialog) {
    dismissEditDialog();
    closed = true;
    generation++;
    requestToken++;
    handler.removeCallbacks(debouncedSearch);
    dismissPopup();
  }

  /**
   * A load result is used only while the UI is alive and no newer reload has started.
   */
  private boolean isCurrentGeneration(final int currentGeneration) {
    return canShowUi() && currentGeneration == generation;
  }

  /**
   * False after dismissal or while the activity is finishing or destroyed.
   */
  private boolean canShowUi() {
    return !closed
        && activity != null
        && !activity.isFinishing()
        && !activity.isDestroyed();
  }

  /**
   * A running occurrence whose hosts can be changed; the version is sent with the save. Hosts are
   * never null.
   */
  private static final class GearSlot {
    final String label;
    final String occurrenceId;
    final String version;
    final boolean fixed;
    final String plannedStartAt;
    final String plannedEndAt;
    final List<HallRuntime.Host> hosts;
    GearSlot(
        final String label,
        final String occurrenceId,
        final String version,
        final boolean fixed,
        final String plannedStartAt,
        final String plannedEndAt,
        final List<HallRuntime.Host> hosts) {
      this.label = label;
      this.occurrenceId = occurrenceId;
      this.version = version;
      this.fixed = fixed;
      this.plannedStartAt = plannedStartAt;
      this.plannedEndAt = plannedEndAt;
      this.hosts = hosts == null ? Collections.emptyList() : hosts;
    }
  }
}
