/*
 * Runs a room's thanks-card feature inside an Activity: a small pending badge placed by the
 * EditorHost, a two-stage bottom-sheet editor (pick one member, then edit waves, title and
 * content), and a one-time barrage dialog. startSession must run before anything else works; it
 * starts a one-second main-looper poll that updates the badge and asks ThanksTracker and
 * RefreshThrottle whether to fetch again. Every list fetch goes through fetchCard and the
 * ThanksRequestQueue, and each accepted list passes through applyResponse, which updates
 * permissions, the badge and the host. Callbacks capture sessionId, requestSeq and dialogSeq and
 * drop results from an ended session, a newer request or a closed editor.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.config.AppConfig;
import com.chat.base.ui.components.AvatarView;
import com.chat.hall.data.HallThanks;
import com.chat.hall.message.PendingActionRegistry;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallThanksModel;
import com.chat.hall.service.ServiceError;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import res.ColorRes;
import app.hall.module.DrawableIds;

import org.json.JSONObject;

import utils.ToastHelper;
import translation.PinyinTranslator;

/**
 * Once onAttach sets detached, startSession and canInteract refuse to run again, so a single
 * instance serves one session lifetime after that point.
 */
public final class ThanksController {

    /**
     * Hooks into the hosting screen. saveRecord gets a card id and barrage generation after a
     * remote event or an applied card, attachView gets the badge container after each rebuild,
     * setBusy gets the configure permission, and isReady is part of every canInteract check.
     */
    public interface EditorHost {
        void saveRecord(String id, String recordId);
        void setBusy(boolean busy);
        void attachView(View view);
        boolean isReady();
    }

    private final Activity activity;
    private final String roomId;
    private final EditorHost host;
    private final HallThanksModel api;
    /**
     * Parses remote events and decides whether a fetched list may be applied; fetchIfDue only
     * fetches after markDirty, and consumes the dirty mark before the request goes out.
     */
    private final ThanksTracker policy;
    /**
     * Tracks cooldown and success or failure timing for list fetches; pollTask,
     * scheduleRefreshAfter, fetchIfDue, applyResponse and TimedCallback all read or update it.
     */
    private final RefreshThrottle throttle = new RefreshThrottle();
    /**
     * Serializes list fetches made through fetchCard; it is reset when a session ends and its
     * pending work is cancelled before a barrage or draft submit.
     */
    private final ThanksRequestQueue requestQueue = new ThanksRequestQueue();
    private final String currentUid;
    private final LinearLayout container;
    /**
     * Single queued refresh callback, so removeCallbacks can replace an already scheduled refresh
     * with an earlier one.
     */
    private final Runnable refreshTask = this::onRefreshTick;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed-realtime target of the queued refreshTask, or Long.MAX_VALUE when none is queued;
     * scheduleRefreshAfter only ever moves it earlier.
     */
    private long nextRefreshAt = Long.MAX_VALUE;
    /**
     * Each gate turns a request payload into the token sent with a save or barrage submit; both
     * are reset after success, and saveGate also when a fresh draft is loaded.
     */
    private final HallThanksHelper.Gate saveGate = new HallThanksHelper.Gate();
    private final HallThanksHelper.Gate barrageGate = new HallThanksHelper.Gate();
    /**
     * Undo/redo states of the draft and selected member, filled by scheduleAutoSave and
     * onMemberNext and replayed by applyDraft.
     */
    private final HistoryStack editHistory = new HistoryStack();
    /**
     * Active members keyed by uid, in the order pages arrived; filterMembers builds the visible
     * list from it.
     */
    private final LinkedHashMap<String, HallThanks.Member> memberMap = new LinkedHashMap<>();
    /**
     * Every uid seen on any page, inactive ones included; loadMembers uses it to spot a page that
     * adds nothing new.
     */
    private final Set<String> seenUids = new LinkedHashSet<>();
    /**
     * Each write path clears the set before adding, so it holds zero or one uid: the member the
     * card will thank.
     */
    private final Set<String> selectedUids = new LinkedHashSet<>();
    /**
     * EditText views of the current editor page, enabled or disabled together by
     * updateButtonsState and rewritten by restoreInputs.
     */
    private final List<EditText> inputs = new ArrayList<>();
    private final List<HallThanks.Member> filteredMembers = new ArrayList<>();
    /**
     * Flat adapter rows: a group header (null member) followed by the members of that group.
     */
    private final List<MemberRow> rows = new ArrayList<>();
    /**
     * Per-uid uppercased pinyin sort key; entries are dropped when a member is re-read and all are
     * cleared when the list is reloaded.
     */
    private final LinkedHashMap<String, String> memberNameCache = new LinkedHashMap<>();

    /**
     * Last list accepted by applyResponse; starts empty, so a missing card and false permissions
     * hold until the first fetch succeeds.
     */
    private HallThanks.ListResponse response = new HallThanks.ListResponse();
    private HallThanksPendingView pendingView;

    private LinearLayout rootLayout;

    private BaseAdapter memberAdapter;
    private EditText barrageInput;
    private TextView statusView;
    private TextView warningView;
    private TextView reloadView;
    private TextView nextButton;
    private TextView backButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView clearButton;
    private ImageView closeButton;
    private Dialog editorDialog;
    private Dialog barrageDialog;
    private Dialog clearDialog;

    /**
     * attached is true between startSession and endSession; detached is set once by onAttach and
     * is never cleared.
     */
    private boolean attached;
    private boolean detached;
    private boolean loaded;
    private boolean canConfigure;
    /**
     * loadingNext, submitting and navigating mark an in-flight fetch, a save or submit, and an
     * edit or badge lookup; fetchIfDue refuses to start while any is set.
     */
    private boolean loadingNext;
    private boolean submitting;
    private boolean navigating;
    private boolean loadingMembers;
    private boolean restoringInputs;
    private boolean canNext;
    /**
     * editMode is true on the edit page and false on the member page; it picks the title-bar
     * icons, footer text, sheet height and whether edits enter history.
     */
    private boolean editMode;
    /**
     * Set when the user goes back from the edit page, so cancelling the member page returns to
     * editing with the earlier selection instead of closing.
     */
    private boolean selectionPending;
    /**
     * Carried in every history state; when true, and the card has a version other than "0", the
     * save replaces the existing card's content.
     */
    private boolean wasEdited;
    /**
     * Set after a recoverable save failure; it locks saving, undo/redo and the next button until a
     * reload brings in a fresh draft.
     */
    private boolean draftChanged;

    /**
     * Bumped by startSession and endSession; callbacks compare their captured value so results
     * from a previous session are dropped.
     */
    private int sessionId;
    /**
     * Bumped each time an editor opens or closes; editor callbacks compare it so results meant for
     * a closed editor do nothing.
     */
    private int dialogSeq;
    /**
     * Bumped by every fetch or submit; a list callback applies its result only while its captured
     * value is still the latest.
     */
    private int requestSeq;
    private int editGeneration;

    /**
     * Version of the card being edited, sent with the save; "0" stands for no existing card.
     */
    private String version = "0";
    private HallThanks.Draft draft = new HallThanks.Draft();

    /**
     * Copy of the selection taken on the way back to the member page, restored if that page is
     * cancelled.
     */
    private final Set<String> pendingSelection = new LinkedHashSet<>();

    private String searchText = "";
    private String statusText = "";
    /**
     * Fed by each accepted list's server_time; the badge subtitle and getServerTime read
     * remainingPenalty from it.
     */
    private final CooldownTracker serverClock = new CooldownTracker();

    /**
     * Uses a default HallThanksModel; the other constructor lets a caller supply the model.
     */
    public ThanksController(Activity activity, String roomId, EditorHost host) {
        this(activity, roomId, host, new HallThanksModel());
    }

    /**
     * Captures the uid at construction; isLoggedInUser later requires that the same uid is still
     * the logged-in one. The badge container starts hidden and empty.
     */
    ThanksController(Activity activity, String roomId, EditorHost host, HallThanksModel api) {
        this.activity = activity;
        this.roomId = roomId;
        this.host = host;
        this.api = api;
        this.policy = new ThanksTracker(roomId);
        this.currentUid = AppConfig.getInstance().getUid();
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setVisibility(View.GONE);
    }

    public View getRootView() {
        return container;
    }

    /**
     * Runs only when not detached, not already attached, the user matches, the activity is alive
     * and the host is ready; otherwise it is a no-op.
     */
    public void startSession() {
        if (detached || attached || !isLoggedInUser()
                || activity.isFinishing() || activity.isDestroyed() || !host.isReady()) {
            return;
        }
        attached = true;
        // A new session id makes any callback still pending from an earlier session drop its
        // result.
        sessionId++;
        throttle.markStarted(SystemClock.elapsedRealtime());
        // Marks the tracker dirty and tries a fetch right away, before the first poll tick.
        refreshCurrent();
        // Starts the one-second poll; pollTask reposts itself while canInteract holds.
        handler.post(pollTask);
    }

    /**
     * Tears down everything tied to the session: bumps sessionId and requestSeq so callbacks in
     * flight are dropped, clears busy flags and queued requests, stops both handler callbacks,
     * closes all dialogs and hands the host an empty, hidden container.
     */
    public void endSession() {
        attached = false;
        sessionId++;
        requestSeq++;
        loadingNext = false;
        requestQueue.reset();
        navigating = false;
        submitting = false;
        dismissClearDialog();
        handler.removeCallbacks(pollTask);
        handler.removeCallbacks(refreshTask);
        nextRefreshAt = Long.MAX_VALUE;
        resetEditor();
        container.removeAllViews();
        pendingView = null;
        dismissBarrageDialog();
        container.setVisibility(View.GONE);
        host.attachView(container);
    }

    /**
     * Marks the controller detached for good, ends the session, forgets the last list and resets
     * the barrage token gate.
     */
    public void onAttach() {
        detached = true;
        endSession();
        response = new HallThanks.ListResponse();
        barrageGate.reset();
    }

    /**
     * Every second: updates the badge's time text, asks the throttle whether a periodic refresh is
     * due (passing whether work is in flight), then reposts itself.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Stopping here also stops the poll, because the task is not reposted on this path.
            if (!canInteract()) {
                endSession();
                return;
            }
            refreshPendingButton();
            if (throttle.shouldRefresh(
                    SystemClock.elapsedRealtime(),
                    loadingNext || submitting || navigating)) {
                refreshCurrent();
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Marks the tracker dirty and fetches if allowed; when a fetch is in flight or the cooldown is
     * running, the dirty mark stays for a later attempt.
     */
    public void refreshCurrent() {
        if (!canInteract()) {
            return;
        }
        policy.markDirty();
        fetchIfDue();
    }

    /**
     * The tracker parses a pushed event; null means the event is ignored. Otherwise the host
     * records the card id and generation, and a refresh is scheduled 200 ms out, or later if the
     * cooldown is longer.
     */
    public void onRemoteUpdate(JSONObject data) {
        if (!canInteract()) {
            return;
        }
        ThanksTracker.ParsedEvent event = policy.parseEvent(data);
        if (event == null) {
            return;
        }
        host.saveRecord(event.thanksId, event.generation);
        scheduleRefreshAfter(200);
    }

    /**
     * Zero delay, but scheduleRefreshAfter still waits out any remaining cooldown.
     */
    private void refreshNow() {
        scheduleRefreshAfter(0);
    }

    private void onRefreshTick() {
        nextRefreshAt = Long.MAX_VALUE;
        fetchIfDue();
    }

    /**
     * Queues refreshTask only when the tracker has a pending update, and only if the new target is
     * earlier than the one already queued. Example: now 1000, delay 200, cooldown left 500, so the
     * target is 1500; if a refresh is already due at 1300, nothing changes.
     */
    private void scheduleRefreshAfter(long delay) {
        if (!canInteract() || !policy.hasPendingUpdate()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long actualDelay = Math.max(delay, throttle.remainingCooldown(now));
        long target = now + actualDelay;
        if (target >= nextRefreshAt) {
            return;
        }
        handler.removeCallbacks(refreshTask);
        nextRefreshAt = target;
        handler.postDelayed(refreshTask, actualDelay);
    }

    /**
     * The single path that issues a background list fetch. It needs a pending update, no work in
     * flight and an expired cooldown, and it consumes the dirty mark before sending.
     */
    private void fetchIfDue() {
        if (!canInteract() || !policy.hasPendingUpdate() || loadingNext || submitting || navigating) {
            return;
        }
        long cooldown = throttle.remainingCooldown(SystemClock.elapsedRealtime());
        if (cooldown > 0) {
            // During cooldown the fetch is deferred: refreshNow schedules refreshTask for when the
            // cooldown ends.
            refreshNow();
            return;
        }
        if (!policy.consumeDirty(false)) {
            return;
        }
        // loadingNext blocks further fetchIfDue calls until this callback runs.
        loadingNext = true;
        int session = sessionId;
        int request = ++requestSeq;
        fetchCard(new HallDataModel.Callback<HallThanks.ListResponse>() {
            @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                if (!isCurrentSession(session)) {
                    return;
                }
                loadingNext = false;
                // Only the most recent request may replace the response; an older reply is
                // discarded, though loadingNext is still cleared.
                if (request == requestSeq) applyResponse(nextResponse);
                // Schedules another check in case the tracker was marked dirty again while this
                // fetch was running.
                refreshNow();
            }

            @Override public void onFailure(ServiceError error) {
                if (!isCurrentSession(session)) {
                    return;
                }
                loadingNext = false;
                // A superseded request only reschedules; a fatal error wipes state; any other
                // error re-marks dirty so the fetch is retried after the throttle allows it.
                if (request != requestSeq) {
                    refreshNow();
                } else if (error.isFatal()) {
                    resetState();
                } else {
                    policy.markDirty();
                    refreshNow();
                }
            }
        });
    }

    /**
     * Fetches a fresh list before opening the editor, so the permission check uses current server
     * state. navigating blocks repeat taps and background fetches meanwhile.
     */
    public void requestEdit() {
        if (!canInteract() || submitting || navigating || isDialogShowing()) {
            return;
        }
        navigating = true;
        int session = sessionId;
        int request = ++requestSeq;
        fetchCard(new HallDataModel.Callback<HallThanks.ListResponse>() {
            @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                if (!isCurrentSession(session)) {
                    return;
                }
                navigating = false;
                refreshNow();
                // Opens nothing if a newer request started or the tracker rejected this list.
                if (request != requestSeq || !applyResponse(nextResponse)) return;
                // Without configure rights a toast is shown instead of the editor.
                if (!nextResponse.can_configure) {
                    ToastHelper.getInstance().show("仅主持人及以上可编辑感谢信息");
                    return;
                }
                openEditor();
            }

            @Override public void onFailure(ServiceError error) {
                if (!isCurrentSession(session)) {
                    return;
                }
                navigating = false;
                refreshNow();
                if (error.isFatal()) {
                    resetState();
                }
                ToastHelper.getInstance().show(error.message);
            }
        });
    }

    /**
     * Asks for confirmation before replacing the draft with editHistory.duplicateCurrent(). It
     * needs an editable draft, the clear permission and an existing card.
     */
    private void confirmClear() {
        if (!canEditDraft() || !response.can_clear || response.card == null) {
            return;
        }
        editHistory.clearKey();
        // The editor and its sequence number are captured so a confirm tap after the editor was
        // closed or reopened is ignored.
        Dialog owner = editorDialog;
        int ownerSeq = dialogSeq;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("清空弹幕和感谢内容")
                .setMessage("将清空当前草稿中的感谢内容，并在点击底部“确定”保存时清空全群成员弹幕、恢复填写机会。主播、名称和手动波数保持不变。保存前可使用撤销恢复。")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空",
                        (d, which) -> {
                            // Everything is checked again at tap time, because permissions, draft
                            // state or the editor may have changed while the dialog was open.
                            if (
                                    editorDialog != owner
                                            || dialogSeq != ownerSeq
                                            || submitting
                                            || draftChanged
                                            || !canConfigure
                                            || !response.can_clear
                                            || response.card == null
                            ) return;
                            applyDraft(editHistory.duplicateCurrent());
                        }).create();
        // While clearDialog is set, canEditDraft fails and the footer and icon buttons ignore
        // clicks.
        clearDialog = dialog;
        // Only the dialog still recorded clears the field, so dismissing an older dialog cannot
        // unlock a newer one.
        dialog.setOnDismissListener(d -> {
            if (clearDialog == dialog) {
                clearDialog = null;
                updateButtonsState();
            }
        });
        dialog.show();
        updateButtonsState();
    }

    private void dismissClearDialog() {
        Dialog dialog = clearDialog;
        clearDialog = null;
        if (dialog != null) dialog.dismiss();
    }

    /**
     * The draft may change through undo, redo or clear only with the editor open on the edit page,
     * configure rights, no save running, no stale-draft lock and no clear dialog showing.
     */
    private boolean canEditDraft() {
        return canInteract() && editorDialog != null
                && editMode
                && canConfigure && !submitting && !draftChanged
                && clearDialog == null;

    }

    /**
     * Closes any previous editor, then starts a new one from the last response: empty member
     * caches, a draft built from the card, a history whose first state is that draft, and then the
     * member page when there is no card or the edit page when there is.
     */
    private void openEditor() {
        resetEditor();
        // Bumped after resetEditor's own bump, so this editor's member pages and saves carry a
        // value no earlier editor had.
        dialogSeq++;
        selectedUids.clear();
        memberMap.clear();
        memberNameCache.clear();
        seenUids.clear();
        saveGate.reset();

        draft = HallThanksHelper.buildDraft(response.card, response.default_barrage);
        wasEdited = false;
        draftChanged = false;
        // With no card the version is "0", so saveDraft treats the save as a new card and never as
        // a replacement.
        version = response.card == null ? "0" : response.card.version;
        if (response.card != null) selectedUids.add(response.card.target_uid);
        // The first history entry is the untouched draft, which undo can return to.
        editHistory.reset(buildDraftState());
        searchText = "";
        statusText = "";
        loadingMembers = false;
        canNext = false;


        rootLayout = new LinearLayout(activity);
        rootLayout.setTag("hall-thanks-editor-root");
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable rootBackground = roundedBackground(colorOf(ColorRes.sheetBackground), 0);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded (20dp), matching a sheet fixed to the bottom.
        rootBackground.setCornerRadii(new float[]{dp(20), dp(20), dp(20), dp(20), 0, 0, 0, 0});
        rootLayout.setBackground(rootBackground);
        rootLayout.setClipToOutline(true);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        // Runs on any dismissal, including back or outside taps. It acts only if this dialog is
        // still the current editor, then drops editor views and history and bumps dialogSeq so
        // pending member loads stop.
        dialog.setOnDismissListener(d -> {
            if (editorDialog != dialog) {
                return;
            }
            editorDialog = null;
            dialogSeq++;
            dismissClearDialog();
            clearButton = null;
            undoButton = null;
            redoButton = null;
            closeButton = null;
            barrageInput = null;
            draftChanged = false;
            wasEdited = false;
            editHistory.reset(null);
            inputs.clear();
        });
        editorDialog = dialog;

        selectionPending = false;
        // A card already exists, so the editor opens on the edit page with its target preselected;
        // the member list still loads for the back step.
        if (response.card == null) {
            showMemberPageView();
        } else {
            showEditPageView();
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Keeps the keyboard hidden when the sheet opens and resizes the window when it
            // appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Called after show so the window exists and the height for the current page can be set.
        applyEditorBackground();
        // Member loading is tied to this editor's dialogSeq and stops if the editor closes.
        loadMembers(1, dialogSeq);
    }

    /**
     * Runs when the badge is tapped. It re-reads the list, then shows the barrage input if the
     * user may still submit one, or submits with no barrage, which only plays the effect.
     */
    private void checkBarrageRights() {
        if (!canInteract() || submitting || navigating || isDialogShowing()) {
            return;
        }
        navigating = true;
        // Redraws the badge at once so it shows the busy label while navigating is set.
        refreshPending();
        int session = sessionId;
        int request = ++requestSeq;
        fetchCard(new HallDataModel.Callback<HallThanks.ListResponse>() {
            @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                if (!isCurrentSession(session)) {
                    return;
                }
                navigating = false;
                refreshNow();
                if (request != requestSeq) {
                    refreshPending();
                    return;
                }
                if (!applyResponse(nextResponse)) {
                    refreshPending();
                    return;
                }
                HallThanks.Card card = nextResponse.card;
                // Stops silently when the fresh card is no longer a card of this room that the
                // badge would show.
                if (!HallThanksHelper.isSameGroupCard(card, roomId, currentUid)) return;
                if (nextResponse.can_submit_barrage) showBarrageDialog(card);
                else submitThanks(card, null, null, null);
            }

            @Override public void onFailure(ServiceError error) {
                if (!isCurrentSession(session)) {
                    return;
                }
                navigating = false;
                refreshNow();
                if (error.isFatal()) {
                    resetState();
                }
                ToastHelper.getInstance().show(error.message);
                refreshPending();
            }
        });
    }

    /**
     * Builds the one-time barrage dialog for the given card. Its send button is bound after show
     * so validation errors keep the dialog open.
     */
    private void showBarrageDialog(HallThanks.Card card) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(20), dp(12), dp(20), 0);
        TextView notice = createTextView(
                "感谢主播" + card.target_name + "，波数保持不变。每人可填写一次，清空后可重新填写。",
                13, 0xff666666);
        content.addView(notice);
        EditText input = createInput("请输入弹幕（最多200字）", "", false);
        content.addView(input, new LinearLayout.LayoutParams(-1, dp(48)));
        TextView error = createTextView("", 12, 0xffe65343);
        content.addView(error);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("填写感谢弹幕")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送并全群播放", null).create();
        barrageDialog = dialog;
        // Clears the field only if this dialog is still current, and redraws the badge so it
        // becomes clickable again.
        dialog.setOnDismissListener(d -> {
            if (barrageDialog == dialog) barrageDialog = null;
            refreshPending();
        });
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    v -> {
                        String text = input.getText().toString().trim();
                        // An empty string means the text passed; any other value is shown as the
                        // error.
                        String validation = HallThanksHelper.validateBarrage(text);
                        if (!validation.isEmpty()) {
                            error.setText(validation);
                            return;
                        }
                        submitThanks(card, text, input, error);
                    });
        });
        dialog.show();
        refreshPending();
    }

    /** Re-reads the latest state, then rebinds the send button to the current submit rights. */
    private void submitFromInput(EditText input, TextView error) {
        // Runs from the rebound send button after a recoverable submit failure, and only while the
        // barrage dialog is an AlertDialog.
        if (!canInteract() || submitting || !(barrageDialog instanceof AlertDialog)) return;
        AlertDialog dialog = (AlertDialog) barrageDialog;
        submitting = true;
        // Bumping requestSeq makes any list reply already in flight lose its claim to be the
        // latest.
        requestSeq++;
        int session = sessionId;
        setSubmitLocked(input, true);
        fetchCard(new HallDataModel.Callback<HallThanks.ListResponse>() {
            @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                // Does nothing if the session ended or the dialog was closed or replaced while the
                // fetch ran.
                if (!isCurrentSession(session) || barrageDialog != dialog) {
                    return;
                }
                submitting = false;
                refreshNow();
                if (!applyResponse(nextResponse)) {
                    setSubmitLocked(input, false);
                    error.setText("读取结果已过期，输入已保留，请重新读取最新状态");
                    return;
                }
                setSubmitLocked(input, false);
                if (nextResponse.card == null) {
                    error.setText("感谢卡片不存在，请关闭后重试");
                    return;
                }
                // The input stays enabled only if the user can still submit a barrage; otherwise
                // the button turns into play-only.
                input.setEnabled(nextResponse.can_submit_barrage);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
                        nextResponse.can_submit_barrage ? "发送并全群播放" : "仅全群播放");
                error.setText(nextResponse.can_submit_barrage
                        ? "已读取最新填写机会，输入内容已保留"
                        : "您已在其它客户端提交，后续点击仅播放动效");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        v -> {
                            // A null barrage is sent when submit rights are gone, so the next tap
                            // only replays the effect and skips validation.
                            String text = nextResponse.can_submit_barrage
                                    ? input.getText().toString().trim() : null;
                            String validation = text == null
                                    ? "" : HallThanksHelper.validateBarrage(text);
                            if (!validation.isEmpty()) error.setText(validation);
                            else submitThanks(nextResponse.card, text, input, error);
                        });
            }

            @Override public void onFailure(ServiceError e) {
                if (!isCurrentSession(session) || barrageDialog != dialog) {
                    return;
                }
                submitting = false;
                refreshNow();
                setSubmitLocked(input, false);
                error.setText(e.message);
                if (e.isFatal()) {
                    resetState();
                }
            }
        });
    }

    /**
     * Sends the barrage, or null for play-only, for the card's id and barrage generation. input
     * and error are null when called from the badge path, where errors go to a toast.
     */
    private void submitThanks(HallThanks.Card card, String barrage, EditText input,
                              TextView error) {
        if (!canInteract() || submitting) return;
        submitting = true;
        requestSeq++;
        // Drops queued list fetches so none finishes during the submit and replaces the response.
        requestQueue.cancelPending();
        int session = sessionId;
        // The gate payload joins id, generation and text; for id "c1", generation 3 and text "hi"
        // it is "c1:3:hi", and a null barrage gives "c1:3:null".
        String token = barrageGate.token(
                card.id + ":" + card.barrage_generation + ":" + barrage);
        setSubmitLocked(input, true);
        refreshPending();
        api.sendBarrage(roomId, card.id, token, card.barrage_generation,
                barrage, new HallDataModel.Callback<HallThanks.ListResponse>() {
                    @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                        if (!isCurrentSession(session)) {
                            return;
                        }
                        submitting = false;
                        refreshNow();
                        // After success the gate is reset, so the next submit gets a new token.
                        barrageGate.reset();
                        dismissBarrageDialog();
                        applyResponse(nextResponse);
                    }

                    @Override public void onFailure(ServiceError e) {
                        if (!isCurrentSession(session)) {
                            return;
                        }
                        submitting = false;
                        refreshNow();
                        setSubmitLocked(input, false);
                        if (error != null) {
                            error.setText(e.message);
                        } else {
                            ToastHelper.getInstance().show(e.message);
                        }
                        // Fatal errors reset everything; a recoverable error with an open input
                        // dialog rebinds the send button to submitFromInput so the user can reload
                        // their rights and keep the text.
                        if (e.isFatal()) {
                            resetState();
                        } else if (e.isRecoverable() && input != null
                                && barrageDialog instanceof AlertDialog) {
                            AlertDialog dialog = (AlertDialog) barrageDialog;
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("读取最新状态");
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                                    v -> submitFromInput(input, error));
                        }
                        refreshPending();
                        // Marks dirty so the badge state is refreshed after any failed submit.
                        refreshCurrent();
                    }
                });
    }

    /**
     * Adds the title bar: a centred, single-line title, undo/redo/clear icons on the edit page
     * only, and a close icon that runs resetEditor. Button fields are replaced on every call.
     */
    private void addTitleBar(String title) {
        FrameLayout bar = new FrameLayout(activity);
        TextView label = createTextView(title, 15, colorOf(ColorRes.textPrimary));
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setIncludeFontPadding(false);
        label.setTranslationY(dp(2));
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                -1, -1);
        // Equal side margins keep the title centred and clear of the icon groups at both edges.
        labelParams.leftMargin = dp(102);
        labelParams.rightMargin = dp(102);
        bar.addView(label, labelParams);
        if (editMode) {
            LinearLayout actions = new LinearLayout(activity);
            undoButton = createIconButton(
                    "undo", "撤销上一步编辑", DrawableIds.iconUndo, this::undo);
            redoButton = createIconButton(
                    "redo", "重做下一步编辑", DrawableIds.iconRedo, this::redoEdit);
            clearButton = createIconButton(
                    "clear", "清空成员弹幕和感谢内容", DrawableIds.iconClear, this::confirmClear);
            actions.addView(undoButton, new LinearLayout.LayoutParams(dp(34), dp(40)));
            actions.addView(redoButton, new LinearLayout.LayoutParams(dp(34), dp(40)));
            actions.addView(clearButton, new LinearLayout.LayoutParams(dp(34), dp(40)));
            FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(
                    -2, dp(40), Gravity.START | Gravity.TOP);
            actionParams.leftMargin = dp(4);
            actionParams.topMargin = dp(9);
            bar.addView(actions, actionParams);
        }
        // The close button is recreated on both pages, and updateButtonsState disables it while
        // locked.
        closeButton = createIconButton(
                "close", "关闭感谢编辑", DrawableIds.iconClose, this::resetEditor);
        closeButton.setImageTintList(ColorStateList.valueOf(colorOf(ColorRes.closeTint)));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                dp(34), dp(40), Gravity.END | Gravity.TOP);
        closeParams.rightMargin = dp(4);
        closeParams.topMargin = dp(9);
        bar.addView(closeButton, closeParams);
        rootLayout.addView(bar, new LinearLayout.LayoutParams(-1, dp(54)));
    }

    /**
     * Adds one labelled input row. Numeric rows wrap the input in a bordered box with a unit
     * suffix; text edits write through the consumer into the draft and push history under
     * fieldTag.
     */
    private void addFieldRow(
            LinearLayout parent, String labelText, String hint, String value,
            boolean numeric, String fieldTag, TextConsumer consumer) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(12), dp(12), dp(12));
        row.setMinimumHeight(dp(numeric ? 56 : 55));

        row.setBackground(roundedBackground(colorOf(ColorRes.cardBackground), 10));
        TextView label = createTextView(labelText, 15, colorOf(ColorRes.textPrimary));
        label.setIncludeFontPadding(false);
        row.addView(label, numeric
                ? new LinearLayout.LayoutParams(0, -2, 1)
                : new LinearLayout.LayoutParams(-2, -2));
        EditText input = createInput(hint, value, numeric);
        // The tag is also the key restoreInputs uses to find which draft field this input shows.
        input.setTag("hall-thanks-" + fieldTag);
        input.setContentDescription(numeric ? labelText + "波数" : labelText);
        input.setTextSize(14);
        input.setGravity(numeric ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.END);
        input.setPadding(dp(numeric ? 4 : 12), 0, dp(numeric ? 4 : 0), 0);
        input.setMinHeight(dp(31));
        input.setBackgroundColor(Color.TRANSPARENT);
        input.addTextChangedListener(textChangeWatcher(() -> notifyField(consumer, input, fieldTag)));
        input.setOnFocusChangeListener(this::onFieldFocusChanged);
        inputs.add(input);
        if (numeric) {
            LinearLayout waveBox = new LinearLayout(activity);
            waveBox.setGravity(Gravity.CENTER_VERTICAL);
            waveBox.setMinimumHeight(dp(31));
            GradientDrawable box = roundedBackground(colorOf(ColorRes.inputBoxBackground), 6);
            // The stroke is 0.6dp rounded, but at least 1px: density 1.5 gives 0.9, so 1px;
            // density 3 gives 1.8, so 2px.
            box.setStroke(Math.max(1, Math.round(activity.getResources()
                    .getDisplayMetrics().density * 0.6f)), colorOf(ColorRes.inputBoxStroke));
            waveBox.setBackground(box);
            waveBox.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
            TextView unit = createTextView("波", 14, colorOf(ColorRes.textPrimary));
            unit.setIncludeFontPadding(false);
            unit.setPadding(0, 0, dp(6), 0);
            unit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            waveBox.addView(unit, new LinearLayout.LayoutParams(-2, -2));
            row.addView(waveBox,
                    new LinearLayout.LayoutParams(dp(85), -2));
        } else {
            row.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(10);
        parent.addView(row, params);
    }

    /**
     * Adds the two-button footer. Both clicks are ignored while saving or while the clear dialog
     * is open, in addition to the enabled state that updateButtonsState sets.
     */
    private void addStepFooter(
            String backText, Runnable backAction, String nextText, Runnable nextAction) {
        LinearLayout footer = new LinearLayout(activity);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setPadding(dp(12), dp(10), dp(12), dp(10));
        footer.setBackgroundColor(colorOf(ColorRes.cardBackground));
        backButton = createTextView(backText, 14, colorOf(ColorRes.textPrimary));
        backButton.setTag("hall-thanks-editor-back");
        backButton.setGravity(Gravity.CENTER);
        backButton.setBackgroundResource(DrawableIds.buttonSecondaryBackground);
        backButton.setMinHeight(dp(40));
        backButton.setOnClickListener(v -> {
            if (!submitting && clearDialog == null) backAction.run();
        });
        footer.addView(backButton, new LinearLayout.LayoutParams(0, -2, 1));
        nextButton = createTextView(nextText, 14, 0xffffffff);
        nextButton.setTag("hall-thanks-editor-next");
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackgroundResource(DrawableIds.buttonPrimaryBackground);
        nextButton.setMinHeight(dp(40));
        nextButton.setOnClickListener(v -> {
            if (!submitting && clearDialog == null) nextAction.run();
        });
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(0, -2, 1);
        nextParams.leftMargin = dp(9);
        footer.addView(nextButton, nextParams);
        rootLayout.addView(footer);
    }

    /** Master list stage: select exactly one member; "下一步" confirms the selection. */
    private void showMemberPageView() {
        // Switching pages during a save is refused, so the footer and fields are not torn down
        // under an in-flight request.
        if (submitting) return;
        editHistory.clearKey();
        editMode = false;
        editGeneration++;
        dismissClearDialog();
        undoButton = null;
        redoButton = null;
        clearButton = null;
        // The edit page's icon buttons and content input are dropped, so later updates see null
        // and skip them.
        barrageInput = null;

        rootLayout.removeAllViews();
        inputs.clear();
        warningView = null;
        reloadView = null;
        addTitleBar("选择主播");

        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(12), 0, dp(12), 0);

        LinearLayout searchBox = new LinearLayout(activity);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setPadding(dp(12), 0, dp(12), 0);
        searchBox.setBackground(roundedBackground(colorOf(ColorRes.searchBackground), 8));
        ImageView magnifier = new ImageView(activity);
        magnifier.setImageResource(DrawableIds.iconSearch);
        magnifier.setImageTintList(ColorStateList.valueOf(colorOf(ColorRes.textHint)));
        magnifier.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        searchBox.addView(magnifier, new LinearLayout.LayoutParams(dp(16), dp(16)));
        // The search box is prefilled with searchText, so going back and forth keeps the query.
        EditText search = createInput("搜索", searchText, false);
        search.setTag("hall-thanks-member-search");
        search.setContentDescription("搜索主播");
        search.setBackgroundColor(Color.TRANSPARENT);
        search.setPadding(dp(8), 0, 0, 0);
        search.setTextSize(14);
        inputs.add(search);
        searchBox.addView(search, new LinearLayout.LayoutParams(0, -1, 1));
        page.addView(searchBox, new LinearLayout.LayoutParams(-1, dp(40)));
        search.addTextChangedListener(
                textChangeWatcher(() -> onSearchChanged(search)));
        statusView = createTextView("正在加载群成员…", 12,
                colorOf(ColorRes.textHint));
        statusView.setPadding(0, dp(8), 0, dp(8));
        statusView.setOnClickListener(this::onStatusClicked);
        page.addView(statusView);
        ListView list = new ListView(activity);
        list.setTag("hall-thanks-member-list");
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Adapter over rows. Header rows (null member) are disabled, and member rows are disabled
        // while a save runs.
        memberAdapter = new BaseAdapter() {
            @Override public int getCount() {
                return rows.size();
            }

            @Override public Object getItem(int position) {
                return rows.get(position);
            }

            @Override public long getItemId(int position) {
                return position;
            }

            @Override public boolean isEnabled(int position) {
                return rows.get(position).member != null && !submitting;
            }

            @Override public boolean areAllItemsEnabled() {
                return false;
            }

            // Header rows render as a small group title; member rows render a radio icon, a round
            // avatar and the display name, with the radio state read from selectedUids each time.
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                MemberRow row = rows.get(position);
                HallThanks.Member member = row.member;
                if (member == null) {
                    TextView title = createTextView(row.label, 12,
                            colorOf(ColorRes.textSecondary));
                    title.setTag("hall-thanks-member-group");
                    title.setIncludeFontPadding(false);
                    title.setPadding(0, 0, 0, dp(4));
                    title.setGravity(Gravity.TOP);
                    title.setMinimumHeight(dp(20));
                    return title;
                }
                LinearLayout rowView = new LinearLayout(activity);
                rowView.setTag("hall-thanks-member-" + member.uid);
                rowView.setGravity(Gravity.CENTER_VERTICAL);
                rowView.setPadding(0, dp(10), 0, dp(10));
                rowView.setMinimumHeight(dp(62));
                ImageView radio = new ImageView(activity);
                radio.setImageResource(selectedUids.contains(member.uid)
                        ? DrawableIds.iconRadioChecked : DrawableIds.iconRadioUnchecked);
                radio.setScaleType(ImageView.ScaleType.FIT_CENTER);
                radio.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                radio.setEnabled(!submitting && clearDialog == null);
                rowView.setEnabled(!submitting && clearDialog == null);
                rowView.addView(radio, new LinearLayout.LayoutParams(dp(18), dp(18)));

                AvatarView avatar = new AvatarView(activity);
                avatar.setSize(42.0F, 21.0F);
                avatar.imageView.setLayoutParams(
                        new FrameLayout.LayoutParams(dp(42), dp(42), Gravity.CENTER));
                avatar.overlayView.setLayoutParams(
                        new FrameLayout.LayoutParams(dp(42), dp(42), Gravity.CENTER));
                ShapeableImageView avatarView = avatar.imageView;
                avatarView.setShapeAppearanceModel(avatarView
                    .getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCornerSizes(dp(21))
                    .build());
                avatar.showAvatar(member.uid, (byte) 1);
                LinearLayout.LayoutParams avatarLayoutParams =
                        new LinearLayout.LayoutParams(dp(42), dp(42));
                avatarLayoutParams.leftMargin = dp(10);
                rowView.addView(avatar, avatarLayoutParams);
                TextView name = createTextView(displayName(member), 14,
                        colorOf(ColorRes.textPrimary));
                name.setPadding(dp(10), 0, 0, 0);
                name.setMaxLines(2);
                name.setEllipsize(TextUtils.TruncateAt.END);
                rowView.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
                rowView.setContentDescription("感谢" + displayName(member));
                // Announces the row to accessibility services as a checkable radio button whose
                // checked state follows selectedUids.
                rowView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName(RadioButton.class.getName());
                        info.setCheckable(true);
                        info.setChecked(selectedUids.contains(member.uid));
                    }
                });
                // Single selection: the set is cleared before adding, then the list and the
                // status/next-button state are redrawn.
                Runnable toggle = () -> {
                    if (submitting || clearDialog != null) return;
                    selectedUids.clear();
                    selectedUids.add(member.uid);
                    memberAdapter.notifyDataSetChanged();
                    updateStatus();
                };
                radio.setOnClickListener(v -> toggle.run());
                rowView.setOnClickListener(v -> toggle.run());
                return rowView;
            }
        };
        list.setAdapter(memberAdapter);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, 0, 1);
        listParams.topMargin = dp(16);
        page.addView(list, listParams);
        rootLayout.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
        addStepFooter("取消", this::onMemberCancel, "下一步", this::onMemberNext);
        // Fills the list from members already loaded, so returning from the edit page shows them
        // at once.
        filterMembers();
        updateButtonsState();
        applyEditorBackground();
    }

    /** Edit stage: wave / name / barrage fields. "确定" saves and closes. */
    private void showEditPageView() {
        // Refused during a save for the same reason as the member page.
        if (submitting) return;
        editHistory.clearKey();
        editMode = true;
        selectionPending = false;
        editGeneration++;
        dismissClearDialog();

        rootLayout.removeAllViews();
        inputs.clear();
        // The member list adapter and status view are dropped, so filterMembers and updateStatus
        // skip them while this page shows.
        memberAdapter = null;
        statusView = null;

        addTitleBar("编辑感谢信息");
        ScrollView scroll = new ScrollView(activity);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setFillViewport(false);
        scroll.setClipToPadding(false);
        scroll.setPadding(dp(12), 0, dp(12), dp(12));
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // Each consumer writes straight into the shared draft, so the current values survive page
        // switches and undo.
        addFieldRow(form, "今日", "请输入今日波数",
                draft.today_waves, true, "today-waves",
                value -> draft.today_waves = value);
        addFieldRow(form, "本周", "请输入本周波数",
                draft.week_waves, true, "week-waves",
                value -> draft.week_waves = value);
        addFieldRow(form, "名称", "请输入名称",
                draft.title, false, "title",
                value -> draft.title = value);
        LinearLayout contentCard = new LinearLayout(activity);
        contentCard.setOrientation(LinearLayout.VERTICAL);
        contentCard.setPadding(dp(12), dp(13), dp(12), dp(20));
        contentCard.setBackground(roundedBackground(colorOf(ColorRes.cardBackground), 10));
        contentCard.setMinimumHeight(dp(221));
        TextView contentLabel = createTextView("感谢内容", 15, colorOf(ColorRes.textPrimary));
        contentLabel.setIncludeFontPadding(false);
        LinearLayout.LayoutParams labelParams =
                new LinearLayout.LayoutParams(-1, -2);
        labelParams.bottomMargin = dp(16);
        contentCard.addView(contentLabel, labelParams);
        EditText content = createInput("请输入感谢内容", draft.barrage, false);
        content.setTag("hall-thanks-barrage");
        content.setContentDescription("感谢内容");
        barrageInput = content;
        content.setSingleLine(false);
        content.setPadding(dp(10), dp(10), dp(10), dp(32));
        content.setBackgroundColor(Color.TRANSPARENT);
        content.setMinHeight(dp(154));
        content.setGravity(Gravity.TOP);
        content.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        TextView counter = createTextView("", 12, colorOf(ColorRes.textSecondary));
        counter.setMinWidth(dp(45));
        counter.setGravity(Gravity.END);
        counter.setPadding(0, 0, dp(12), dp(13));
        counter.setIncludeFontPadding(false);
        // The counter is updated by the text watcher and once right away, so it is correct before
        // any edit.
        Runnable updateCounter = () -> updateBarrageCounter(counter);
        content.addTextChangedListener(textChangeWatcher(
                () -> onBarrageTextChanged(content, updateCounter)));
        content.setOnFocusChangeListener(this::onBarrageFocusChanged);
        updateCounter.run();
        inputs.add(content);
        FrameLayout contentBox = new FrameLayout(activity);
        contentBox.setBackground(roundedBackground(colorOf(ColorRes.inputBoxBackground), 10));
        contentBox.addView(content, new FrameLayout.LayoutParams(-1, -1));
        contentBox.addView(counter, new FrameLayout.LayoutParams(
                -1, -2, Gravity.BOTTOM | Gravity.END));
        contentCard.addView(contentBox, new LinearLayout.LayoutParams(-1, dp(154)));
        form.addView(contentCard, new LinearLayout.LayoutParams(-1, -2));
        // After a recoverable save failure the page shows the stale warning and the reload link,
        // but keeps the user's input.
        warningView = createTextView(draftChanged
                ? "感谢信息已变化，请重新核对；其它输入已保留" : "",
                12, colorOf(ColorRes.textError));
        warningView.setPadding(0, dp(8), 0, 0);
        warningView.setVisibility(draftChanged ? View.VISIBLE : View.GONE);
        form.addView(warningView);
        reloadView = createTextView("读取最新感谢信息", 13, colorOf(ColorRes.textLink));
        reloadView.setMinHeight(dp(40));
        reloadView.setVisibility(draftChanged ? View.VISIBLE : View.GONE);
        reloadView.setOnClickListener(this::onReloadClicked);
        form.addView(reloadView);
        scroll.addView(form);
        rootLayout.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        addStepFooter("上一步", this::onPreviousStep, "确定", this::saveDraft);
        updateButtonsState();
        applyEditorBackground();
    }

    /**
     * Redraws the sheet background for the current page and sets the window height: 608dp on the
     * edit page, 646dp on the member page, but never more than the screen height minus 28dp.
     * Example: density 3 and 1800px height give a cap of 1716px, below 608dp = 1824px, so 1716px
     * is used.
     */
    private void applyEditorBackground() {
        if (rootLayout == null) return;
        GradientDrawable background = roundedBackground(
                colorOf(editMode ? ColorRes.sheetBackground : ColorRes.cardBackground), 0);
        background.setCornerRadii(new float[]{dp(20), dp(20), dp(20),
                dp(20), 0, 0, 0, 0});
        rootLayout.setBackground(background);
        // Window sizing is skipped until the dialog is showing, because the layout is applied to
        // its window.
        if (editorDialog == null || !editorDialog.isShowing()) return;
        Window window = editorDialog.getWindow();
        if (window != null) {
            int available = activity.getResources()
                    .getDisplayMetrics().heightPixels - dp(28);
            int height = Math.min(dp(editMode ? 608 : 646), available);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        }
    }

    /** Reads the latest card and replaces the unsaved draft with it. */
    private void saveChanges() {
        // Runs only from the reload confirmation. submitting locks the editor during the fetch,
        // and owner ties the reply to this editor instance.
        if (!canInteract() || submitting || editorDialog == null) return;
        submitting = true;
        int session = sessionId;
        int owner = dialogSeq;
        requestSeq++;
        updateButtonsState();
        fetchCard(new HallDataModel.Callback<HallThanks.ListResponse>() {
            @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                if (!isCurrentSession(session) || owner != dialogSeq) {
                    return;
                }
                submitting = false;
                refreshNow();
                // A list the tracker rejects keeps the user's input and shows a stale-result
                // warning instead.
                if (!applyResponse(nextResponse)) {
                    warningView.setText("读取结果已过期，输入已保留，请重新读取最新状态");
                    updateButtonsState();
                    return;
                }
                // Without configure rights applyResponse has already closed the editor, because
                // submitting was cleared first.
                if (!nextResponse.can_configure) return;
                draft = HallThanksHelper.buildDraft(nextResponse.card, nextResponse.default_barrage);
                wasEdited = false;
                draftChanged = false;
                version = nextResponse.card == null ? "0" : nextResponse.card.version;
                selectedUids.clear();
                if (nextResponse.card != null) selectedUids.add(nextResponse.card.target_uid);
                // The new draft becomes the only history entry, and draftChanged is cleared, which
                // lifts the save lock.
                editHistory.reset(buildDraftState());
                saveGate.reset();
                if (nextResponse.card == null) showMemberPageView();
                else showEditPageView();
            }

            @Override public void onFailure(ServiceError error) {
                if (!isCurrentSession(session) || owner != dialogSeq) {
                    return;
                }
                submitting = false;
                refreshNow();
                warningView.setText(error.message + "，原输入已保留");
                updateButtonsState();
                if (error.isFatal()) {
                    resetState();
                }
            }
        });
    }

    /**
     * Validates the draft and the chosen member, then sends a create or replace request with a
     * token from saveGate. Refused while the draft is marked stale.
     */
    private void saveDraft() {
        if (!canInteract() || submitting || !canConfigure || editorDialog == null || draftChanged) {
            return;
        }
        // The first, and only, selected uid, or an empty string that validateDraft can reject.
        String selectedUid = selectedUids.isEmpty()
                ? "" : selectedUids.iterator().next();
        String warning = HallThanksHelper.validateDraft(draft, selectedUid);
        if (!warning.isEmpty()) {
            warningView.setText(warning);
            warningView.setVisibility(View.VISIBLE);
            return;
        }


        HallThanks.Draft requestDraft = HallThanksHelper.normalizeDraft(draft);
        // A replace happens only when the draft was marked edited (wasEdited is true) and a card
        // version other than "0" is being edited.
        boolean replaceExisting = wasEdited && !"0".equals(version);
        // A replace needs the clear permission from the latest list; without it the save stops and
        // the draft is kept.
        if (replaceExisting && !response.can_clear) {
            warningView.setText("清空权限已变化，请撤销清空后再保存；当前草稿已保留");
            warningView.setVisibility(View.VISIBLE);
            return;
        }

        // The token comes from the full request content, so a save of identical content is passed
        // to the gate with the same payload.
        String payload = HallThanksHelper.buildCacheKey(
                version, requestDraft, selectedUid, replaceExisting);
        String token = saveGate.token(payload);
        submitting = true;
        requestSeq++;
        // Queued list fetches are dropped so none finishes during the save and reopens or closes
        // the editor.
        requestQueue.cancelPending();
        int session = sessionId;
        int owner = dialogSeq;
        warningView.setText("");
        updateButtonsState();
        api.createThanks(roomId, token, version, selectedUid, requestDraft, replaceExisting,
                new HallDataModel.Callback<HallThanks.ListResponse>() {
                    @Override public void onSuccess(HallThanks.ListResponse nextResponse) {
                        if (!isCurrentSession(session) || owner != dialogSeq) {
                            return;
                        }
                        submitting = false;
                        refreshNow();
                        saveGate.reset();

                        // The editor closes before the new list is applied, so applyResponse does
                        // not act on an editor that is about to go.
                        resetEditor();
                        applyResponse(nextResponse);
                        ToastHelper.getInstance().show("感谢信息已保存，已向全群发送鲜花动效");
                    }

                    @Override public void onFailure(ServiceError error) {
                        if (!isCurrentSession(session) || owner != dialogSeq) {
                            return;
                        }
                        submitting = false;
                        refreshNow();
                        // A fatal error resets all state unless it is a 403, which stays in the
                        // editor as a warning.
                        if (error.isFatal() && error.statusCode != 403) {
                            resetState();
                            ToastHelper.getInstance().show(error.message);
                        } else {
                            warningView.setText(error.message);
                            warningView.setVisibility(View.VISIBLE);
                            if (error.isRecoverable()) {
                                // A recoverable failure marks the draft stale, which blocks saving
                                // and shows the reload link.
                                draftChanged = true;
                                reloadView.setVisibility(View.VISIBLE);
                            }
                            updateButtonsState();
                        }
                        // Each save failure marks the tracker dirty so the badge and permissions
                        // catch up.
                        refreshCurrent();
                    }
                });
    }

    /**
     * Remembers the current selection before going back, so cancelling the member page restores it
     * and returns to editing.
     */
    private void onPreviousStep() {
        pendingSelection.clear();
        pendingSelection.addAll(selectedUids);
        selectionPending = true;
        showMemberPageView();
    }

    /**
     * Records the chosen target as a history state before moving on, so undo on the edit page can
     * return to the previous target.
     */
    private void onMemberNext() {
        if (!canNext || selectedUids.isEmpty()) return;
        editHistory.push("target", buildDraftState());
        editHistory.clearKey();
        showEditPageView();
    }

    /**
     * After a back step, cancel returns to the edit page with the remembered selection; on a first
     * pick it closes the editor.
     */
    private void onMemberCancel() {
        if (selectionPending) {
            selectedUids.clear();
            selectedUids.addAll(pendingSelection);
            selectionPending = false;
            showEditPageView();
        } else {
            resetEditor();
        }
    }

    /**
     * Loads one page of members and chains to the next page until the list ends. Every step checks
     * that the editor opened under owner is still current.
     */
    private void loadMembers(int page, int owner) {
        if (!canInteract() || editorDialog == null || owner != dialogSeq) {
            return;
        }
        loadingMembers = true;
        statusText = "";
        updateStatus();
        int session = sessionId;
        api.loadMembers(roomId, page, new HallDataModel.Callback<List<HallThanks.Member>>() {
            @Override public void onSuccess(List<HallThanks.Member> members) {
                if (!isCurrentSession(session) || editorDialog == null || owner != dialogSeq) {
                    return;
                }
                int added = 0;
                for (HallThanks.Member member : members) {
                    // added counts uids not seen on any earlier page, inactive members included,
                    // and drives the stop rule below.
                    if (member != null && member.uid != null && seenUids.add(member.uid)) added++;
                    if (member == null) {
                        continue;
                    }
                    String uid = member.uid;
                    // Only active, non-deleted members can be thanked.
                    if (uid != null && !uid.isEmpty() && member.is_deleted == 0 && member.status == 1) {
                        memberMap.put(member.uid, member);
                        // Dropping the cached sort key makes a changed name sort under its new
                        // key.
                        memberNameCache.remove(member.uid);
                    }
                }
                // Stops when a page is short of 100 or adds no new uid. Example: a page of 100
                // members that were all seen before gives added 0, so loading ends and the next
                // button is allowed.
                if (members.size() < 100 || added == 0) {
                    loadingMembers = false;
                    canNext = true;
                    filterMembers();
                } else if (page >= 100) {
                    loadingMembers = false;
                    statusText = "群成员未加载完整";
                    filterMembers();
                } else {
                    loadMembers(page + 1, owner);
                }
            }

            // On failure the status shows the error with a retry hint, and next stays disabled
            // until a load completes.
            @Override public void onFailure(ServiceError error) {
                if (!isCurrentSession(session) || editorDialog == null || owner != dialogSeq) {
                    return;
                }
                loadingMembers = false;
                statusText = error.message;
                canNext = false;
                filterMembers();
            }
        });
    }

    private void onSearchChanged(EditText search) {
        searchText = search.getText().toString();
        filterMembers();
    }

    /**
     * Reloads from page 1 with empty caches, but only when no load is running and the status
     * carries an error or partial-load note.
     */
    private void onStatusClicked(View v) {
        if (!loadingMembers && !statusText.isEmpty()) {
            memberMap.clear();
            memberNameCache.clear();
            seenUids.clear();
            loadMembers(1, dialogSeq);
        }
    }

    /**
     * Builds rows from memberMap: keeps members whose display name or sort key contains the
     * lowercase, trimmed query (an empty query keeps all), sorts them, then adds a header with a
     * count before each group.
     */
    private void filterMembers() {
        filteredMembers.clear();
        String query = searchText.trim().toLowerCase(Locale.ROOT);
        for (HallThanks.Member member : memberMap.values()) {
            if (displayName(member).toLowerCase(Locale.ROOT).contains(query)
                    || sortKey(member).toLowerCase(Locale.ROOT).contains(query)) {
                filteredMembers.add(member);
            }
        }
        // Orders by group, then sort key, then uid. The "#" group is compared as "~", which sorts
        // after "Z", so the non-letter group comes last.
        Collections.sort(filteredMembers, Comparator
                .comparing((HallThanks.Member member) -> groupLabel(member))
                .thenComparing(this::sortKey)
                .thenComparing(member -> member.uid));
        // Counts members per initial, so each header can show its group size, for example "A（2人）".
        LinkedHashMap<String, Integer> groupCounts = new LinkedHashMap<>();
        for (HallThanks.Member member : filteredMembers) {
            String group = initialOf(member);
            groupCounts.put(group, groupCounts.containsKey(group)
                    ? groupCounts.get(group) + 1 : 1);
        }
        rows.clear();
        String previous = "";
        for (HallThanks.Member member : filteredMembers) {
            String group = initialOf(member);
            // Rows are sorted by group, so a header is added only when the initial changes. Sort
            // keys "AMY", "ANN", "7X" give header A, AMY, ANN, header #, 7X.
            if (!group.equals(previous)) {
                rows.add(new MemberRow(
                        null, group + "（" + groupCounts.get(group) + "人）"));
                previous = group;
            }
            rows.add(new MemberRow(member, ""));
        }
        if (memberAdapter != null) memberAdapter.notifyDataSetChanged();
        updateStatus();
    }

    /**
     * Chooses one status line in priority order: loading, error (tap to retry), empty list or no
     * match, or nothing (hidden). It also re-evaluates the member page's next button.
     */
    private void updateStatus() {
        if (statusView == null) return;
        String message;
        if (loadingMembers) message = "正在加载群成员…";
        else if (!statusText.isEmpty()) message = statusText + "，点击重试";
        else if (filteredMembers.isEmpty()) message = searchText.trim().isEmpty() ? "暂无可选主播" : "没有匹配的主播";
        else message = "";
        statusView.setText(message);
        statusView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        if (nextButton != null) {
            // Next needs a finished load, one selection, no save, no clear dialog and no stale
            // draft.
            nextButton.setEnabled(canNext && !selectedUids.isEmpty()
                    && !submitting && clearDialog == null && !draftChanged);
            nextButton.setAlpha(nextButton.isEnabled() ? 1f : 0.5f);
        }
    }

    /**
     * Closes the editor and drops every reference to its views, so the null checks elsewhere skip
     * them. Bumping dialogSeq makes member loads and save callbacks for this editor do nothing.
     */
    private void resetEditor() {
        wasEdited = false;
        editHistory.reset(null);
        dismissClearDialog();
        Dialog dialog = editorDialog;
        editorDialog = null;
        dialogSeq++;
        if (dialog != null) dialog.dismiss();
        inputs.clear();
        memberAdapter = null;
        statusView = null;
        warningView = null;
        reloadView = null;
        nextButton = null;
        backButton = null;
        undoButton = null;
        redoButton = null;
        clearButton = null;
        closeButton = null;
        barrageInput = null;
        draftChanged = false;
    }

    /**
     * Rebuilds the badge from the current response: it shows only when interaction is allowed and
     * the card belongs to this room for this user, and it is clickable only when no submit runs
     * and no dialog or lookup is open. The container is handed back to the host each time.
     */
    private void refreshPending() {
        container.removeAllViews();
        pendingView = null;
        HallThanks.Card card = response.card;
        if (canInteract() && HallThanksHelper.isSameGroupCard(card, roomId, currentUid)) {
            pendingView = new HallThanksPendingView(activity);
            // The label shows processing while a submit or lookup runs, otherwise fill-in-barrage
            // or play-only, depending on submit rights.
            String action = submitting || navigating ? "处理中"
                    : response.can_submit_barrage ? "点击填写弹幕" : "点击全群播放";
            pendingView.bind(card.title, buildPendingSubtitle(),
                    "感谢主播" + card.target_name + "，发布后累计时长，" + action,
                    !submitting && !isDialogShowing());
            pendingView.setOnClickListener(this::onPendingClicked);
            container.addView(pendingView, new LinearLayout.LayoutParams(dp(52), dp(72)));
        }
        container.setVisibility(container.getChildCount() == 0
                ? View.GONE : View.VISIBLE);
        host.attachView(container);
    }

    private void onPendingClicked(View v) {
        checkBarrageRights();
    }

    private void refreshPendingButton() {
        if (pendingView != null) pendingView.setTimeText(buildPendingSubtitle());
    }

    /**
     * Combines the card with the server clock's remaining penalty to produce the badge's time
     * text.
     */
    private String buildPendingSubtitle() {
        return CardTimeFormatter.formatElapsed(
                response.card, serverClock.remainingPenalty(SystemClock.elapsedRealtime()));
    }

    /**
     * The only place a list is accepted. A rejected list records a throttle failure, re-marks
     * dirty and schedules a retry. An accepted one updates permissions, the server clock and the
     * host record, closes the editor if configure rights were lost while no save runs, and redraws
     * the badge. It returns whether the list was accepted.
     */
    private boolean applyResponse(HallThanks.ListResponse nextResponse) {
        if (!policy.applyCard(nextResponse)) {
            throttle.recordFailure(SystemClock.elapsedRealtime());
            policy.markDirty();
            refreshNow();
            return false;
        }
        throttle.recordSuccess(SystemClock.elapsedRealtime());
        loaded = true;
        canConfigure = nextResponse.can_configure;
        serverClock.updateFromTimestamp(
                nextResponse.server_time, SystemClock.elapsedRealtime());
        PendingActionRegistry.activate(currentUid, nextResponse.system_uid);
        response = nextResponse;
        if (nextResponse.card != null) {
            host.saveRecord(nextResponse.card.id, nextResponse.card.barrage_generation);
        }
        // The editor is not closed while submitting, so a save in flight can finish against it.
        if (!canConfigure && editorDialog != null && !submitting) {
            resetEditor();
        }
        if (!response.can_clear) {
            dismissClearDialog();
        }
        updateUndoRedo();
        // The host receives the configure permission on every accepted list.
        host.setBusy(canConfigure);
        refreshPending();
        return true;
    }

    /**
     * Used after fatal errors: drops permissions and the card, closes every dialog and the editor,
     * and hides the badge, since refreshPending finds no card.
     */
    private void resetState() {
        canConfigure = false;
        response = new HallThanks.ListResponse();
        dismissClearDialog();
        dismissBarrageDialog();
        resetEditor();
        host.setBusy(false);
        refreshPending();
    }

    /**
     * Also true while a lookup is navigating, so the badge and edit entry points stay closed
     * before any dialog appears.
     */
    public boolean isDialogShowing() {
        return navigating
                || editorDialog != null && editorDialog.isShowing()
                || barrageDialog != null && barrageDialog.isShowing()
                || clearDialog != null && clearDialog.isShowing();
    }

    /**
     * Before the first accepted list it returns a generic prompt; after that the hint depends on
     * configure rights.
     */
    public String getStatusHint() {
        if (!loaded) return "点击感谢，获取当前权限并选择需要感谢的主播";
        return canConfigure ? "选择一位被感谢主播并编辑信息；保存后全群播放鲜花，波数由您手动填写"
                : "点击右上角感谢卡片填写一次弹幕；之后点击仍向全群播放您的感谢动效";
    }

    /**
     * Returns the server clock's remaining penalty when it is positive, otherwise the device
     * wall-clock time in milliseconds.
     */
    public long getServerTime() {
        long serverTime = serverClock.remainingPenalty(SystemClock.elapsedRealtime());
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }

    /**
     * Checked at the start of nearly every action and callback. Any of attach state, user
     * identity, activity life or host readiness failing blocks interaction.
     */
    private boolean canInteract() {
        return attached && !detached && isLoggedInUser()
                && !activity.isFinishing() && !activity.isDestroyed() && host.isReady();
    }

    private boolean isCurrentSession(int session) {
        return session == sessionId && canInteract();
    }

    /**
     * The uid captured at construction must still be the logged-in uid, so a change of account
     * disables the controller.
     */
    private boolean isLoggedInUser() {
        return currentUid != null && !currentUid.isEmpty()
                && currentUid.equals(AppConfig.getInstance().getUid());
    }

    private void dismissBarrageDialog() {
        Dialog dialog = barrageDialog;
        barrageDialog = null;
        if (dialog != null) dialog.dismiss();
    }

    private GradientDrawable roundedBackground(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    /**
     * Clicks go through only when the icon is enabled and no save or clear dialog is active;
     * setIconEnabled controls the enabled state.
     */
    private ImageView createIconButton(String tag, String description,
                                       int drawableId, Runnable action) {
        ImageView button = new ImageView(activity);
        button.setTag("hall-thanks-editor-" + tag);
        button.setContentDescription(description);
        button.setImageResource(drawableId);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPadding(dp(8), dp(11), dp(8), dp(11));
        button.setOnClickListener(v -> {
            if (button.isEnabled() && !submitting && clearDialog == null) action.run();
        });
        return button;
    }

    private EditText createInput(String hint, String value, boolean numeric) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setTextSize(14);
        input.setTextColor(colorOf(ColorRes.textPrimary));
        input.setHintTextColor(colorOf(ColorRes.textHint));
        input.setBackground(roundedBackground(colorOf(ColorRes.inputBackground), 8));
        input.setPadding(dp(10), 0, dp(10), 0);
        input.setHint(hint);
        input.setText(value);
        // Numeric fields accept digits and a decimal point; the values stay strings in the draft.
        if (numeric) input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return input;
    }

    private int colorOf(int colorResourceId) {
        return ContextCompat.getColor(activity, colorResourceId);
    }

    /**
     * Snapshots the draft, the selected uid (or "") and wasEdited; applyDraft restores these same
     * six values.
     */
    private HistoryStack.HistoryState buildDraftState() {
        return new HistoryStack.HistoryState(draft.title, draft.today_waves,
                draft.week_waves, draft.barrage,
                selectedUids.isEmpty() ? "" : selectedUids.iterator().next(),
                wasEdited);
    }



    /**
     * Writes draft values back into the matching inputs. The restoringInputs flag stops the text
     * watchers from pushing history while this happens.
     */
    private void restoreInputs() {
        restoringInputs = true;
        try {
            for (EditText input : inputs) {
                Object tag = input.getTag();
                String expectedValue =
                        "hall-thanks-title".equals(tag) ? draft.title
                                : "hall-thanks-today-waves".equals(tag) ? draft.today_waves
                                : "hall-thanks-week-waves".equals(tag) ? draft.week_waves
                                : "hall-thanks-barrage".equals(tag) ? draft.barrage : null;
                // Only inputs that differ are rewritten, and the cursor is moved to the end of the
                // new text.
                if (expectedValue != null && !expectedValue.equals(input.getText().toString())) {
                    input.setText(expectedValue);
                    input.setSelection(input.length());
                }
            }
        } finally {
            restoringInputs = false;
        }
    }

    /**
     * Restores a history state into the draft, selection and inputs; a null state is ignored.
     */
    private void applyDraft(HistoryStack.HistoryState state) {
        if (state == null) return;
        draft.title = state.first;
        draft.today_waves = state.second;
        draft.week_waves = state.third;
        draft.barrage = state.fourth;
        wasEdited = state.sticky;
        selectedUids.clear();
        if (!state.fifth.isEmpty()) selectedUids.add(state.fifth);
        restoreInputs();
        updateButtonsState();
    }

    /**
     * Pushes a history state under the field's key, but only on the edit page and not during
     * restoreInputs.
     */
    private void scheduleAutoSave(String historyKey) {
        if (!restoringInputs && editorDialog != null && editMode) {
            editHistory.push(historyKey, buildDraftState());
            updateUndoRedo();
        }
    }

    /**
     * Undo and redo run only when canEditDraft allows and the history has a state in that
     * direction.
     */
    private void undo() {
        if (canEditDraft() && editHistory.hasPrevious()) applyDraft(editHistory.back());
    }

    private void redoEdit() {
        if (canEditDraft() && editHistory.hasNext()) applyDraft(editHistory.next());
    }





    /**
     * Locks or unlocks the barrage input and dialog buttons. The input is re-enabled only if the
     * current response still allows a barrage, and while locked the dialog cannot be cancelled.
     */
    private void setSubmitLocked(EditText input, boolean locked) {
        if (input != null) input.setEnabled(!locked && response.can_submit_barrage);
        if (barrageDialog instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) barrageDialog;
            dialog.setCancelable(!locked);
            dialog.setCanceledOnTouchOutside(!locked);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!locked);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(!locked);
        }
    }

    /**
     * Gaining focus calls clearKey, so the next edit is pushed after that call.
     */
    private void onFieldFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) editHistory.clearKey();
    }

    private void onBarrageFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) editHistory.clearKey();
    }

    /**
     * Stores the text in the draft before updating the counter, since the counter reads
     * draft.barrage.
     */
    private void onBarrageTextChanged(EditText input, Runnable updateCounter) {
        draft.barrage = input.getText().toString();
        updateCounter.run();
        scheduleAutoSave("barrage");
    }

    /**
     * Shows the line count against a limit of 15 and colours it as an error above 15.
     */
    private void updateBarrageCounter(TextView counter) {
        int lines = HallThanksHelper.countLines(draft.barrage);
        counter.setText(lines + "/15");
        counter.setTextColor(colorOf(lines > 15 ? ColorRes.textError : ColorRes.textSecondary));
        counter.setContentDescription("感谢内容" + lines + "行，最多15行、2000字");
    }

    /**
     * Asks for confirmation because a reload replaces all unsaved input, including hand-entered
     * waves.
     */
    private void onReloadClicked(View v) {
        new AlertDialog.Builder(activity)
                .setTitle("读取最新感谢信息")
                .setMessage("读取成功后将替换当前未保存内容，包括主持手动填写的波数。")
                .setNegativeButton("保留输入", null)
                .setPositiveButton("读取最新", this::onReloadConfirmed)
                .show();
    }

    private void onReloadConfirmed(DialogInterface d, int w) {
        saveChanges();
    }

    private TextView createTextView(String text, int textSizeSp, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(textSizeSp);
        view.setTextColor(color);
        return view;
    }

    /**
     * Prefers a non-blank remark, then a non-blank name, and falls back to the uid.
     */
    private String displayName(HallThanks.Member member) {
        if (member.remark != null && !member.remark.trim().isEmpty()) return member.remark;
        if (member.name != null && !member.name.trim().isEmpty()) return member.name;
        return member.uid;
    }

    /**
     * Maps the non-letter group to "~" only for sorting; the headers still show "#".
     */
    private String groupLabel(HallThanks.Member member) {
        return initialOf(member).equals("#") ? "~" : initialOf(member);
    }

    /**
     * The first letter of the sort key when it is A–Z, otherwise "#". Keys "BOB" and "7X" give "B"
     * and "#"; an empty key gives "#".
     */
    private String initialOf(HallThanks.Member member) {
        String key = sortKey(member);
        return !key.isEmpty() && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z'
                ? key.substring(0, 1) : "#";
    }

    /**
     * Converts the trimmed display name to pinyin, uppercases it and caches it per uid.
     */
    private String sortKey(HallThanks.Member member) {
        String key = memberNameCache.get(member.uid);
        if (key == null) {
            key = PinyinTranslator.getInstance().toPinyin(displayName(member).trim())
                    .toUpperCase(Locale.ROOT);
            memberNameCache.put(member.uid, key);
        }
        return key;
    }

    /**
     * Routes each list fetch through the request queue, which calls requestThanksList when it runs
     * the request and relays the result to the caller's callback.
     */
    private void fetchCard(HallDataModel.Callback<HallThanks.ListResponse> callback) {
        requestQueue.enqueue(b -> requestThanksList(b), new ThanksRequestQueue.Listener() {
            @Override public void onSuccess(HallThanks.ListResponse response) {
                callback.onSuccess(response);
            }

            @Override public void onFailure(ServiceError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Captures the session and a throttle stamp when the request is actually sent, so the failure
     * is recorded against this request.
     */
    private void requestThanksList(ThanksRequestQueue.Listener listener) {
        int session = sessionId;
        long generation = throttle.requestStamp();
        api.listThanks(roomId, new TimedCallback(session, listener, generation));
    }

    /**
     * Syncs the editor controls with the current flags. Inputs, back, close and reload are
     * disabled while saving or while the clear dialog is open, and the dialog cannot be cancelled
     * while a save runs.
     */
    private void updateButtonsState() {
        boolean locked = submitting || clearDialog != null;

        for (EditText input : inputs) input.setEnabled(!locked);
        if (nextButton != null) {
            // On the edit page next needs only a selection; on the member page it also needs the
            // member load to have finished.
            nextButton.setEnabled(!locked && !draftChanged && !selectedUids.isEmpty()
                    && (editMode || canNext));
            nextButton.setText(submitting ? "保存中…" : editMode ? "确定" : "下一步");
            nextButton.setAlpha(nextButton.isEnabled() ? 1f : 0.5f);
        }
        if (warningView != null) {
            warningView.setVisibility(warningView.length() == 0
                    ? View.GONE : View.VISIBLE);
        }
        // Redraws member rows so their radio and enabled state follow the lock.
        if (!editMode && memberAdapter != null) memberAdapter.notifyDataSetChanged();
        updateUndoRedo();
        if (backButton != null) backButton.setEnabled(!locked);
        if (closeButton != null) closeButton.setEnabled(!locked);
        if (reloadView != null) reloadView.setEnabled(!locked);
        if (editorDialog != null) {
            editorDialog.setCancelable(!submitting);
            editorDialog.setCanceledOnTouchOutside(!submitting);
        }
    }

    /**
     * Undo, redo and clear are disabled while saving, while the draft is stale, while the clear
     * dialog is open or without configure rights. Clear also needs the clear permission and an
     * existing card.
     */
    private void updateUndoRedo() {
        boolean locked = submitting || draftChanged
                || clearDialog != null || !canConfigure;
        if (undoButton != null) {
            undoButton.setVisibility(View.VISIBLE);
            setIconEnabled(undoButton, !locked && editHistory.hasPrevious());
            undoButton.setContentDescription("撤销上一步编辑");
        }
        if (redoButton != null) {
            redoButton.setVisibility(View.VISIBLE);
            setIconEnabled(redoButton, !locked && editHistory.hasNext());
            redoButton.setContentDescription("重做下一步编辑");
        }
        if (clearButton != null) {
            clearButton.setVisibility(View.VISIBLE);
            setIconEnabled(clearButton, !locked && response.can_clear
                    && response.card != null);
        }
    }

    /**
     * Disabled icons get the disabled tint and 60% alpha, so their state is visible as well as
     * enforced.
     */
    private void setIconEnabled(ImageView button, boolean enabled) {
        button.setEnabled(enabled);
        button.setImageTintList(ColorStateList.valueOf(
                colorOf(enabled ? ColorRes.textPrimary : ColorRes.iconDisabled)));
        button.setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * Only afterTextChanged runs the action, so each change is handled once the text is final.
     */
    private TextWatcher textChangeWatcher(Runnable action) {
        return new TextWatcher() {
            @Override public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(
                    CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                action.run();
            }
        };
    }

    /**
     * Writes the field value into the draft, then records a history state.
     */
    private void notifyField(TextConsumer consumer, EditText input, String historyKey) {
        consumer.accept(input.getText().toString());
        scheduleAutoSave(historyKey);
    }

    /**
     * Converts dp to pixels with rounding: density 2.75 × 20 = 55px.
     */
    private int dp(int value) {
        return Math.round(activity.getResources().getDisplayMetrics().density * value);
    }

    private interface TextConsumer {
        void accept(String value);
    }

    /**
     * One adapter row: a member row when member is set, otherwise a group header whose label holds
     * the initial and count.
     */
    private static final class MemberRow {
        final HallThanks.Member member;
        final String label;

        MemberRow(HallThanks.Member member, String label) {
            this.member = member;
            this.label = label;
        }
    }

    /** Records failed list requests with the throttle before handing them to the queue. */
    private final class TimedCallback implements HallDataModel.Callback<HallThanks.ListResponse> {
        /**
         * Session at send time; replies after the session changed are dropped here before reaching
         * the queue.
         */
        final int session;
        final ThanksRequestQueue.Listener listener;
        /**
         * Throttle stamp taken when the request was sent, passed back to recordResponse on
         * failure.
         */
        final long generation;

        TimedCallback(int session, ThanksRequestQueue.Listener listener, long generation) {
            this.session = session;
            this.listener = listener;
            this.generation = generation;
        }

        @Override public void onFailure(ServiceError error) {
            if (!isCurrentSession(session)) {
                return;
            }
            // Failure timing is recorded here, while success timing is recorded in applyResponse,
            // because only the controller knows whether a list was accepted.
            throttle.recordResponse(SystemClock.elapsedRealtime(), generation);
            listener.onFailure(error);
        }

        @Override public void onSuccess(HallThanks.ListResponse response) {
            if (isCurrentSession(session)) {
                listener.onSuccess(response);
            }
        }
    }

    /**
     * Package-level access to the grouping and sort-key logic for code outside this class.
     */
    static String groupLabelOf(ThanksController controller, HallThanks.Member member) {
        return controller.groupLabel(member);
    }

    static String sortKeyOf(ThanksController controller, HallThanks.Member member) {
        return controller.sortKey(member);
    }
}
