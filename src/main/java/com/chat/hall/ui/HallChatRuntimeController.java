/*
 * Builds a bar pinned to the top of the chat's root container and keeps it in step with two server
 * reads, the group's runtime overview and runtime context. refreshData issues both reads side by
 * side, and each calls render when it lands, in either order. render derives every label and
 * button from those two fields plus the user's uid: the current cycle is the serving one, or else
 * the booking one, and most buttons follow feature permissions in the overview. Most actions claim
 * a string key in busyActions, so a repeated tap is dropped until recordAction frees the key in
 * the callback. init must run before anything that touches views, and release sets released, which
 * stops rendering, toasts and permission checks from then on.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ChatLayout;
import com.chat.hall.data.HallReportSubmission;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.data.HallSettings;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallRequestPayloads;
import com.chat.hall.service.HallUidResolver;
import com.chat.hall.service.ServiceError;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.ToastHelper;

/**
 * The in-chat hall bar of a group chat (endpoint hall_chat_runtime_view): loads the group's
 * runtime overview and context, shows the gear and queue state, and offers join, away/return,
 * report, report history and top cards. The panels it opens report back through the static
 * helpers below.
 */
public class HallChatRuntimeController implements TaskPopup.ReportHost, ChatGuideController.GuideHost {
    private final ChatLayout layout;
    private final Activity activity;
    /**
     * The activity intent's "channelId" extra, or "" when there is no activity or no extra; an
     * empty value makes init and refreshData return at once.
     */
    private final String groupNo;
    /**
     * Read once at construction; used to find my membership, to mark me as the actor in queue
     * requests and to key the thanks deduplicator.
     */
    private final String uid;
    /**
     * One data model per controller, also handed to the report history popup and the host settings
     * controller.
     */
    private final HallDataModel service = new HallDataModel();
    /** Keys of the actions in flight; recordAction ends one. */
    private final Set<String> busyActions = new HashSet<>();
    /**
     * Every dialog opened through track, so dismissAll can close them on release or before a guide
     * step.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Null until the first successful load, and left as it was on a failed load, so render keeps
     * showing the last known state.
     */
    private HallRuntime.Overview overview;
    /**
     * Supplies server_time for the join, repair, countdown and add-member rules; like overview, a
     * failed load keeps the old value.
     */
    private HallRuntime.RuntimeContext context;
    /**
     * Fetched again by each loadSettings call and read only inside the runnable that runs after a
     * successful fetch.
     */
    private HallSettings settings;
    /**
     * Set by applyTransferResult when an error asks for a reload, and cleared only when a context
     * load succeeds; TaskPopup reads it through isReloadRequired.
     */
    private boolean reloadRequired;
    /**
     * Set once by release and never reset; isForeground, canDoAction, isQueueActionAllowed and
     * render all check it.
     */
    private boolean released;
    private LinearLayout bar;
    private TextView gearText;
    private TextView queueText;
    private TextView joinButton;
    private TextView awayButton;
    private TextView reportButton;
    private TextView historyButton;
    private TextView cardsButton;
    private TextView thanksButton;
    private TextView hostsButton;
    private TextView tasksButton;
    private TextView taskJoinButton;
    private TextView queueButton;
    /**
     * The last task list; loadMoreProgress and mutateTasks replace it with merged copies, and
     * showTasks always reads this field.
     */
    private HallRuntime.TaskList tasks;
    /**
     * Keyed by uid and group, so the same thanks event is accepted once for this user in this
     * chat.
     */
    private final MessageDeduplicator thanksEvents;
    /**
     * The single thanks overlay on screen, or null; dismissThanksEffect removes it before a new
     * one is added.
     */
    private View thanksEffect;
    private ThanksController thanks;
    /**
     * At most one history popup at a time: opening a new one dismisses the previous one.
     */
    private TaskPopup reportHistory;
    private ChatGuideController guide;

    /**
     * Only reads the activity, the channel id and the uid; no views exist until init runs.
     */
    public HallChatRuntimeController(ChatLayout layout) {
        this.layout = layout;
        this.activity = layout.getActivity();
        // A missing activity leaves groupNo empty, which later turns init and refreshData into
        // no-ops.
        String channelId = activity == null ? null : activity.getIntent().getStringExtra("channelId");
        this.groupNo = channelId == null ? "" : channelId;
        this.uid = AppConfig.getInstance().getUid();
        this.thanksEvents = new MessageDeduplicator(uid, groupNo);
    }

    /**
     * Builds the bar, wires the list padding, the member fetch and the message listener, then
     * starts the first load. With no root, activity or group it returns before building anything,
     * and render and release then leave the views alone because bar stays null.
     */
    public void init() {
        FrameLayout root = layout.getRootContainer();
        if (root == null || activity == null || groupNo.isEmpty()) return;
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setTag("hall-runtime-bar");
        bar.setBackgroundColor(0xF2FFFFFF);
        bar.setPadding(dp(12), dp(6), dp(12), dp(6));
        // Hidden until render sees an overview with the hall enabled.
        bar.setVisibility(View.GONE);
        gearText = text(14, 0xFF252525);
        queueText = text(13, 0xFF666666);
        bar.addView(gearText);
        bar.addView(queueText);
        LinearLayout buttons = new LinearLayout(activity);
        joinButton = button(buttons, "排麦", v -> joinQueue());
        awayButton = button(buttons, "离开", v -> toggleAway());
        reportButton = button(buttons, "报备", v -> pickReportType());
        historyButton = button(buttons, "报备记录", v -> openReportHistory());
        cardsButton = button(buttons, "置顶卡", v -> loadTopCards());
        // The lambda reads the thanks field when tapped, and thanks is assigned a few steps later,
        // before the bar is added and can be tapped.
        thanksButton = button(buttons, "感谢", v -> thanks.requestEdit());
        // Starts hidden; ThanksHost.setBusy shows it only while the user may configure thanks.
        thanksButton.setVisibility(View.GONE);
        hostsButton = button(buttons, "主持设置", v -> openHostSettings());
        bar.addView(buttons);
        LinearLayout more = new LinearLayout(activity);
        tasksButton = button(more, "任务", v -> loadTasks());
        taskJoinButton = button(more, "任务排麦", v -> pickTaskOption());
        queueButton = button(more, "麦序", v -> openQueue());
        bar.addView(more);
        // Created after bar exists, because ThanksHost.attachView adds the thanks card into the
        // bar.
        thanks = new ThanksController(activity, groupNo, new ThanksHost());
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // When the chat has no list view no padding is managed; resetListPadding checks for null
        // the same way.
        View list = layout.getListView();
        // The list starts below the bar, so the bar hides none of the messages.
        if (list != null) bar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> list.setPadding(list.getPaddingLeft(),
                bar.getVisibility() == View.VISIBLE ? b - t : 0, list.getPaddingRight(), list.getPaddingBottom()));
        // Receives this controller as its host; showIfReady runs after each successful overview
        // load.
        guide = new ChatGuideController(activity, this);
        // The member pickers read the group's members from the IM store; this asks the server for them.
        com.beldalin.wukongim.WKIM.getInstance().getChannelManager().fetchChannelInfo(groupNo, (byte) 2);
        // release removes the listener by this same key string, so the two keys must stay
        // identical.
        com.beldalin.wukongim.WKIM.getInstance().getMsgManager().addOnNewMsgListener("hall_thanks_" + groupNo, this::onNewMessages);
        refreshData();
    }

    /** Reloads overview and context; the bar redraws after each. */
    public void refreshData() {
        // After release, or without a group, nothing is requested, so late refreshes from
        // callbacks stop here.
        if (released || groupNo.isEmpty()) return;
        // The overview and context requests are independent; render runs after each one, so the
        // bar can briefly combine a new overview with an older or missing context.
        service.getRuntimeOverview(groupNo, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                overview = (HallRuntime.Overview) data;
                HallUidResolver.cacheHostUids(groupNo, overview);
                // The chat marks the hosts' messages (hall_chat_host_uids): its rows are drawn again.
                View list = layout.getListView();
                // Only a RecyclerView with an adapter is redrawn; other list types are left as
                // they are.
                if (list instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter() != null) {
                    ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().notifyDataSetChanged();
                }
                render();
                // The thanks session follows the hall state: it is started while the hall is open
                // and ended when it is closed, disabled or released.
                if (isQueueActionAllowed(HallChatRuntimeController.this)) thanks.startSession();
                else thanks.endSession();
                // The guide is offered only after a successful overview load, since its isReady
                // needs the bar to be visible.
                if (guide != null) guide.showIfReady();
            }

            @Override
            public void onFailure(ServiceError error) {
                // A failed load keeps the previous overview and just redraws.
                render();
            }
        });
        service.getRuntimeContext(groupNo, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                context = (HallRuntime.RuntimeContext) data;
                // A fresh context means the stale state that applyTransferResult flagged has been
                // replaced.
                reloadRequired = false;
                render();
            }

            @Override
            public void onFailure(ServiceError error) {
                render();
            }
        });
    }

    /**
     * Tears down in order: released first, so callbacks still in flight find rendering, toasts and
     * permissions disabled, then the listener, overlays, dialogs, guide, thanks session and
     * history sheet, and finally the bar itself.
     */
    public void release() {
        released = true;
        com.beldalin.wukongim.WKIM.getInstance().getMsgManager().removeNewMsgListener("hall_thanks_" + groupNo);
        dismissThanksEffect();
        dismissAll();
        if (guide != null) guide.release();
        if (thanks != null) thanks.endSession();
        if (reportHistory != null) reportHistory.dismissSheet();
        if (bar != null && bar.getParent() instanceof FrameLayout) ((FrameLayout) bar.getParent()).removeView(bar);
        // Without this the list would keep the top padding that was reserved for the bar.
        if (bar != null) resetListPadding();
    }

    /**
     * Redraws the bar from overview, context and uid; a missing overview or a disabled hall hides
     * the bar and drops the list padding.
     */
    private void render() {
        if (bar == null || released) return;
        boolean open = overview != null && overview.hall_enabled;
        bar.setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open) {
            resetListPadding();
            return;
        }
        gearText.setText(HallRules.currentGearLabel(overview));
        // May be null when the context has neither a serving nor a booking cycle; queueSummary and
        // canJoin handle null.
        HallRuntime.Cycle cycle = currentCycle();
        // Null both when there is no cycle and when the cycle holds no membership for my uid.
        HallRuntime.Membership mine = cycle == null ? null : HallRuntimeLookup.findCycleMembershipByUid(cycle, uid);
        queueText.setText(queueSummary(cycle, mine));
        joinButton.setVisibility(canJoin(cycle, mine) ? View.VISIBLE : View.GONE);
        // The away button toggles: it reads "回来" while an away session is active and "离开"
        // otherwise.
        awayButton.setText(overview.active_away != null ? "回来" : "离开");
        awayButton.setVisibility(overview.active_away != null || mine != null ? View.VISIBLE : View.GONE);
        // Report and report history share the "reports" permission.
        reportButton.setVisibility(canDoAction(this, "reports") ? View.VISIBLE : View.GONE);
        historyButton.setVisibility(canDoAction(this, "reports") ? View.VISIBLE : View.GONE);
        // Shown for managers of the group's cards and for holders of their own; loadTopCards picks
        // between the two.
        cardsButton.setVisibility(canDoAction(this, "top_card_settings") || canDoAction(this, "my_top_cards") ? View.VISIBLE : View.GONE);
        hostsButton.setVisibility(canDoAction(this, "host_settings") ? View.VISIBLE : View.GONE);
        tasksButton.setVisibility(canDoAction(this, "tasks") ? View.VISIBLE : View.GONE);
        // Task queueing needs a cycle with at least one enabled task option.
        taskJoinButton.setVisibility(cycle != null && !HallRuntimeLookup.listEnabledTaskOptions(cycle).isEmpty() ? View.VISIBLE : View.GONE);
        // The queue panel needs a cycle and the "tasks" permission.
        queueButton.setVisibility(cycle != null && canDoAction(this, "tasks") ? View.VISIBLE : View.GONE);
        // An open history sheet is refreshed on every redraw, so it follows the same reloads as
        // the bar.
        if (reportHistory != null) reportHistory.refreshSheet();
    }

    /**
     * A serving cycle wins over a booking one; all queue actions in this controller act on
     * whichever this returns.
     */
    private HallRuntime.Cycle currentCycle() {
        HallRuntime.Cycle serving = HallRuntimeLookup.getServingCycle(context);
        return serving != null ? serving : HallRuntimeLookup.getBookingCycle(context);
    }

    /** e.g. "麦序收集中 3/8 · 我：第2位" from the cycle's state, its active rows and my row. */
    private String queueSummary(HallRuntime.Cycle cycle, HallRuntime.Membership mine) {
        // With no cycle the summary is just "暂无麦序" and carries no personal part.
        if (cycle == null) return "暂无麦序";
        HallQueuePresentation.QueueSnapshot snapshot = HallQueuePresentation.buildRows(cycle,
                overview.current_gear, true, uid, overview.permissions, "");
        // Counts the non-placeholder active rows, and records my 1-based position among them.
        // Example: rows [A, placeholder, me] give active 2 and myPosition 2.
        int active = 0;
        int myPosition = 0;
        for (HallQueuePresentation.QueueRow row : snapshot.activeRows) {
            if (row.placeholder) continue;
            active++;
            // The comparison is by reference, so my position is found only when the snapshot holds
            // the same Membership object that findCycleMembershipByUid returned.
            if (row.membership == mine) myPosition = active;
        }
        // Example: state "collecting", 3 active rows and max_member_count 8 give "麦序收集中 3/8"; with
        // a max of 0 the "/8" part is left out.
        StringBuilder text = new StringBuilder(stateLabel(cycle.state)).append(' ').append(active);
        if (cycle.max_member_count > 0) text.append('/').append(cycle.max_member_count);
        // The personal part is checked in order: not queued, away, a position among the active
        // rows, and otherwise the membership's own status text.
        if (mine == null) {
            text.append(" · 我：未排麦");
        } else if ("away".equals(mine.state)) {
            text.append(" · 我：已离开");
        } else if (myPosition > 0) {
            text.append(" · 我：第").append(myPosition).append("位");
        } else {
            text.append(" · 我：").append(HallQueuePresentation.statusText(mine));
        }
        return text.toString();
    }

    /**
     * Any other state, null included, falls back to the plain "麦序".
     */
    private static String stateLabel(String state) {
        if ("collecting".equals(state)) return "麦序收集中";
        if ("locked".equals(state)) return "麦序已锁定";
        if ("serving".equals(state)) return "麦序进行中";
        if ("settled".equals(state)) return "麦序已结束";
        return "麦序";
    }

    /** The queue's own rule at the server's time: a normal entry, or a repair one in the repair period. */
    private boolean canJoin(HallRuntime.Cycle cycle, HallRuntime.Membership mine) {
        if (cycle == null || mine != null || context == null || HallQueuePresentation.isFull(cycle)) return false;
        // The entry kind depends on whether the server's time falls in the cycle's repair period;
        // the device clock is not used.
        String kind = HallRuntimeLookup.isInRepairPeriod(cycle, context.server_time) ? "repair" : "normal";
        return HallRuntimeLookup.canEnqueue(cycle, uid, "", kind, context.server_time);
    }

    /**
     * Uses the same repair-or-normal choice as canJoin, so the request carries the kind that the
     * visible button was based on.
     */
    private void joinQueue() {
        HallRuntime.Cycle cycle = currentCycle();
        // The "queue.join" key is shared with the task JOIN path in applyTaskOption, so only one
        // join can be in flight from either.
        if (!isQueueActionAllowed(this) || cycle == null || context == null || !busyActions.add("queue.join")) return;
        // createCycleMember's last three values land in entry_kind, task_value and target_uid.
        String kind = HallRuntimeLookup.isInRepairPeriod(cycle, context.server_time) ? "repair" : "normal";
        service.createCycleMember(groupNo, cycle.cycle_id, HallRequestPayloads.newRequestId(), kind, "",
                uid, actionCallback("queue.join", "已排麦"));
    }

    /**
     * When isQueueActionAllowed passes, overview is known to be non-null, which makes the read of
     * active_away below possible without a check.
     */
    private void toggleAway() {
        if (!isQueueActionAllowed(this) || !busyActions.add("away")) return;
        HallRuntime.AwaySession away = overview.active_away;
        if (away == null) {
            service.createAwaySession(groupNo, HallRequestPayloads.newRequestId(), actionCallback("away", "已离开"));
        } else {
            // A return names the session by id and version, so the server can refuse one that has
            // changed since the overview was loaded.
            service.returnAwaySession(groupNo, away.away_id, away.version, HallRequestPayloads.newRequestId(),
                    actionCallback("away", "已回来"));
        }
    }

    /**
     * Frees the key on both outcomes. On success it shows the done text and reloads; on failure it
     * shows the error and reloads only when the error asks for it.
     */
    private HallDataModel.Callback actionCallback(String key, String done) {
        return new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                recordAction(HallChatRuntimeController.this, key);
                showToast2(HallChatRuntimeController.this, done);
                refreshData();
            }

            @Override
            public void onFailure(ServiceError error) {
                recordAction(HallChatRuntimeController.this, key);
                applyTransferResult(HallChatRuntimeController.this, error);
            }
        };
    }

    /** Report types come from the group's settings; the pick goes through ReportChoiceListener. */
    private void pickReportType() {
        // The picker is built only after a fresh settings load succeeds while the activity is
        // still in the foreground.
        loadSettings(() -> {
            List<HallSettings.StatisticType> types = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Keeps only non-null, enabled types; types and names are filled together, so an index
            // into names selects the same entry in types.
            for (HallSettings.StatisticType type : settings.report == null ? Collections.<HallSettings.StatisticType>emptyList() : settings.report.statistic_types) {
                if (type != null && type.enabled) {
                    types.add(type);
                    names.add(type.name);
                }
            }
            // The listener is built before the dialog exists; the one-slot array lets it reach the
            // dialog once it has been created.
            Dialog[] holder = new Dialog[1];
            // When no type is enabled the view is told there is nothing to pick and shows the
            // empty text instead.
            ReportTypeView view = new ReportTypeView(activity, names, !types.isEmpty(), "暂无可报备的类型",
                    new ReportChoiceListener(this, holder, types));
            holder[0] = track(new AlertDialog.Builder(activity).setView(view).create());
            holder[0].show();
        });
    }

    /**
     * A second load while one is still running is dropped, runnable and all, because the
     * "settings" key is already taken.
     */
    private void loadSettings(Runnable then) {
        if (!busyActions.add("settings")) return;
        service.getSettings(groupNo, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                recordAction(HallChatRuntimeController.this, "settings");
                settings = (HallSettings) data;
                // The runnable is skipped when the activity is finishing, destroyed or the
                // controller has been released, so no dialog opens on a dead screen.
                if (isForeground(HallChatRuntimeController.this)) then.run();
            }

            @Override
            public void onFailure(ServiceError error) {
                recordAction(HallChatRuntimeController.this, "settings");
                applyTransferResult(HallChatRuntimeController.this, error);
            }
        });
    }

    /**
     * Each open builds a new popup with this controller as its ReportHost; a previous sheet is
     * dismissed first.
     */
    private void openReportHistory() {
        if (reportHistory != null) reportHistory.dismissSheet();
        reportHistory = new TaskPopup(activity, groupNo, service, this);
        reportHistory.show();
    }

    private void openHostSettings() {
        // The permission is checked again at tap time; after the host settings are saved the
        // runtime reloads through refreshData.
        if (canDoAction(this, "host_settings")) new HallHostSettingsController(activity, groupNo, service, this::refreshData).show();
    }

    /** The thanks card lives in the bar; the thanks button shows while the user may edit it. */
    private final class ThanksHost implements ThanksController.EditorHost {
        @Override
        public void saveRecord(String id, String recordId) {
        }

        /**
         * The parameter decides the thanks button's visibility: shown when the user may configure
         * thanks, hidden otherwise.
         */
        @Override
        public void setBusy(boolean canConfigure) {
            if (thanksButton != null) thanksButton.setVisibility(canConfigure ? View.VISIBLE : View.GONE);
        }

        @Override
        public void attachView(View view) {
            // A view that already has a parent is skipped, so a repeated attach does not fail on
            // adding the same view twice.
            if (bar != null && view.getParent() == null) bar.addView(view);
        }

        @Override
        public boolean isReady() {
            // The thanks controller treats the host as ready only while the hall is open and the
            // controller has not been released.
            return isQueueActionAllowed(HallChatRuntimeController.this);
        }
    }

    /** Managers get the group's cards to manage; members their own cards to use. */
    private void loadTopCards() {
        // Management wins: a user with "top_card_settings" always gets the managed list, even when
        // "my_top_cards" is granted too.
        if (!canDoAction(this, "top_card_settings")) {
            if (canDoAction(this, "my_top_cards") && busyActions.add("cards.mine")) {
                service.getMyTopCards(groupNo, new HallDataModel.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        recordAction(HallChatRuntimeController.this, "cards.mine");
                        // The list is shown only while the activity is still in the foreground;
                        // the key is freed either way.
                        if (isForeground(HallChatRuntimeController.this)) showTopCards(((HallRuntime.TopCardList) data).items);
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        recordAction(HallChatRuntimeController.this, "cards.mine");
                        applyTransferResult(HallChatRuntimeController.this, error);
                    }
                });
            }
            return;
        }
        // The managed list arrives through TopCardManageCallback, which receives this controller.
        if (!busyActions.add("cards.manage")) return;
        service.getManagedTopCards(groupNo, new TopCardManageCallback(this));
    }

    /** The group's cards by owner, type and expiry; a row edits or deletes, the buttons grant or clear. */
    private void showManagedCards(List<HallRuntime.TopCard> cards) {
        // Cards are grouped before display, so each row stands for one owner, type and expiry with
        // its count.
        List<TopCardUtil.CardGroup> groups = TopCardUtil.groupCards(cards);
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            TopCardUtil.CardGroup group = groups.get(i);
            // Each row reads owner · type · count · expiry, in the formats that TopCardUtil
            // produces.
            names[i] = group.ownerName + " · " + group.topTypeName + " · " + TopCardUtil.formatCardCount(group.cardCount())
                    + " · " + TopCardUtil.formatExpiry(group.expiresAt);
        }
        // The same dialog opens with an empty list too, so grant and clear stay reachable when
        // there are no cards yet.
        track(new AlertDialog.Builder(activity).setTitle(groups.isEmpty() ? "暂无置顶卡" : "置顶卡管理")
                .setItems(names, (d, which) -> manageCardGroup(groups.get(which)))
                .setPositiveButton("发放", (d, w) -> openGrant())
                .setNeutralButton("清空", (d, w) -> {
                    // Clear runs under its own key, and its success reloads the runtime through
                    // actionCallback.
                    if (busyActions.add("cards.clear")) service.clearTopCards(groupNo, actionCallback("cards.clear", "置顶卡已清空"));
                })
                .setNegativeButton("取消", null).show());
    }

    private void manageCardGroup(TopCardUtil.CardGroup group) {
        // The group's first card stands for the whole group: it is the one deleted by "删除一张" and
        // the one used by "使用".
        HallRuntime.TopCard first = (HallRuntime.TopCard) group.cards.get(0);
        List<String> names = new ArrayList<>();
        List<Runnable> picks = new ArrayList<>();
        names.add("编辑");
        // Edit loads the settings again first, so the sheet offers the current card types; a group
        // without top_card settings gets an empty type list.
        picks.add(() -> loadSettings(() -> TopCardEditSheet.show(activity, group, memberOptions(),
                settings.top_card == null ? Collections.<HallSettings.TopType>emptyList() : settings.top_card.types,
                (request, onDone) -> service.updateTopCards(groupNo, request, new TopCardEditCallback(this, onDone)))));
        names.add("删除一张");
        picks.add(() -> {
            if (busyActions.add("cards.delete")) service.deleteTopCard(groupNo, first.card_id, first.version, actionCallback("cards.delete", "置顶卡已删除"));
        });
        // "使用" appears only on my own card and only when it is usable at the device's current
        // time.
        if (uid.equals(first.owner_uid) && TopCardUtil.isUsableAt(first, System.currentTimeMillis())) {
            names.add("使用");
            picks.add(() -> useTopCard(first));
        }
        // names and picks are filled in step, so the tapped index runs the matching action.
        track(new AlertDialog.Builder(activity).setTitle(group.ownerName + " · " + group.topTypeName)
                .setItems(names.toArray(new String[0]), (d, which) -> picks.get(which).run())
                .setNegativeButton("取消", null).show());
    }

    /** Grant: owner, enabled type, count and expiry (permanent until a date is picked). */
    private void openGrant() {
        loadSettings(() -> {
            // Only enabled, non-null types are offered; labels is built from them, so both lists
            // share indexes.
            List<HallSettings.TopType> types = new ArrayList<>();
            for (HallSettings.TopType type : settings.top_card == null ? Collections.<HallSettings.TopType>emptyList() : settings.top_card.types) {
                if (type != null && type.enabled) types.add(type);
            }
            String[] labels = new String[types.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = types.get(i).name;
            List<SheetPickers.GroupOption> members = memberOptions();
            // One-slot arrays and a list hold the user's choices, so the click lambdas below can
            // write them and the submit can read them.
            String[] owner = {""};
            String[] expiry = {""};
            List<HallSettings.TopType> type = new ArrayList<>();
            int[] count = {1};
            BottomSheetDialog[] holder = new BottomSheetDialog[1];
            LinearLayout layout = PopupHelper.createContentLayout(activity);
            // holder[0] is assigned at the end of this runnable, before the sheet is on screen, so
            // the close lambda finds it set.
            PopupHelper.addTitle(layout, "发放置顶卡", v -> holder[0].dismiss());
            PopupHelper.ActionRow userRow = PopupHelper.addActionRow(layout, "用户", null);
            userRow.setText("请选择");
            userRow.layout.setOnClickListener(v -> SheetPickers.createSingleChoiceSheet(activity, "选择主播", "搜索", members, owner[0], picked -> {
                owner[0] = picked;
                // The row shows the label of the member whose value matches the pick.
                for (SheetPickers.GroupOption option : members) if (option.value.equals(picked)) userRow.setText(option.label);
            }));
            PopupHelper.ActionRow typeRow = PopupHelper.addActionRow(layout, "置顶卡类型", null);
            typeRow.setText("请选择");
            typeRow.layout.setOnClickListener(v -> TopCardDialogs.openTypePicker(activity, types, labels, type, typeRow, "置顶卡类型", null, null, v));
            // The stepper writes into count, which starts at one card.
            TopCardDialogs.addCountStepper(layout, count);
            PopupHelper.ActionRow expiryRow = PopupHelper.addActionRow(layout, "时间", null);
            expiryRow.setText("永久有效");
            // The date picker opens on today; it opens without its time panel when the start value
            // has no time part, and then returns a date only.
            String today = TopCardUtil.formatDay(System.currentTimeMillis());
            expiryRow.layout.setOnClickListener(v -> DateTimePickers.showDatePicker(activity, "选择时间", today, today, date -> {
                // The stored expiry is the end of the picked day, while the row shows the plain
                // date; until a date is picked expiry stays "" and the grant is permanent.
                expiry[0] = TopCardUtil.endOfDayIso(date);
                expiryRow.setText(date);
            }));
            TokenGate gate = new TokenGate();
            PopupHelper.addDualButtons(layout, "取消", v -> holder[0].dismiss(), "确定", v -> {
                // Both an owner and a type are required; the toast names what is missing, and the
                // sheet stays open.
                if (owner[0].isEmpty() || type.isEmpty()) {
                    showToast2(this, "请选择有效群成员和启用的置顶卡类型");
                    return;
                }
                long token = gate.nextToken();
                // A zero token stops the submit, so a tap that the gate does not accept sends
                // nothing.
                if (token == 0) return;
                // The permanent flag is derived from the expiry string: an empty expiry means no
                // date was picked.
                service.grantTopCards(groupNo, owner[0], type.get(0).type_id, count[0], expiry[0], expiry[0].isEmpty(), new HallDataModel.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The gate and token are handed back on both outcomes, together with the
                        // sheet layout and holder, and success is marked by the last argument.
                        TopCardDialogs.onGrantResult(gate, token, layout, holder, true);
                        showToast2(HallChatRuntimeController.this, "置顶卡已发放");
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        TopCardDialogs.onGrantResult(gate, token, layout, holder, false);
                        applyTransferResult(HallChatRuntimeController.this, error);
                    }
                });
            });
            holder[0] = PopupHelper.showBottomSheet(activity, layout);
        });
    }

    /** The group's members as the IM store holds them. */
    private List<SheetPickers.GroupOption> memberOptions() {
        List<SheetPickers.GroupOption> options = new ArrayList<>();
        for (com.beldalin.wukongim.entity.WKChannelMember member : com.beldalin.wukongim.WKIM.getInstance()
                .getChannelMembersManager().getMembers(groupNo, (byte) 2)) {
            // Skips null entries, members flagged as deleted and members without a uid.
            if (member == null || member.isDeleted != 0 || TextUtils.isEmpty(member.memberUID)) continue;
            // The label falls back to the uid when the member has no name.
            options.add(new SheetPickers.GroupOption(member.memberUID,
                    TextUtils.isEmpty(member.memberName) ? member.memberUID : member.memberName, ""));
        }
        return options;
    }

    private void showTopCards(List<HallRuntime.TopCard> cards) {
        // An empty list gives a toast instead of an empty dialog.
        if (cards.isEmpty()) {
            showToast2(this, "暂无置顶卡");
            return;
        }
        String[] names = new String[cards.size()];
        for (int i = 0; i < names.length; i++) {
            HallRuntime.TopCard card = cards.get(i);
            // Example: type name "A" with display name "B" gives "A（B）"; without a type name the
            // label starts with "置顶卡".
            names[i] = (TextUtils.isEmpty(card.top_type_name) ? "置顶卡" : card.top_type_name)
                    + (TextUtils.isEmpty(card.display_name) ? "" : "（" + card.display_name + "）");
        }
        track(new AlertDialog.Builder(activity).setTitle("置顶卡")
                .setItems(names, (d, which) -> useTopCard(cards.get(which)))
                .setNegativeButton("取消", null).show());
    }

    private void useTopCard(HallRuntime.TopCard card) {
        // The busy key includes the card id, so different cards can be used at the same time but
        // one card only once at a time.
        if (!isQueueActionAllowed(this) || !busyActions.add("card.use." + card.card_id)) return;
        service.useTopCard(groupNo, card.card_id, card.version, new TopCardUseCallback(this, card));
    }

    /**
     * Opens the report form for my uid only, with the current cycle's state or "" when there is no
     * cycle.
     */
    private void openReport(HallSettings.StatisticType type) {
        HallRuntime.Cycle cycle = currentCycle();
        Dialog dialog = ReportDialog.createReportDialog(activity, reportButton, service, groupNo, type,
                cycle == null ? "" : cycle.state, new ArrayList<>(), Collections.singletonList(uid), false,
                result -> {
                    showToast2(this, "报备已提交");
                    refreshData();
                });
        // The form builder may return null, and then nothing is shown or tracked.
        if (dialog != null) {
            track(dialog);
            dialog.show();
        }
    }

    private void loadTasks() {
        // Needs the "tasks" permission and a free "tasks" key; the loaded list replaces tasks
        // entirely.
        if (!canDoAction(this, "tasks") || !busyActions.add("tasks")) return;
        service.getMyTasks(groupNo, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                recordAction(HallChatRuntimeController.this, "tasks");
                tasks = (HallRuntime.TaskList) data;
                if (isForeground(HallChatRuntimeController.this)) showTasks();
            }

            @Override
            public void onFailure(ServiceError error) {
                recordAction(HallChatRuntimeController.this, "tasks");
                applyTransferResult(HallChatRuntimeController.this, error);
            }
        });
    }

    /** My tasks (a pending one opens its completion), then my removable progress records (revoke). */
    private void showTasks() {
        List<String> names = new ArrayList<>();
        List<Runnable> picks = new ArrayList<>();
        // Rows and actions are built in step; a completed task's row does nothing when tapped.
        for (HallRuntime.Task task : tasks.items) {
            boolean pending = "pending".equalsIgnoreCase(task.status);
            names.add("任务 " + TaskFormatter.trimTrailingZeros(task.task_value) + " · " + (pending ? "待完成" : "已完成"));
            picks.add(() -> {
                if (pending) confirmTask(task);
            });
        }
        for (HallRuntime.TaskProgress record : tasks.progress_records) {
            // Only records that TaskListMerger marks as removable get a revoke row.
            if (!TaskListMerger.isRemovable(record)) continue;
            names.add("撤销记录 " + TaskFormatter.trimTrailingZeros(record.task_value));
            picks.add(() -> mutateTasks("task.revoke", "已撤销", callback -> service.cancelMyTaskCompletion(groupNo,
                    record.progress_id, record.version, HallRequestPayloads.newRequestId(), callback)));
        }
        // The remaining total shows in the title only when the summary exists and formats to a
        // non-empty text.
        String remaining = tasks.summary == null ? "" : TaskFormatter.trimTrailingZeros(tasks.summary.remaining_total);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(names.isEmpty() ? "暂无任务" : "我的任务" + (remaining.isEmpty() ? "" : " · 剩余 " + remaining))
                .setItems(names.toArray(new String[0]), (d, which) -> picks.get(which).run())
                .setPositiveButton("报进度", (d, w) -> reportTaskProgress())
                .setNegativeButton("关闭", null);
        // The extra button appears only when the server reports more progress records.
        if (tasks.progress_records_has_more) builder.setNeutralButton("更多记录", (d, w) -> loadMoreProgress());
        track(builder.show());
    }

    /**
     * Builds its own buttons instead of dialog buttons, so a tap on "完成" does not close the
     * dialog: it stays open and locked while the request runs, and TaskCompleteCallback gets the
     * dialog and both buttons.
     */
    private void confirmTask(HallRuntime.Task task) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(dp(20), dp(16), dp(20), dp(8));
        TextView message = text(15, 0xFF252525);
        message.setText("确认已完成任务 " + TaskFormatter.trimTrailingZeros(task.task_value) + "？");
        view.addView(message);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.END);
        // The listeners are set only after the dialog is created, because both of them act on it.
        TextView cancel = button(row, "取消", null);
        TextView done = button(row, "完成", null);
        view.addView(row);
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity).setView(view).create();
        cancel.setOnClickListener(v -> dialog.dismiss());
        done.setOnClickListener(v -> {
            // The key is claimed before the dialog locks, so a second tap while the request runs
            // changes nothing.
            if (!busyActions.add("task.complete")) return;
            done.setEnabled(false);
            cancel.setEnabled(false);
            done.setAlpha(0.55f);
            cancel.setAlpha(0.55f);
            // Back presses and outside taps are blocked too, so the dialog cannot be closed while
            // the completion is in flight.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            service.completeMyTask(groupNo, task.task_id, task.version, HallRequestPayloads.newRequestId(),
                    new TaskCompleteCallback(this, "task.complete", dialog, done, cancel));
        });
        track(dialog).show();
    }

    /** Progress of my tasks: a value typed in, applied by the server to my pending tasks. */
    private void reportTaskProgress() {
        android.widget.EditText input = new android.widget.EditText(activity);
        // Accepts decimal numbers; the typed text is sent as it is, and an empty field sends "".
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint("进度数值");
        track(new AlertDialog.Builder(activity).setTitle("报进度").setView(input)
                .setPositiveButton("提交", (d, w) -> mutateTasks("task.progress", "进度已提交", callback ->
                        service.progressMyTasks(groupNo, "", input.getText().toString(), HallRequestPayloads.newRequestId(), callback)))
                .setNegativeButton("取消", null).show());
    }

    private void loadMoreProgress() {
        if (!busyActions.add("task.records")) return;
        // Continues from the cursor of the last loaded page; the new page is merged into tasks
        // rather than replacing it.
        service.getMyTaskProgressRecords(groupNo, tasks.progress_records_next_cursor, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                recordAction(HallChatRuntimeController.this, "task.records");
                tasks = TaskListMerger.mergePage(tasks, (HallRuntime.TaskProgressPage) data);
                if (isForeground(HallChatRuntimeController.this)) showTasks();
            }

            @Override
            public void onFailure(ServiceError error) {
                recordAction(HallChatRuntimeController.this, "task.records");
                applyTransferResult(HallChatRuntimeController.this, error);
            }
        });
    }

    /** Runs a task mutation; its result is merged into the list, which shows again. */
    private void mutateTasks(String key, String done, java.util.function.Consumer<HallDataModel.Callback> request) {
        if (!busyActions.add(key)) return;
        request.accept(new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                recordAction(HallChatRuntimeController.this, key);
                // The server's mutation result is merged into the held list, then the list reopens
                // and the bar reloads.
                tasks = TaskListMerger.applyMutation(tasks, (HallRuntime.TaskMutation) data);
                showToast2(HallChatRuntimeController.this, done);
                if (isForeground(HallChatRuntimeController.this)) showTasks();
                refreshData();
            }

            @Override
            public void onFailure(ServiceError error) {
                recordAction(HallChatRuntimeController.this, key);
                applyTransferResult(HallChatRuntimeController.this, error);
            }
        });
    }

    /** The cycle's task tiers on the value wheel (one per key, TaskOptionMerger); the pick joins or upgrades. */
    private void pickTaskOption() {
        HallRuntime.Cycle cycle = currentCycle();
        // Needs both a cycle and a context, since applying the pick relies on the context's server
        // time.
        if (cycle == null || context == null) return;
        chooseTier(cycle, "选择任务档位", option -> applyTaskOption(cycle, option));
    }

    private void chooseTier(HallRuntime.Cycle cycle, String title, java.util.function.Consumer<HallRuntime.TaskOption> then) {
        // The linked map keeps options in the order their keys first appear; a second option under
        // a key is merged with the first by TaskOptionMerger.
        java.util.Map<String, HallRuntime.TaskOption> byKey = new java.util.LinkedHashMap<>();
        TaskOptionMerger merger = new TaskOptionMerger();
        for (HallRuntime.TaskOption option : HallRuntimeLookup.listEnabledTaskOptions(cycle)) byKey.merge(option.key, option, merger);
        List<HallRuntime.TaskOption> options = new ArrayList<>(byKey.values());
        // With no options nothing opens and nothing is shown to the user.
        if (options.isEmpty()) return;
        List<String> labels = new ArrayList<>();
        for (HallRuntime.TaskOption option : options) {
            labels.add((TextUtils.isEmpty(option.name) ? "" : option.name + " ") + TaskFormatter.trimTrailingZeros(option.value));
        }
        // Starts at index 0, the wheel's own start, so confirming without scrolling picks the
        // first option.
        int[] picked = {0};
        HallTaskValueOptionsView wheel = new HallTaskValueOptionsView(activity, labels, 0, index -> picked[0] = index);
        wheel.setTag("hall-task-wheel");
        track(new AlertDialog.Builder(activity).setTitle(title).setView(wheel)
                .setPositiveButton("确定", (d, w) -> then.accept(options.get(picked[0])))
                .setNegativeButton("取消", null).show());
    }

    private void applyTaskOption(HallRuntime.Cycle cycle, HallRuntime.TaskOption option) {
        // HallQueueTaskAction decides, at the server's time, whether the pick is unavailable, a
        // new join or an upgrade of my existing membership.
        HallQueueTaskAction action = HallQueueTaskAction.resolve(cycle, uid, option.value, context.server_time, 0);
        if (action.kind == HallQueueTaskAction.Kind.UNAVAILABLE) {
            showToast2(this, action.message);
        } else if (action.kind == HallQueueTaskAction.Kind.JOIN) {
            if (!busyActions.add("queue.join")) return;
            // A task join sends the option's value with kind "task", while the upgrade below sends
            // the option's key.
            service.createCycleMember(groupNo, cycle.cycle_id, HallRequestPayloads.newRequestId(), "task", option.value,
                    uid, actionCallback("queue.join", "已排麦"));
        } else if (busyActions.add("queue.upgrade")) {
            // The upgrade carries both the queue version and the membership version, so the server
            // can refuse a request made against an older queue.
            service.upgradeCycleMembershipTask(groupNo, cycle.cycle_id, action.membership.membership_id, cycle.queue_version,
                    action.membership.version, option.key, actionCallback("queue.upgrade", "已升任务"));
        }
    }

    /** The cycle's members with the queue deadline; a row offers the moves the rules allow, 添加成员 the picker. */
    private void openQueue() {
        HallRuntime.Cycle cycle = currentCycle();
        if (cycle == null || context == null) return;
        List<HallRuntime.Membership> rows = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (HallRuntime.Membership m : cycle.memberships) {
            // Only eligible and standby members are listed; other states are left out of the
            // panel.
            if (m == null || !"eligible".equals(m.state) && !"standby".equals(m.state)) continue;
            rows.add(m);
            // Example: a standby member at position 3 reads "3. " followed by the member's
            // description and " · 候补".
            names.add(m.position + ". " + HallRuntimeLookup.describeMember(m) + ("standby".equals(m.state) ? " · 候补" : ""));
        }
        // The countdown is taken from the current gear at the server's time; its label is added to
        // the title only when it is non-empty.
        HallRuntimeClock.CountdownInfo clock = HallCycleTimes.clockFor(overview.current_gear, context.server_time, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("麦序 · 截止 " + HallCycleTimes.displayTime(overview.current_gear) + (TextUtils.isEmpty(clock.label) ? "" : " · " + clock.label))
                .setItems(names.toArray(new String[0]), (d, which) -> memberMoves(cycle, rows.get(which)))
                .setNegativeButton("关闭", null);
        // "添加成员" appears only when the context allows adding members at the server's time.
        if (HallRuntimeLookup.canAddMember(context, context.server_time, 0)) builder.setPositiveButton("添加成员", (d, w) -> pickMember(cycle));
        track(builder.show());
    }

    /** Upgrade, pass (transfer), fight and help, each as HallRuntimeLookup/HallRules allow for this row. */
    private void memberMoves(HallRuntime.Cycle cycle, HallRuntime.Membership m) {
        List<String> names = new ArrayList<>();
        List<Runnable> picks = new ArrayList<>();
        // A cycle without permissions counts as not allowing queueing yourself.
        boolean queueSelf = cycle.permissions != null && cycle.permissions.can_queue_self;
        if (HallRuntimeLookup.canPurchaseSlotAt(cycle, m, uid, context.server_time, 0)) {
            names.add("升任务");
            picks.add(() -> chooseTier(cycle, "升任务", option -> applyTaskOption(cycle, option)));
        }
        if (HallRuntimeLookup.canJoinQueue(cycle, m, uid, queueSelf)) {
            names.add("让麦");
            // The member list is read once, when the menu is built, and not again when the sheet
            // opens.
            List<SheetPickers.GroupOption> members = memberOptions();
            picks.add(() -> SheetPickers.createSingleChoiceSheet(activity, "让麦给", "搜索", members, "", other -> {
                // The target is checked again at pick time; a refused target gets a toast and no
                // request is sent.
                if (!HallRuntimeLookup.canAssignToOther(cycle, m, uid, other, queueSelf)) {
                    showToast2(this, "所选成员已在本轮麦序中");
                } else if (busyActions.add("queue.transfer")) {
                    // The last three values land in target_uid, away_no and away_version.
                    service.transferCycleMember(groupNo, cycle.cycle_id, m.membership_id, HallRequestPayloads.newRequestId(),
                            m.version, other, "", "", actionCallback("queue.transfer", "已让麦"));
                }
            }));
        }
        if (HallQueuePresentation.hasFightCandidates(cycle, m, uid)) {
            names.add("抢麦");
            picks.add(() -> chooseTier(cycle, "抢麦", option -> {
                // A fight sends the chosen option's key under its own "queue.fight" key.
                if (busyActions.add("queue.fight")) service.fightCycleMember(groupNo, cycle.cycle_id, m.membership_id,
                        HallRequestPayloads.newRequestId(), m.version, option.key, actionCallback("queue.fight", "已抢麦"));
            }));
        }
        // Help covers what is left of the member's task.
        String remaining = HallQueuePresentation.remainingValue(m.task, m.task_value);
        // Without the "help_task" permission no pending task is looked up, so the help row never
        // appears.
        HallRuntime.Task task = canDoAction(this, "help_task")
                ? HallRules.findPendingTask(cycle, m, cycle, uid, remaining, context.server_time, 0) : null;
        if (task != null) {
            names.add("助力任务");
            picks.add(() -> {
                if (busyActions.add("task.help")) service.helpTask(groupNo, task.task_id, m.uid, remaining, actionCallback("task.help", "已助力"));
            });
        }
        // With no allowed moves the user gets a toast instead of an empty menu.
        if (names.isEmpty()) {
            showToast2(this, "暂无可用操作");
            return;
        }
        track(new AlertDialog.Builder(activity).setTitle(HallRuntimeLookup.describeMember(m))
                .setItems(names.toArray(new String[0]), (d, which) -> picks.get(which).run())
                .setNegativeButton("取消", null).show());
    }

    /** MemberPicker over the group's members not in the queue; the pick joins with its reason (带走/补录). */
    private void pickMember(HallRuntime.Cycle cycle) {
        List<MemberPicker.Member> members = new ArrayList<>();
        for (SheetPickers.GroupOption option : memberOptions()) {
            HallRuntime.Membership m = HallRuntimeLookup.findCycleMembershipByUid(cycle, option.value);
            // Members already eligible or standby are left out; members with no membership or any
            // other state are offered.
            if (m == null || !"eligible".equals(m.state) && !"standby".equals(m.state)) {
                members.add(new MemberPicker.Member(option.value, option.label, ""));
            }
        }
        // The request callbacks need the picker, which exists only once show returns; the one-slot
        // array bridges that.
        MemberPicker[] picker = new MemberPicker[1];
        picker[0] = MemberPicker.show(activity, members, (memberId, reason) ->
                // addCycleMember's targetUid and baseVersion land in expected_version and target_uid.
                service.addCycleMember(groupNo, cycle.cycle_id, cycle.queue_version, memberId, reason,
                        HallRequestPayloads.newRequestId(), new HallDataModel.Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                // Success closes the picker and reloads; failure keeps it open
                                // with the error so the user can choose again.
                                picker[0].dismissDialog();
                                showToast2(HallChatRuntimeController.this, "已添加");
                                refreshData();
                            }

                            @Override
                            public void onFailure(ServiceError error) {
                                picker[0].showError(error == null || TextUtils.isEmpty(error.message) ? "添加失败，请重试" : error.message);
                                // A stale-state error also reloads the runtime, while the picker
                                // stays open.
                                if (error != null && error.needsReload()) refreshData();
                            }
                        }));
    }

    /** A thanks event (10200) of this group shows its effect over the screen once (MessageDeduplicator); a tap closes it. */
    private void onNewMessages(List<com.beldalin.wukongim.entity.WKMsg> messages) {
        for (com.beldalin.wukongim.entity.WKMsg msg : messages) {
            // Skips messages of other types, of other channels, or whose content is not a hall
            // event.
            if (msg.type != com.chat.hall.message.HallEventContent.CONTENT_TYPE || !groupNo.equals(msg.channelID) || !(msg.baseContentMsgModel instanceof com.chat.hall.message.HallEventContent)) continue;
            com.chat.hall.message.ThanksEvent event = ((com.chat.hall.message.HallEventContent) msg.baseContentMsgModel).thanksPresentation();
            long now = System.currentTimeMillis();
            // The deduplicator also receives whether the hall is open and the current time, which
            // both affect acceptance.
            if (event == null || !thanksEvents.tryAccept(event, isQueueActionAllowed(this), now)) continue;
            // The sequence is recorded before the foreground check, so an accepted event counts as
            // handled even when no effect is drawn.
            thanksEvents.updateSequence(event.thanksId, event.barrageGeneration);
            if (!isForeground(this)) continue;
            // Only one effect is shown at a time; a newer event replaces the older one.
            dismissThanksEffect();
            View effect = new HallThanksEffectView(activity, event, this::dismissThanksEffect);
            // The overlay goes on the window's decor view, so it covers the whole screen, the bar
            // included.
            effect.setTag("hall-thanks-effect");
            ((android.view.ViewGroup) activity.getWindow().getDecorView()).addView(effect, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            thanksEffect = effect;
        }
    }

    /**
     * The field is cleared before removal, so a second call, for example from the effect's own
     * close tap, finds nothing to remove.
     */
    private void dismissThanksEffect() {
        View effect = thanksEffect;
        thanksEffect = null;
        if (effect != null && effect.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) effect.getParent()).removeView(effect);
    }

    private Dialog track(Dialog dialog) {
        // Closed dialogs are pruned on every add, so the list holds only dialogs that are still
        // showing plus the new one.
        dialogs.removeIf(d -> !isDialogActive(d));
        dialogs.add(dialog);
        return dialog;
    }

    private void dismissAll() {
        // Iterates over a copy, so dismiss callbacks that open or track dialogs cannot disturb the
        // loop.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (isDialogActive(dialog)) dialog.dismiss();
        }
        dialogs.clear();
    }

    // --- static helpers of the panels and callbacks ---

    static void recordAction(HallChatRuntimeController c, String key) {
        // Frees an action key, so that action can run again; callbacks of every keyed action call
        // this on both outcomes.
        c.busyActions.remove(key);
    }

    static void dismissAllDialogs(HallChatRuntimeController c) {
        c.dismissAll();
    }

    static void showToast2(HallChatRuntimeController c, String message) {
        // No toast after release or once the activity is finishing or destroyed, and none for an
        // empty message.
        if (isForeground(c) && !TextUtils.isEmpty(message)) ToastHelper.getInstance().showToast(message);
    }

    /** Shows a failed action's message; a conflict or stale state reloads the runtime. */
    static void applyTransferResult(HallChatRuntimeController c, ServiceError error) {
        showToast2(c, error == null || TextUtils.isEmpty(error.message) ? "操作失败" : error.message);
        if (error != null && error.needsReload()) {
            // The flag is set before the reload, so TaskPopup can see it until a fresh context
            // clears it.
            c.reloadRequired = true;
            c.refreshData();
        }
    }

    static void applyList(HallChatRuntimeController c, List<HallRuntime.TopCard> cards) {
        // The managed list is drawn only while the activity is still in the foreground.
        if (isForeground(c)) c.showManagedCards(cards);
    }

    static boolean canDoAction(HallChatRuntimeController c, String action) {
        // Every feature check is false after release, whatever the overview says.
        return !c.released && HallRules.hasFeaturePermission(c.overview, action);
    }

    static boolean isQueueActionAllowed(HallChatRuntimeController c) {
        // The hall counts as open only with a loaded overview whose hall_enabled flag is set.
        return !c.released && c.overview != null && c.overview.hall_enabled;
    }

    static String getUserId(HallChatRuntimeController c) {
        return c.uid;
    }

    static boolean isResumed(HallChatRuntimeController c) {
        if (!isForeground(c)) return false;
        // An activity that is not a LifecycleOwner counts as resumed whenever it is in the
        // foreground.
        return !(c.activity instanceof LifecycleOwner)
                || ((LifecycleOwner) c.activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    static boolean isForeground(HallChatRuntimeController c) {
        // Foreground here means not released and an activity that is neither finishing nor
        // destroyed.
        return !c.released && c.activity != null && !c.activity.isFinishing() && !c.activity.isDestroyed();
    }

    static void reportStatistic(HallChatRuntimeController c, HallSettings.StatisticType type) {
        // Reached from the report type rows, which have already closed their sheet.
        if (isForeground(c) && type != null) c.openReport(type);
    }

    /** Of two options under one key the enabled one wins, then the lower sort order, then the first. */
    static HallRuntime.TaskOption chooseTaskOption(HallRuntime.TaskOption first, HallRuntime.TaskOption second) {
        // Example: a disabled first and an enabled second return the second; both enabled with
        // sort orders 3 and 1 return the second; equal sort orders keep the first.
        if (first.enabled != second.enabled) return first.enabled ? first : second;
        return second.sort_order < first.sort_order ? second : first;
    }

    static boolean isDialogActive(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    // --- TaskPopup.ReportHost ---

    @Override
    public boolean isAdmin() {
        HallRuntime.Permissions p = overview == null ? null : overview.permissions;
        // Owner and admin roles count as admin, and so does anyone allowed to manage the queue.
        return p != null && ("owner".equals(p.role) || "admin".equals(p.role) || p.can_manage_queue);
    }

    @Override
    public boolean canManageReports() {
        return overview != null && overview.permissions != null && overview.permissions.can_view_all_reports;
    }

    @Override
    public boolean isReloadRequired() {
        return reloadRequired;
    }

    @Override
    public boolean isHallOpen() {
        return isQueueActionAllowed(this);
    }

    @Override
    public boolean isAllScope() {
        // The all-reports scope is granted exactly when reports can be managed.
        return canManageReports();
    }

    /** The group's report types, each opening the report form. */
    @Override
    public void bindSettings(LinearLayout container, BottomSheetDialog[] dialogRef, HallSettings settings) {
        // The container is cleared first, so binding twice leaves no duplicate rows; null settings
        // leave it empty.
        container.removeAllViews();
        if (settings == null) return;
        for (HallSettings.StatisticType type : settings.report == null ? Collections.<HallSettings.StatisticType>emptyList() : settings.report.statistic_types) {
            // Only enabled, non-null types get a row.
            if (type == null || !type.enabled) continue;
            TextView row = text(14, 0xFF252525);
            row.setText(type.name);
            row.setPadding(0, dp(8), 0, dp(8));
            row.setOnClickListener(v -> {
                // The sheet closes before the report form opens, so the two never stack.
                if (dialogRef[0] != null) dialogRef[0].dismiss();
                reportStatistic(this, type);
            });
            container.addView(row);
        }
    }

    @Override
    public void showReport(HallRuntime.Report report) {
        // Example: display name "X", 2 reports and no deadline give "X，报备2次"; a deadline adds "，截止
        // " and its value.
        String message = (TextUtils.isEmpty(report.display_name) ? "" : report.display_name + "，")
                + "报备" + report.report_count + "次" + (TextUtils.isEmpty(report.deadline_at) ? "" : "，截止 " + report.deadline_at);
        track(new AlertDialog.Builder(activity).setTitle("我的报备").setMessage(message)
                .setPositiveButton("回厅", (d, w) -> {
                    // Returning to the hall uses the report's id and version, under its own busy
                    // key.
                    if (!busyActions.add("report.return")) return;
                    service.returnReport(groupNo, report.report_id, report.version, actionCallback("report.return", "已回厅"));
                })
                .setNegativeButton("关闭", null).show());
    }

    @Override
    public void showReportActions(ReportUtils.SubmissionRow row, Runnable refreshAll) {
        // The one action revokes the submission by id and version, and on success calls refreshAll
        // so the history rebuilds.
        track(new AlertDialog.Builder(activity).setTitle(row.title)
                .setItems(new String[]{"撤回报备"}, (d, which) -> service.revokeReportSubmission(groupNo, row.reportId, row.version, "",
                        new HallDataModel.Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                showToast2(HallChatRuntimeController.this, "已撤回");
                                refreshAll.run();
                            }

                            @Override
                            public void onFailure(ServiceError error) {
                                applyTransferResult(HallChatRuntimeController.this, error);
                            }
                        }))
                .setNegativeButton("取消", null).show());
    }

    @Override
    public void onRequestError(ServiceError error) {
        // Errors from the history popup go through the same toast-and-reload path as the bar's own
        // actions.
        applyTransferResult(this, error);
    }

    // --- ChatGuideController.GuideHost ---

    @Override
    public boolean isReady() {
        // The guide is ready only while the bar is on screen.
        return bar != null && bar.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isInteractive() {
        // Guide steps run only while the activity is at least resumed.
        return isResumed(this);
    }

    @Override
    public void prepare() {
        // Open dialogs are closed before a guide step, so the step is not hidden behind one.
        dismissAll();
    }

    @Override
    public View findView(String type) {
        // Maps a step type to the view it points at; "mention" and any unknown type point at the
        // whole bar.
        switch (type) {
            case "report":
                return reportButton;
            case "task":
                return joinButton;
            case "leave":
                return awayButton;
            default:
                return bar;
        }
    }

    @Override
    public String messageFor(String type) {
        // Every type has text; "mention" has its own message, yet findView points it at the bar.
        switch (type) {
            case "report":
                return "点这里报备，提交数值和截图";
            case "task":
                return "点这里排麦，加入当前麦序";
            case "leave":
                return "临时离开点这里，回来后再点一次";
            case "mention":
                return "在聊天里 @ 主持人可以直接找到他";
            default:
                return "这里显示当前档期和麦序";
        }
    }

    @Override
    public void onGuideHidden() {
    }

    private void resetListPadding() {
        View list = layout.getListView();
        // Only the top padding is reset, to 0; left, right and bottom stay as they were.
        if (list != null) list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(activity);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    /**
     * Each button is appended to the given row, so buttons appear in the order they are created.
     */
    private TextView button(LinearLayout row, String label, View.OnClickListener listener) {
        TextView view = text(13, 0xFF3F7CF5);
        view.setText(label);
        view.setPadding(0, dp(6), dp(16), dp(6));
        view.setOnClickListener(listener);
        row.addView(view);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density and rounds. Example: density 2.75 turns dp(12)
        // into 33.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
