/*
 * Builds and runs a group settings screen inside a host's four section views. It shows a room
 * profile row, a queue-mode switch card, public join and leave notice settings, and collapsible
 * queue, top-card and report sections. attachViews installs the containers and calls reloadAll,
 * which fetches profile, settings and public setting in parallel and chains an options fetch after
 * settings; a response is dropped unless its request id is still current. Render methods rebuild a
 * container from the cached fields, and each edit takes a busy key and passes a permission check,
 * sends a versioned write, stores the returned object and redraws. A throttled failure starts a
 * five second cooldown, and a timer reloads every minute while the queue container is attached.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.SectionViews;
import com.chat.base.endpoint.entity.ManagedConnection;
import com.chat.base.ui.components.SwitchView;
import com.chat.hall.data.HallOptions;
import com.chat.hall.data.HallPublicSetting;
import com.chat.hall.data.HallResponses;
import com.chat.hall.data.HallRoomProfile;
import com.chat.hall.data.HallSettings;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.chat.hall.service.HallRequestPayloads;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import app.hall.module.ResIdConstants;

import utils.ToastHelper;

/**
 * Holds the cached server objects and the UI state for one host tag. open starts a reload only
 * when the body view is attached, and close makes pending load responses stale and cancels every
 * task posted on the handler.
 */
public class GroupSettingsPanel implements ManagedConnection {
    /**
     * Names that no statistic item may take. isDuplicateName compares them after the same trim,
     * whitespace-collapse and lower-case normalization that it applies to user input.
     */
    private static final Set<String> reservedNames = new HashSet<>(Arrays.asList("普通麦序", "主持麦序", "通宵麦序", "黑麦", "全麦", "收光", "任务"));
    private final SectionViews host;
    private final Context context;
    private final HallDataModel hallApi;
    /**
     * Bound to the main looper, so the periodic refresh and the post-cooldown redraw run on the UI
     * thread. close removes every message and callback queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Keys of write operations that are currently in flight
    private final Set<String> busyKeys = new HashSet<>();
    /**
     * The four containers are created once in the constructor and moved into the host's header,
     * body, footer and content views by attachViews. Render methods only empty and refill them and
     * never replace them.
     */
    private final LinearLayout profileContainer;
    private final LinearLayout queueContainer;
    private final LinearLayout publicContainer;
    private final LinearLayout sectionsContainer;
    /**
     * A private preferences file holds which collapsible sections are expanded.
     */
    private final SharedPreferences prefs;
    /**
     * Built from the current account uid and the host tag, so each account keeps separate
     * accordion state for each group.
     */
    private final String accordionKey;
    /**
     * Runs every 60 seconds while active. It skips the reload while any write is in flight, so
     * fresh data does not race a pending response, but it reschedules itself either way until
     * active turns false.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!active) return;
            if (busyKeys.isEmpty()) reloadAll();
            handler.postDelayed(this, 60_000L);
        }
    };

    /**
     * Last accepted responses. Renderers read these and treat null as loading or failed, depending
     * on whether the matching error field is set.
     */
    private HallRoomProfile roomProfile;
    private HallSettings settings;
    private HallPublicSetting publicSetting;
    private HallOptions options;
    /**
     * Error from the last failed load of each kind. reloadAll clears all four at the start of
     * every reload.
     */
    private ServiceError profileError;
    private ServiceError queueError;
    private ServiceError publicError;
    private ServiceError optionsError;
    /**
     * Set only when settings failed with a fatal code. It keeps the queue and public containers
     * hidden, even if the public setting arrives later, until the next reload clears it.
     */
    private boolean settingsUnavailable;
    /**
     * True between the queue container's attach and detach events and false after close. The
     * refresh task stops rescheduling once it is false.
     */
    private boolean active;
    // Incremented on every reload so that responses of older requests are ignored
    private int requestId;
    /**
     * elapsedRealtime milliseconds until which tryAcquireBusy refuses writes. It is zero at start,
     * so isInCooldown is false until a throttled error sets it.
     */
    private long cooldownUntil;

    /**
     * Only creates the containers and derives the preference key. Nothing is attached to the host
     * or loaded until attachViews runs.
     */
    public GroupSettingsPanel(SectionViews host) {
        this.host = host;
        context = host.getBodyView().getContext();
        hallApi = new HallDataModel();
        profileContainer = HallViewFactory.createVerticalLayout(context);
        queueContainer = HallViewFactory.createVerticalLayout(context);
        publicContainer = HallViewFactory.createVerticalLayout(context);
        sectionsContainer = HallViewFactory.createVerticalLayout(context);
        prefs = context.getSharedPreferences("hall_group_settings_ui", Context.MODE_PRIVATE);
        accordionKey = "group_settings_accordion:" + AppConfig.getInstance().getUid() + ":" + host.getTag();
    }

    @Override
    public void open() {
        // Opening before the body view is attached does nothing. In that case the first load comes
        // from attachViews.
        if (host.getBodyView().isAttachedToWindow()) reloadAll();
    }

    @Override
    public void close() {
        // Clearing active stops the refresh task from rescheduling. Bumping requestId makes every
        // load callback still in flight see a stale id and return without touching state or views.
        active = false;
        requestId++;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before anything can be seen, because the containers only enter the host here. It
     * also registers the attach listener, shows placeholders and starts the first load.
     */
    public void attachViews() {
        replaceChildView(host.getHeaderView(), profileContainer);
        replaceChildView(host.getBodyView(), queueContainer);
        replaceChildView(host.getFooterView(), publicContainer);
        replaceChildView(host.getContentView(), sectionsContainer);
        // The refresh timer follows the queue container's window attachment, not open and close.
        queueContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                active = true;
                // Removing any queued copy first keeps a second attach from starting a second
                // timer.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 60_000L);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                active = false;
                handler.removeCallbacks(refreshTask);
            }
        });
        resetPanels();
        reloadAll();
    }

    /**
     * Drops whatever the host view showed before and adds the child at full width with wrapped
     * height.
     */
    private void replaceChildView(ViewGroup parent, View child) {
        parent.removeAllViews();
        parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Placeholders before the first response: a profile row without profile data, a loading card
     * for the queue switch, loading text for public settings, and sections hidden until settings
     * report queue mode on.
     */
    private void resetPanels() {
        profileContainer.removeAllViews();
        profileContainer.addView(HallViewFactory.createRoomItemView(context, host.getTag(), null, true, null));
        queueContainer.removeAllViews();
        ViewGroup card = HallViewFactory.createCardLayout(context);
        card.addView(HallViewFactory.createTipView(context, context.getString(ResIdConstants.loading), false));
        queueContainer.addView(card);
        publicContainer.removeAllViews();
        publicContainer.addView(HallViewFactory.createTipView(context, "正在加载群公共设置…", false));
        sectionsContainer.removeAllViews();
        sectionsContainer.setVisibility(View.GONE);
    }

    private void reloadAll() {
        // Takes a new request id and clears every error field but keeps the cached objects, so old
        // content stays visible until each response replaces it. The three requests go out
        // together, and their callbacks may arrive in any order.
        int id = ++requestId;
        settingsUnavailable = false;
        queueError = null;
        publicError = null;
        optionsError = null;
        profileError = null;
        hallApi.getRoomProfile(host.getTag(), new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Each callback compares its captured id with the current one. A later reload or
                // close changes requestId and turns this response into a no-op.
                if (id != requestId) return;
                roomProfile = (HallRoomProfile) data;
                refreshProfileSection();
            }

            @Override
            public void onFailure(ServiceError error) {
                if (id != requestId) return;
                roomProfile = null;
                profileError = error;
                refreshProfileSection();
            }
        });
        hallApi.getSettings(host.getTag(), new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (id != requestId) return;
                settings = (HallSettings) data;
                // An earlier fatal failure may have hidden these containers, so a successful load
                // shows them again.
                queueContainer.setVisibility(View.VISIBLE);
                publicContainer.setVisibility(View.VISIBLE);
                // Tells the host whether queue mode is on. A missing queue_mode counts as off.
                host.dispatchVisibility(settings.queue_mode != null && settings.queue_mode.enabled);
                refreshQueueSection();
                // Options are requested only after settings, so their version can be checked
                // against settings.options_version. The same id is passed on, so this chained
                // response is also dropped if it becomes stale.
                loadOptionsFor(id, settings.options_version);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (id != requestId) return;
                settings = null;
                // Options are cleared with settings because permission checks combine both
                // objects.
                options = null;
                queueError = error;
                host.dispatchVisibility(false);
                // The fatal codes (permission denied, not a member, group not found) hide all
                // three settings containers. Any other failure shows an error card with a retry
                // row.
                if (isFatalError(error)) {
                    settingsUnavailable = true;
                    queueContainer.removeAllViews();
                    queueContainer.setVisibility(View.GONE);
                    publicContainer.removeAllViews();
                    publicContainer.setVisibility(View.GONE);
                    sectionsContainer.removeAllViews();
                    sectionsContainer.setVisibility(View.GONE);
                } else {
                    refreshQueueSection();
                    refreshSections();
                }
            }
        });
        hallApi.getPublicSetting(host.getTag(), new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (id != requestId) return;
                publicSetting = (HallPublicSetting) data;
                refreshPublicSection();
            }

            @Override
            public void onFailure(ServiceError error) {
                if (id != requestId) return;
                publicSetting = null;
                publicError = error;
                refreshPublicSection();
            }
        });
    }

    /**
     * Second stage of a reload. It fetches options and redraws the queue, public and sections
     * areas, because permission checks and option-gated rows depend on options.
     */
    private void loadOptionsFor(int id, String optionsVersion) {
        hallApi.getOptions(host.getTag(), new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (id != requestId) return;
                HallOptions loaded = (HallOptions) data;
                // When settings carried a version and the options report a different one, options
                // are discarded and a locally built error is shown instead. For example, settings
                // at "7" and options at "6" leave options null. A null settings version accepts
                // any options.
                if (optionsVersion != null && !optionsVersion.equals(loaded.options_version)) {
                    options = null;
                    optionsError = new ServiceError(0, 0, "HALL_OPTIONS_VERSION_MISMATCH", "字段配置版本不一致，请重试", "", null);
                } else options = loaded;
                refreshQueueSection();
                refreshPublicSection();
                refreshSections();
            }

            @Override
            public void onFailure(ServiceError error) {
                if (id != requestId) return;
                options = null;
                optionsError = error;
                refreshQueueSection();
                refreshSections();
            }
        });
    }

    /**
     * Redraws from cached data without any request. Error handling uses it, and so does the timer
     * that fires when a cooldown ends.
     */
    private void refreshAll() {
        refreshQueueSection();
        refreshPublicSection();
        refreshSections();
    }

    /**
     * Has three outcomes: hidden on a fatal profile error, a card with the loading text or the
     * error message, or the full room row whose click opens the profile screen.
     */
    private void refreshProfileSection() {
        profileContainer.removeAllViews();
        if (roomProfile == null) {
            if (profileError != null && isFatalError(profileError)) {
                profileContainer.setVisibility(View.GONE);
                return;
            }
            profileContainer.setVisibility(View.VISIBLE);
            ViewGroup card = HallViewFactory.createCardLayout(context);
            card.addView(HallViewFactory.createTipView(context, profileError == null ? "正在加载群资料…" : profileError.message, profileError != null));
            profileContainer.addView(card);
            return;
        }
        profileContainer.setVisibility(View.VISIBLE);
        // The click handler is attached only when profile data is present. The placeholder row
        // from resetPanels passes null instead.
        profileContainer.addView(HallViewFactory.createRoomItemView(context, host.getTag(), roomProfile, true, this::openRoomProfile));
    }

    private void onProfileRetry(View ignored) {
        reloadAll();
    }

    private void openRoomProfile(View ignored) {
        // The host tag is passed as the "group_no" extra.
        Intent intent = new Intent(context, HallRoomProfileActivity.class);
        intent.putExtra("group_no", host.getTag());
        context.startActivity(intent);
    }

    /**
     * onQueueModeChanged also calls this to put the switch back to the cached state when a toggle
     * is refused or is waiting for confirmation.
     */
    private void refreshQueueSection() {
        queueContainer.removeAllViews();
        if (settingsUnavailable) {
            queueContainer.setVisibility(View.GONE);
            return;
        }
        queueContainer.setVisibility(View.VISIBLE);
        if (settings == null) {
            ViewGroup card = HallViewFactory.createCardLayout(context);
            String text = queueError == null ? context.getString(ResIdConstants.loading) : queueError.message;
            card.addView(HallViewFactory.createTipView(context, text, queueError != null));
            if (queueError != null) {
                card.addView(HallViewFactory.createArrowValueItem(context, context.getString(ResIdConstants.retry), "", true, this::onQueueRetry));
            }
            queueContainer.addView(card);
            return;
        }
        boolean enabled = settings.queue_mode != null && settings.queue_mode.enabled;
        // The switch is disabled while a write of any kind is pending or a cooldown runs, not only
        // during mode writes.
        boolean canToggle = canToggleQueueMode() && busyKeys.isEmpty() && !isInCooldown();
        ViewGroup card = HallViewFactory.createCardLayout(context);
        String queueLabel = context.getString(ResIdConstants.queueMode);
        HallViewFactory.SwitchRow queueRow = HallViewFactory.createSwitchItem(context, queueLabel, enabled, canToggle, this::onQueueModeSwitch);
        card.addView(queueRow.layout);
        // Options errors are shown here as well as in the sections area, because sections stay
        // hidden while queue mode is off.
        if (optionsError != null) {
            card.addView(HallViewFactory.createTipView(context, optionsError.message, true));
            card.addView(HallViewFactory.createArrowValueItem(context, context.getString(ResIdConstants.retry), "", true, this::onOptionsRetry));
        }
        queueContainer.addView(card);
    }

    private void onQueueRetry(View ignored) {
        reloadAll();
    }

    private void onOptionsRetry(View ignored) {
        reloadAll();
    }

    /**
     * Shows a loading or error state until the public setting arrives, then builds two switch
     * rows, each optionally followed by a text row that isOptionEnabled allows.
     */
    private void refreshPublicSection() {
        publicContainer.removeAllViews();
        if (settingsUnavailable) {
            publicContainer.setVisibility(View.GONE);
            return;
        }
        publicContainer.setVisibility(View.VISIBLE);
        if (publicSetting == null) {
            String text = publicError == null ? "正在加载群公共设置…" : publicError.message;
            publicContainer.addView(HallViewFactory.createTipView(context, text, publicError != null));
            if (publicError != null) publicContainer.addView(HallViewFactory.createArrowValueItem(context, context.getString(ResIdConstants.retry), "", true, this::onPublicRetry));
            return;
        }
        // The rows can be edited only with both permission flags and write capability, no pending
        // "public." write and no cooldown. Each row is also disabled while its own key is busy.
        boolean publicEnabled = canEditPublic() && !hasPublicPermission() && !isInCooldown();
        HallViewFactory.SwitchRow join = HallViewFactory.createSwitchItem(context, "群成员进群提醒", publicSetting.member_join_notice_enabled, publicEnabled && !isBusy("public.join"), this::onJoinNoticeSwitch);
        publicContainer.addView(join.layout);
        if (isOptionEnabled("public.welcome_text")) {
            publicContainer.addView(HallViewFactory.createDividerView(context));
            publicContainer.addView(HallViewFactory.createArrowValueItem(context, "进群欢迎词", publicSetting.welcome_text, publicEnabled && !isBusy("public.welcome"), this::editWelcomeText));
        }
        publicContainer.addView(HallViewFactory.createDividerView(context));
        HallViewFactory.SwitchRow leave = HallViewFactory.createSwitchItem(context, "群成员退群提醒", publicSetting.member_leave_notice_enabled, publicEnabled && !isBusy("public.leave"), this::onLeaveNoticeSwitch);
        publicContainer.addView(leave.layout);
        if (isOptionEnabled("public.member_leave_notice_text")) {
            publicContainer.addView(HallViewFactory.createDividerView(context));
            // A null or blank leave text shows a default label. The edit dialog also starts from
            // that same label.
            String text = publicSetting.member_leave_notice_text == null || publicSetting.member_leave_notice_text.trim().isEmpty() ? "退出群聊" : publicSetting.member_leave_notice_text;
            publicContainer.addView(HallViewFactory.createArrowValueItem(context, "退群提醒词", text, publicEnabled && !isBusy("public.leave_text"), view -> editLeaveNoticeText(text, view)));
        }
    }

    private void onPublicRetry(View ignored) {
        reloadAll();
    }

    /**
     * Sections exist only while queue mode is on. When options are missing, one card with a tip
     * and a full-reload retry row replaces all three sections.
     */
    private void refreshSections() {
        sectionsContainer.removeAllViews();
        if (settings == null || settings.queue_mode == null || !settings.queue_mode.enabled) {
            sectionsContainer.setVisibility(View.GONE);
            return;
        }
        sectionsContainer.setVisibility(View.VISIBLE);
        if (options == null) {
            ViewGroup card = HallViewFactory.createCardLayout(context);
            card.addView(HallViewFactory.createTipView(context, optionsError == null ? "正在加载字段配置…" : optionsError.message, optionsError != null));
            card.addView(HallViewFactory.createArrowValueItem(context, context.getString(ResIdConstants.retry), "", true, this::onProfileRetry));
            sectionsContainer.addView(card);
            return;
        }
        // Each render method appends its own header and returns early when its part of settings is
        // null.
        renderQueueSection();
        renderTopCardSection();
        renderReportSection();
    }

    /**
     * The whole queue section is omitted unless all four queue parts are present, since the fill
     * methods dereference them without checks.
     */
    private void renderQueueSection() {
        if (settings.queue == null || settings.queue.publish_insert == null || settings.queue.repair_queue == null || settings.queue.other == null) return;
        boolean canEdit = canEditQueue();
        // The section and its three sub-sections read their expanded flag from preferences on
        // every render. The toggle callbacks flip the flag and render again.
        HallViewFactory.ExpandableRow section = HallViewFactory.createDividedSection(context, context.getString(ResIdConstants.queueRules), isSectionExpanded("queue"), this::toggleQueueSection);
        ViewGroup body = section.body;
        // The copy row also needs copy permission and copy capability. It is disabled while a
        // lookup or copy write holds "queue.copy".
        ViewGroup copyCard = HallViewFactory.wrapInCard(context, HallViewFactory.createArrowValueItem(context, "引用其他厅规则", "", canEdit && canCopyQueue() && !isBusy("queue.copy"), view -> pickCopySource()));
        body.addView(copyCard);
        HallViewFactory.ExpandableRow publish = HallViewFactory.createCollapsibleSection(context, "发麦&插队规则", isSectionExpanded("queue-publish"), this::toggleQueuePublish);
        fillPublishSettings(publish.body, canEdit);
        body.addView(publish.header);
        HallViewFactory.ExpandableRow repair = HallViewFactory.createCollapsibleSection(context, "补麦&排麦规则", isSectionExpanded("queue-repair"), this::toggleQueueRepair);
        fillRepairSettings(repair.body, canEdit);
        body.addView(repair.header);
        HallViewFactory.ExpandableRow other = HallViewFactory.createCollapsibleSection(context, "其他设置", isSectionExpanded("queue-other"), this::toggleQueueOther);
        fillOtherSettings(other.body, canEdit);
        body.addView(other.header);
        sectionsContainer.addView(section.header);
    }

    /**
     * Value rows can be edited only when canEdit holds and no "queue." write is pending, the same
     * rule addSwitchRow applies to switches. Rows behind isOptionEnabled appear only when their
     * key is allowed.
     */
    private void fillPublishSettings(LinearLayout body, boolean canEdit) {
        HallSettings.PublishInsert s = settings.queue.publish_insert;
        addSwitchRow(body, "打指定人", s.fight_enabled, canEdit, "publish_insert", "fight_enabled");
        body.addView(HallViewFactory.createDividerView(context));
        // A missing task assignment or item list counts as zero configured items.
        int count = s.task_assignment == null || s.task_assignment.items == null ? 0 : s.task_assignment.items.size();
        body.addView(HallViewFactory.createArrowValueItem(context, "任务分值配置", "已配置 " + count + " 个", canEdit && !isBusy("queue.task_assignment"), view -> onTaskAssignmentClick(s, view)));
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "发麦序@所有人", s.mention_all_on_publish, canEdit, "publish_insert", "mention_all_on_publish");
        body.addView(HallViewFactory.createDividerView(context));
        body.addView(HallViewFactory.createLabeledValueItem(context, "麦序开始时间", "", formatMinutes(s.publish_start_minute), canEdit && !hasQueuePermission(), view -> editPublishStart(s, view)));
        body.addView(HallViewFactory.createDividerView(context));
        body.addView(HallViewFactory.createLabeledValueItem(context, "麦序结束时间", "麦序开始后", formatMinutes(s.publish_end_minute), canEdit && !hasQueuePermission(), view -> editPublishEnd(s, view)));
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "插队开关", s.insert_enabled, canEdit, "publish_insert", "insert_enabled");
        if (isOptionEnabled("queue.publish_insert.insert_deadline_minute")) {
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createLabeledValueItem(context, "插队截止时间", "", formatMinutes(s.insert_deadline_minute), canEdit && !hasQueuePermission(), view -> editInsertDeadline(s, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createArrowValueItem(context, "插队类型", displayInsertType(s.insert_type), canEdit && !hasQueuePermission(), view -> pickInsertType(s, view)));
        }
        body.addView(HallViewFactory.createDividerView(context));
        body.addView(HallViewFactory.createValueItem(context, "任务值", formatDecimal(s.task_value), canEdit && !hasQueuePermission(), view -> editTaskValue(s, view)));
        if (isOptionEnabled("queue.publish_insert.insert_min_value")) {
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "插队最低值", formatDecimal(s.insert_min_value), canEdit && !hasQueuePermission(), view -> editInsertMin(s, view)));
        }
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "截止后不更新任务", s.stop_task_update_after_deadline, canEdit, "publish_insert", "stop_task_update_after_deadline");
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "任务累积", s.task_accumulation_enabled, canEdit, "publish_insert", "task_accumulation_enabled");
    }

    /**
     * Builds the repair rules from the cached repair_queue. The speed-priority and overdue-repair
     * groups of rows appear only when their option keys are enabled.
     */
    private void fillRepairSettings(LinearLayout body, boolean canEdit) {
        HallSettings.RepairQueue r = settings.queue.repair_queue;
        body.addView(HallViewFactory.createLabeledValueItem(context, "任务取排时间", "麦序开始后", formatMinutes(r.task_cancel_minute), canEdit && !hasQueuePermission(), view -> editTaskCancelMinute(r, view)));
        body.addView(HallViewFactory.createDividerView(context));
        body.addView(HallViewFactory.createLabeledValueItem(context, "普通取排时间", "麦序开始后", formatMinutes(r.normal_cancel_minute), canEdit && !hasQueuePermission(), view -> editNormalCancelMinute(r, view)));
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "取麦序顺延", r.queue_delay_enabled, canEdit, "repair_queue", "queue_delay_enabled");
        body.addView(HallViewFactory.createDividerView(context));
        body.addView(HallViewFactory.createValueItem(context, "排麦人数", String.valueOf(r.queue_size), canEdit && !hasQueuePermission(), view -> editQueueSize(r, view)));
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "手速置顶开关", r.speed_priority_enabled, canEdit, "repair_queue", "speed_priority_enabled");
        if (isOptionEnabled("queue.repair_queue.speed_priority_count")) {
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "手速置顶人数", String.valueOf(r.speed_priority_count), canEdit && !hasQueuePermission(), view -> editSpeedPriorityCount(r, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "手速任务值", formatDecimal(r.speed_priority_task_value), canEdit && !hasQueuePermission(), view -> editSpeedTaskValue(r, view)));
            body.addView(HallViewFactory.createDividerView(context));
            addSwitchRow(body, "随机取手速", r.random_speed_pick_enabled, canEdit, "repair_queue", "random_speed_pick_enabled");
        }
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "启用超时任务补排（2）", r.repair_limit_enabled, canEdit, "repair_queue", "repair_limit_enabled");
        if (isOptionEnabled("queue.repair_queue.repair_deadline_minute")) {
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createLabeledValueItem(context, "任务补排开始分钟", "", formatMinutes(r.repair_deadline_minute), canEdit && !hasQueuePermission(), view -> editRepairDeadline(r, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "任务补排任务值", formatDecimal(r.overdue_repair_task_value), canEdit && !hasQueuePermission(), view -> editOverdueRepairValue(r, view)));
        }
    }

    /**
     * Builds the remaining queue rules from the cached other group. Each optional block is
     * controlled by its own option key.
     */
    private void fillOtherSettings(LinearLayout body, boolean canEdit) {
        HallSettings.Other o = settings.queue.other;
        addSwitchRow(body, "连排开关", o.continuous_queue_enabled, canEdit, "other", "continuous_queue_enabled");
        if (isOptionEnabled("queue.other.task_continuous_enabled")) {
            body.addView(HallViewFactory.createDividerView(context));
            addSwitchRow(body, "任务连排", o.task_continuous_enabled, canEdit, "other", "task_continuous_enabled");
            body.addView(HallViewFactory.createDividerView(context));
            addSwitchRow(body, "手速连排", o.normal_continuous_enabled, canEdit, "other", "normal_continuous_enabled");
        }
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "买8", o.buy8_enabled, canEdit, "other", "buy8_enabled");
        if (isOptionEnabled("queue.other.buy8_deadline_minute")) {
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createLabeledValueItem(context, "截止时间", "麦序开始后", formatMinutes(o.buy8_deadline_minute), canEdit && !hasQueuePermission(), view -> editBuy8Deadline(o, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "任务最低值", formatDecimal(o.buy8_min_value), canEdit && !hasQueuePermission(), view -> editBuy8MinValue(o, view)));
        }
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "买9", o.buy9_enabled, canEdit, "other", "buy9_enabled");
        if (isOptionEnabled("queue.other.buy9_deadline_minute")) {
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createLabeledValueItem(context, "截止时间", "麦序开始后", formatMinutes(o.buy9_deadline_minute), canEdit && !hasQueuePermission(), view -> editBuy9Deadline(o, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "任务最低值", formatDecimal(o.buy9_min_value), canEdit && !hasQueuePermission(), view -> editBuy9MinValue(o, view)));
        }
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "是否可以代排麦", o.substitution_enabled, canEdit, "other", "substitution_enabled");
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "是否可以转麦序", o.queue_transfer_enabled, canEdit, "other", "queue_transfer_enabled");
        body.addView(HallViewFactory.createDividerView(context));
        addSwitchRow(body, "报备回厅（4）", o.report_return_enabled, canEdit, "other", "report_return_enabled");
        if (isOptionEnabled("queue.other.report_return_minutes")) {
            body.addView(HallViewFactory.createDividerView(context));
            // Return minutes are formatted inline and not through formatMinutes, but the output
            // has the same shape.
            body.addView(HallViewFactory.createLabeledValueItem(context, "回厅时间", "", o.report_return_minutes + " 分", canEdit && !hasQueuePermission(), view -> editReportMinutes(o, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "同时报备人数", String.valueOf(o.report_concurrent_limit), canEdit && !hasQueuePermission(), view -> editReportConcurrent(o, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createValueItem(context, "每人限制次数", String.valueOf(o.report_per_user_limit), canEdit && !hasQueuePermission(), view -> editReportPerUser(o, view)));
            body.addView(HallViewFactory.createDividerView(context));
            body.addView(HallViewFactory.createArrowValueItem(context, "报备未归提示词", o.report_reminder_text, canEdit && !hasQueuePermission(), view -> onReportReminderClick(o, view)));
        }
    }

    /**
     * Builds the top-card section: a card with the add row, the total limit and two switches, then
     * one card for each configured type, or an empty-state tip.
     */
    private void renderTopCardSection() {
        if (settings.top_card == null) return;
        boolean canEdit = canEditTopCard();
        HallViewFactory.ExpandableRow section = HallViewFactory.createDividedSection(context, context.getString(ResIdConstants.topCard), isSectionExpanded("top-card"), this::toggleTopCard);
        ViewGroup body = section.body;
        HallSettings.TopCard topCard = settings.top_card;
        boolean canEditTypes = canViewTopCards();
        // Without a configured limit there is no cap. With max_items 5 and five types, the add row
        // turns into a disabled limit label.
        int max = options.child_resources == null || options.child_resources.top_card_types == null ? Integer.MAX_VALUE : options.child_resources.top_card_types.max_items;
        // Adding also needs a non-null type list, so a null list disables the add row while the
        // empty-state tip is shown below it.
        boolean canAdd = canEditTypes && !hasTopPermission() && topCard.types != null && topCard.types.size() < max;
        ViewGroup card = HallViewFactory.createCardLayout(context);
        card.addView(HallViewFactory.createArrowValueItem(context, "添加置顶卡", canAdd ? "添加" : "已达上限", canAdd, view -> onAddTopCard(view)));
        card.addView(HallViewFactory.createDividerView(context));
        card.addView(HallViewFactory.createValueItem(context, "置顶卡数量", String.valueOf(topCard.total_limit), canEdit && !hasTopPermission(), view -> editTopTotal(topCard, view)));
        card.addView(HallViewFactory.createDividerView(context));
        addTopSwitchRow(card, "发放置顶卡", topCard.grant_enabled, "grant_enabled");
        card.addView(HallViewFactory.createDividerView(context));
        addTopSwitchRow(card, "未使用成功返还置顶卡", topCard.refund_unused, "refund_unused");
        body.addView(card);
        if (topCard.types != null && !topCard.types.isEmpty()) {
            for (HallSettings.TopType type : topCard.types) {
                // The description joins validity days, maximum amount, auto-grant count and a
                // disabled marker when the type is off.
                String desc = "有效期" + type.valid_days + "天 · 最大" + type.amount + "张 · 自动发放" + type.default_grant + "张" + (type.enabled ? "" : " · 已停用");
                ViewGroup item = HallViewFactory.wrapInCard(context, HallViewFactory.createEditableItem(context, type.name, null, desc, formatDecimal(type.weight), canEditTypes && !hasTopPermission(), view -> onEditTopType(type, view), view -> confirmDeleteTopType(type, view)));
                body.addView(item);
            }
        } else {
            body.addView(HallViewFactory.wrapInCard(context, HallViewFactory.createTipView(context, "暂无置顶卡类型", false)));
        }
        sectionsContainer.addView(section.header);
    }

    /**
     * Builds the report section: one card with the add row followed by a row for each statistic
     * type, or an empty-state tip.
     */
    private void renderReportSection() {
        if (settings.report == null) return;
        HallViewFactory.ExpandableRow section = HallViewFactory.createDividedSection(context, context.getString(ResIdConstants.reportStatistics), isSectionExpanded("report"), this::toggleReport);
        ViewGroup body = section.body;
        ViewGroup card = HallViewFactory.createCardLayout(context);
        HallSettings.Report report = settings.report;
        // The same no-cap rule as for top-card types: a missing child resource config leaves the
        // limit at Integer.MAX_VALUE.
        int max = options.child_resources == null || options.child_resources.statistic_types == null ? Integer.MAX_VALUE : options.child_resources.statistic_types.max_items;
        boolean canAdd = canViewStatistics() && !hasReportPermission() && report.statistic_types != null && report.statistic_types.size() < max;
        card.addView(HallViewFactory.createArrowValueItem(context, "报备统计", canAdd ? "添加" : "已达上限", canAdd, view -> openStatisticCreator(view)));
        if (report.statistic_types != null && !report.statistic_types.isEmpty()) {
            for (HallSettings.StatisticType type : report.statistic_types) {
                card.addView(HallViewFactory.createDividerView(context));
                // The same check is repeated for each item, so all items become read-only together
                // while any "report." write is pending.
                boolean editable = canViewStatistics() && !hasReportPermission();
                card.addView(HallViewFactory.createEditableItem(context, type.name, StatisticHelper.screenshotLabel(type), StatisticHelper.describeStatistic(type), null, editable, view -> onEditStatistic(type, view), view -> confirmDeleteStatistic(type, view)));
            }
        } else {
            card.addView(HallViewFactory.createTipView(context, "暂无报备统计项", false));
        }
        body.addView(card);
        sectionsContainer.addView(section.header);
    }

    /**
     * Holds "queue.copy" during the group lookup, so the copy row is disabled and repeat taps are
     * refused. Both callbacks release the key before any dialog opens.
     */
    private void pickCopySource() {
        if (!canCopyQueue() || !tryAcquireBusy("queue.copy")) return;
        refreshSections();
        hallApi.getManagedGroups("", new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                releaseBusyKey("queue.copy");
                HallResponses.ManagedGroups groups = (HallResponses.ManagedGroups) data;
                List<HallResponses.ManagedGroup> options = new ArrayList<>();
                if (groups.items != null) {
                    for (HallResponses.ManagedGroup item : groups.items) {
                        // Candidates leave out null entries, the current group and groups whose
                        // queue mode is off.
                        if (item != null && !host.getTag().equals(item.group_no) && item.queue_mode_enabled) options.add(item);
                    }
                }
                if (options.isEmpty()) {
                    showError("没有可引用的已开启排档模式厅");
                    refreshSections();
                    return;
                }
                String[] names = new String[options.size()];
                for (int i = 0; i < options.size(); i++) {
                    HallResponses.ManagedGroup item = options.get(i);
                    // Labels are the name followed by the group number in full-width parentheses,
                    // and they share indexes with the options list so the chosen index maps back
                    // to its group.
                    names[i] = item.name + "（" + item.group_no + "）";
                }
                new AlertDialog.Builder(context)
                        .setTitle("引用其他厅规则")
                        .setItems(names, (dialog, which) -> confirmCopyGroup(options.get(which)))
                        .setNegativeButton("取消", null)
                        .show();
                refreshSections();
            }

            @Override
            public void onFailure(ServiceError error) {
                releaseBusyKey("queue.copy");
                onOperationResult(error, false);
                refreshSections();
            }
        });
    }

    /**
     * Runs after the confirm dialog and takes "queue.copy" again. The payload names the source
     * group and its queue version, this group's queue version, and the three rule groups to
     * overwrite.
     */
    private void copyQueueFromGroup(HallResponses.ManagedGroup source) {
        if (!tryAcquireBusy("queue.copy")) return;
        JSONObject payload = HallRequestPayloads.buildRuleGroupsRequest(source.group_no, source.queue_version, settings.queue.version, Arrays.asList("publish_insert", "repair_queue", "other"));
        refreshSections();
        hallApi.copyQueue(host.getTag(), payload, new QueueCallback(this));
    }

    private void toggleQueueSection() { toggleSection("queue"); }
    private void toggleQueuePublish() { toggleSection("queue-publish"); }
    private void toggleQueueRepair() { toggleSection("queue-repair"); }
    private void toggleQueueOther() { toggleSection("queue-other"); }
    private void toggleReport() { toggleSection("report"); }
    private void toggleTopCard() { toggleSection("top-card"); }

    // Expanded sections are stored per account and group as a comma separated list
    private void toggleSection(String type) {
        Set<String> expanded = loadExpandedSections();
        if (!expanded.add(type)) expanded.remove(type);
        prefs.edit().putString(accordionKey, TextUtils.join(",", expanded)).apply();
        refreshSections();
    }

    /**
     * An empty or missing value gives an empty set, so every section starts collapsed.
     */
    private Set<String> loadExpandedSections() {
        String raw = prefs.getString(accordionKey, "");
        Set<String> result = new HashSet<>();
        if (raw == null || raw.isEmpty()) return result;
        result.addAll(Arrays.asList(raw.split(",")));
        return result;
    }

    /**
     * Reads preferences on every call, so each render sees the latest toggle.
     */
    private boolean isSectionExpanded(String type) { return loadExpandedSections().contains(type); }
    private void onQueueModeSwitch(SwitchView view, boolean checked) { onQueueModeChanged(checked); }
    private void onAddTopCard(View view) {
        // Opens the type dialog with no existing type and the current task assignment. The JSON
        // result goes to createTopFromObject.
        TopTypeDialogs.showTopTypeDialog(context, null, options, getTaskAssignment(), data -> createTopFromObject((JSONObject) data));
    }

    /**
     * A null or empty version is sent as "0".
     */
    private String defaultVersion(String value) { return value == null || value.isEmpty() ? "0" : value; }
    private void setQueueModeOff() { setQueueMode(false); }

    /**
     * A refused toggle only redraws, which puts the switch back. Turning off first redraws to undo
     * the switch and asks for confirmation, and only the confirm action sends the write. Turning
     * on sends the write at once.
     */
    private void onQueueModeChanged(boolean enabled) {
        if (!canToggleQueueMode() || !busyKeys.isEmpty() || isInCooldown()) {
            refreshQueueSection();
            return;
        }
        if (!enabled) {
            refreshQueueSection();
            HallViewFactory.showConfirmDialog(context, "关闭排档模式", context.getString(ResIdConstants.closeQueueModeMessage), this::setQueueModeOff);
            return;
        }
        setQueueMode(true);
    }

    private void setQueueMode(boolean enabled) {
        // Requires that no write of any kind is pending, then holds "mode" so the switch stays
        // disabled until the response.
        if (!busyKeys.isEmpty() || !tryAcquireBusy("mode")) return;
        refreshQueueSection();
        hallApi.updateMode(host.getTag(), defaultVersion(settings.queue_mode == null ? null : settings.queue_mode.version), enabled, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                releaseBusyKey("mode");
                HallResponses.ModeUpdate updated = (HallResponses.ModeUpdate) data;
                // The returned queue_mode replaces the cached one only when present. The full
                // reload that follows refreshes everything else.
                if (updated.queue_mode != null) settings.queue_mode = updated.queue_mode;
                settings.config_version = updated.config_version;
                host.dispatchVisibility(enabled);
                showError(enabled ? "已开启排档模式" : "已关闭排档模式");
                reloadAll();
            }

            @Override
            public void onFailure(ServiceError error) {
                releaseBusyKey("mode");
                // Passes true for reload, so a failed mode change always ends in reloadAll.
                onOperationResult(error, true);
            }
        });
    }

    /**
     * Dereferences options without a check. It is only reached from rows that render after options
     * have loaded.
     */
    private HallOptions.IntegerOption getMinuteOption() { return options.numbers == null ? null : options.numbers.minute; }
    /**
     * Maps one known value to a display label and shows any other value raw.
     */
    private String displayInsertType(String value) { return "max_task_value".equals(value) ? "最大任务翻倍插队" : value; }
    /**
     * Appends a space and a unit suffix, so 45 becomes "45" followed by the suffix.
     */
    private String formatMinutes(int minutes) { return minutes + " 分"; }
    /**
     * Returns a new empty assignment when any link in the chain is missing, so the dialogs always
     * receive an object.
     */
    private HallSettings.TaskAssignment getTaskAssignment() { return settings == null || settings.queue == null || settings.queue.publish_insert == null || settings.queue.publish_insert.task_assignment == null ? new HallSettings.TaskAssignment() : settings.queue.publish_insert.task_assignment; }

    // Shows whole numbers with one decimal place, falls back to the raw text if it is not a number
    private String formatDecimal(String value) {
        try {
            // Worked cases: "3.00" strips to "3" with scale 0 and becomes "3.0"; "12.500" becomes
            // "12.5"; "1E+2" has scale -2 and becomes "100.0". A null value makes the constructor
            // throw, which the catch turns into an empty string.
            BigDecimal decimal = new BigDecimal(value).stripTrailingZeros();
            return (decimal.scale() <= 0 ? decimal.setScale(1) : decimal).toPlainString();
        } catch (RuntimeException e) {
            return value == null ? "" : value;
        }
    }

    private void onTaskAssignmentClick(HallSettings.PublishInsert publish, View view) {
        // The dialog gets the current assignment and the option limits, and its result is saved
        // through saveTaskAssignment.
        TopTypeDialogs.showTaskAssignmentDialog(context, publish.task_assignment, options.task_assignment, data -> saveTaskAssignment((HallSettings.TaskAssignment) data));
    }

    private void pickInsertType(HallSettings.PublishInsert publish, View view) {
        // Offers options.enums.insert_type with the current value preselected. The choice is saved
        // as a single publish_insert field.
        HallViewFactory.showSingleChoiceDialog(context, "插队类型", options.enums.insert_type, publish.insert_type, this::saveInsertType);
    }

    private void saveInsertType(String value) { saveOption("queue.insert_type", "publish_insert", "insert_type", value); }

    /**
     * Every queue switch is saved under a key of the form "queue.<group>.<field>", for example
     * "queue.repair_queue.queue_delay_enabled", and is locked while any "queue." write is pending.
     */
    private void addSwitchRow(LinearLayout parent, String label, boolean checked, boolean canEdit, String group, String field) {
        parent.addView(HallViewFactory.createSwitchItem(context, label, checked, canEdit && !hasQueuePermission(), (view, value) -> onSwitchChanged(group, field, view, value)).layout);
    }

    /**
     * Top-card switches use "top.<field>" keys and are locked while any "top." write is pending.
     */
    private void addTopSwitchRow(ViewGroup parent, String label, boolean checked, String field) {
        parent.addView(HallViewFactory.createSwitchItem(context, label, checked, canEditTopCard() && !hasTopPermission(), (view, value) -> onTopSwitchChanged(field, view, value)).layout);
    }

    private void onSwitchChanged(String group, String field, SwitchView view, boolean checked) {
        saveOption("queue." + group + "." + field, group, field, checked);
    }

    private void onTopSwitchChanged(String field, SwitchView view, boolean checked) {
        saveTopCardField("top." + field, field, checked);
    }

    /**
     * Bounds come from the option, or from 0 to Integer.MAX_VALUE without one. validate returns an
     * empty string for accepted text and a message otherwise. Text outside int range fails
     * parseInt and gets the invalid-integer message.
     */
    private void showIntegerInput(String title, int current, HallOptions.IntegerOption option, IntConsumer consumer) {
        int min = option == null ? 0 : option.min;
        int max = option == null ? Integer.MAX_VALUE : option.max;
        HallViewFactory.showInputDialog(context, title, String.valueOf(current), 12, false, new HallViewFactory.InputValidator() {
            @Override
            public String validate(String value) {
                try {
                    int parsed = Integer.parseInt(value);
                    return parsed >= min && parsed <= max ? "" : "请输入 " + min + "～" + max + " 之间的整数";
                } catch (NumberFormatException e) {
                    return "请输入有效整数";
                }
            }

            @Override
            public void save(String value) {
                // Parses the text again, relying on validate having accepted it.
                consumer.accept(Integer.parseInt(value));
            }
        });
    }

    /**
     * Bounds come from options.numbers.decimal, or from 0 to 99999999.99 when it is missing. At
     * most two decimal places are accepted.
     */
    private void showDecimalInput(String title, String current, Consumer<String> consumer) {
        HallOptions.DecimalOption option = options.numbers == null ? null : options.numbers.decimal;
        BigDecimal min = option == null ? BigDecimal.ZERO : new BigDecimal(option.min);
        BigDecimal max = option == null ? new BigDecimal("99999999.99") : new BigDecimal(option.max);
        HallViewFactory.showInputDialog(context, title, current, 20, false, new HallViewFactory.InputValidator() {
            @Override
            public String validate(String value) {
                try {
                    BigDecimal parsed = new BigDecimal(value);
                    return parsed.scale() <= 2 && parsed.compareTo(min) >= 0 && parsed.compareTo(max) <= 0 ? ""
                            : "请输入 " + String.valueOf(min) + "～" + String.valueOf(max) + " 之间、最多两位小数的数值";
                } catch (NumberFormatException e) {
                    return "请输入有效数值";
                }
            }

            @Override
            public void save(String value) {
                // Pads the value to exactly two decimals, so "5" is saved as "5.00" and "1.5" as
                // "1.50". UNNECESSARY cannot throw here because validate already limited the scale
                // to 2.
                consumer.accept(new BigDecimal(value).setScale(2, RoundingMode.UNNECESSARY).toPlainString());
            }
        });
    }

    private void editPublishStart(HallSettings.PublishInsert publish, View view) {
        showIntegerInput("麦序开始时间", publish.publish_start_minute, getMinuteOption(), minute -> savePublishStart(publish, minute));
    }

    /**
     * Checked against the cached end before any request. With an end of 120, a start of 120 or
     * more is rejected with a toast and nothing is sent.
     */
    private void savePublishStart(HallSettings.PublishInsert publish, int minute) {
        if (minute >= publish.publish_end_minute) {
            showError("开始分钟必须小于结束分钟");
            return;
        }
        saveOption("queue.publish_start", "publish_insert", "publish_start_minute", minute);
    }

    private void editPublishEnd(HallSettings.PublishInsert publish, View view) {
        showIntegerInput("麦序结束时间", publish.publish_end_minute, getMinuteOption(), minute -> savePublishEnd(publish, minute));
    }

    /**
     * The mirror check: with a start of 30, an end of 30 or less is rejected.
     */
    private void savePublishEnd(HallSettings.PublishInsert publish, int minute) {
        if (minute <= publish.publish_start_minute) {
            showError("结束分钟必须大于开始分钟");
            return;
        }
        saveOption("queue.publish_end", "publish_insert", "publish_end_minute", minute);
    }

    private void editInsertDeadline(HallSettings.PublishInsert publish, View view) {
        showIntegerInput("插队截止时间", publish.insert_deadline_minute, getMinuteOption(), this::saveInsertDeadline);
    }

    private void saveInsertDeadline(int minute) { saveOption("queue.insert_deadline", "publish_insert", "insert_deadline_minute", minute); }
    private void editTaskCancelMinute(HallSettings.RepairQueue repair, View view) { showIntegerInput("任务取排时间", repair.task_cancel_minute, getMinuteOption(), this::saveTaskCancel); }
    private void saveTaskCancel(int minute) { saveOption("queue.task_cancel", "repair_queue", "task_cancel_minute", minute); }
    private void editNormalCancelMinute(HallSettings.RepairQueue repair, View view) { showIntegerInput("普通取排时间", repair.normal_cancel_minute, getMinuteOption(), this::saveNormalCancelMinute); }
    private void saveNormalCancelMinute(int minute) { saveOption("queue.normal_cancel", "repair_queue", "normal_cancel_minute", minute); }
    private void editQueueSize(HallSettings.RepairQueue repair, View view) { showIntegerInput("排麦人数", repair.queue_size, options.numbers == null ? null : options.numbers.queue_size, this::saveQueueSize); }
    private void saveQueueSize(int size) { saveOption("queue.queue_size", "repair_queue", "queue_size", size); }
    private void editSpeedPriorityCount(HallSettings.RepairQueue repair, View view) { showIntegerInput("手速置顶人数", repair.speed_priority_count, options.numbers == null ? null : options.numbers.speed_priority_count, count -> saveSpeedCount(repair, count)); }
    /**
     * Checked against the cached queue_size. A size of 8 rejects 9, and 8 is accepted.
     */
    private void saveSpeedCount(HallSettings.RepairQueue repair, int count) {
        if (count > repair.queue_size) {
            showError("手速置顶人数不能大于排麦人数");
            return;
        }
        saveOption("queue.speed_count", "repair_queue", "speed_priority_count", count);
    }
    private void editSpeedTaskValue(HallSettings.RepairQueue repair, View view) { showDecimalInput("手速任务值", repair.speed_priority_task_value, this::saveSpeedTaskValue); }
    private void saveSpeedTaskValue(String value) { saveOption("queue.speed_value", "repair_queue", "speed_priority_task_value", value); }
    private void editRepairDeadline(HallSettings.RepairQueue repair, View view) { showIntegerInput("任务补排开始分钟", repair.repair_deadline_minute, getMinuteOption(), this::saveOverdueRepairDeadline); }
    private void saveOverdueRepairDeadline(int minute) { saveOption("queue.repair_deadline", "repair_queue", "repair_deadline_minute", minute); }
    private void editOverdueRepairValue(HallSettings.RepairQueue repair, View view) { showDecimalInput("任务补排任务值", repair.overdue_repair_task_value, this::saveOverdueRepairValue); }
    private void saveOverdueRepairValue(String value) { saveOption("queue.overdue_repair", "repair_queue", "overdue_repair_task_value", value); }
    private void editTaskValue(HallSettings.PublishInsert publish, View view) { showDecimalInput("任务值", publish.task_value, this::saveTaskValue); }
    private void saveTaskValue(String value) { saveOption("queue.task_value", "publish_insert", "task_value", value); }
    private void editInsertMin(HallSettings.PublishInsert publish, View view) { showDecimalInput("插队最低值", publish.insert_min_value, value -> validateInsertMin(publish, value)); }
    /**
     * Compared with the cached task_value. A task value of 10.00 rejects 10.01, and an equal value
     * is accepted.
     */
    private void validateInsertMin(HallSettings.PublishInsert publish, String value) {
        if (new BigDecimal(value).compareTo(new BigDecimal(publish.task_value)) > 0) {
            showError("插队最低值不能大于默认任务值");
            return;
        }
        saveOption("queue.insert_min", "publish_insert", "insert_min_value", value);
    }
    private void editBuy8Deadline(HallSettings.Other other, View view) { showIntegerInput("买8截止时间", other.buy8_deadline_minute, getMinuteOption(), this::saveBuy8Deadline); }
    private void saveBuy8Deadline(int minute) { saveOption("queue.buy8_deadline", "other", "buy8_deadline_minute", minute); }
    private void editBuy8MinValue(HallSettings.Other other, View view) { showDecimalInput("买8任务最低值", other.buy8_min_value, this::saveBuy8MinValue); }
    private void saveBuy8MinValue(String value) { saveOption("queue.buy8_value", "other", "buy8_min_value", value); }
    private void editBuy9Deadline(HallSettings.Other other, View view) { showIntegerInput("买9截止时间", other.buy9_deadline_minute, getMinuteOption(), this::saveBuy9Deadline); }
    private void saveBuy9Deadline(int minute) { saveOption("queue.buy9_deadline", "other", "buy9_deadline_minute", minute); }
    private void editBuy9MinValue(HallSettings.Other other, View view) { showDecimalInput("买9任务最低值", other.buy9_min_value, this::saveBuy9MinValue); }
    private void saveBuy9MinValue(String value) { saveOption("queue.buy9_value", "other", "buy9_min_value", value); }
    private void editReportMinutes(HallSettings.Other other, View view) { showIntegerInput("回厅时间", other.report_return_minutes, options.numbers == null ? null : options.numbers.report_return_minutes, this::saveReportMinutes); }
    private void saveReportMinutes(int minute) { saveOption("queue.report_minutes", "other", "report_return_minutes", minute); }
    private void editReportConcurrent(HallSettings.Other other, View view) { showIntegerInput("同时报备人数", other.report_concurrent_limit, options.numbers == null ? null : options.numbers.report_concurrent_limit, count -> saveReportConcurrent(other, count)); }
    /**
     * The concurrent limit may not fall below the per-user limit. With a per-user limit of 3, a
     * concurrent value of 2 is rejected.
     */
    private void saveReportConcurrent(HallSettings.Other other, int count) {
        if (count < other.report_per_user_limit) {
            showError("同时报备人数不能小于每人限制次数");
            return;
        }
        saveOption("queue.report_concurrent", "other", "report_concurrent_limit", count);
    }
    private void editReportPerUser(HallSettings.Other other, View view) { showIntegerInput("每人限制次数", other.report_per_user_limit, options.numbers == null ? null : options.numbers.report_per_user_limit, count -> validateReportPerUser(other, count)); }
    /**
     * The per-user limit may not exceed the cached concurrent limit. With a concurrent limit of 5,
     * a per-user value of 6 is rejected.
     */
    private void validateReportPerUser(HallSettings.Other other, int count) {
        if (count > other.report_concurrent_limit) {
            showError("每人限制次数不能大于同时报备人数");
            return;
        }
        saveOption("queue.report_per_user", "other", "report_per_user_limit", count);
    }
    private void editTopTotal(HallSettings.TopCard topCard, View view) { showIntegerInput("置顶卡数量", topCard.total_limit, options.numbers == null ? null : options.numbers.top_total_limit, this::saveTopTotal); }
    private void saveTopTotal(int total) { saveTopCardField("top.total", "total_limit", total); }

    private void onReportReminderClick(HallSettings.Other other, View view) {
        editReportReminder(other.report_reminder_text);
    }

    private void saveTaskAssignment(HallSettings.TaskAssignment assignment) {
        // The whole assignment is converted by fastjson and sent under task_assignment inside the
        // publish_insert group.
        JSONObject payload = new JSONObject(true);
        payload.put("task_assignment", JSON.toJSON(assignment));
        saveQueueSetting("queue.task_assignment", "publish_insert", payload);
    }

    /**
     * Builds an ordered {group: {field: value}} body. For example, saveQueueSize(8) sends
     * {"repair_queue":{"queue_size":8}}.
     */
    private void saveOption(String key, String group, String field, Object value) {
        JSONObject payload = new JSONObject(true);
        payload.put(field, value);
        saveQueueSetting(key, group, payload);
    }

    /**
     * A refused edit, from missing permission or a busy key, only redraws, so a flipped switch
     * goes back to the cached value.
     */
    private void saveQueueSetting(String key, String group, JSONObject payload) {
        if (canEditQueue() && tryAcquireBusy(key)) {
            JSONObject body = new JSONObject(true);
            body.put(group, payload);
            refreshSections();
            // Sends the cached queue version, or "0" when it is missing.
            hallApi.updateQueue(host.getTag(), defaultVersion(settings.queue.version), body, new HallDataModel.Callback() {
                @Override
                public void onSuccess(Object data) {
                    HallResponses.QueueUpdate updated = (HallResponses.QueueUpdate) data;
                    // The response replaces the whole queue object, so values the server changed
                    // as a side effect are shown too.
                    settings.queue = updated.queue;
                    settings.config_version = updated.config_version;
                    releaseBusyKey(key);
                    refreshSections();
                }

                @Override
                public void onFailure(ServiceError error) {
                    releaseBusyKey(key);
                    onOperationResult(error, error.needsReload());
                    refreshSections();
                }
            });
            return;
        }
        refreshSections();
    }

    /**
     * Holds the given top key, sends a single field with the cached top_card version as is, and
     * lets topCallback store the returned top card.
     */
    private void saveTopCardField(String key, String field, Object value) {
        if (canEditTopCard() && tryAcquireBusy(key)) {
            JSONObject payload = new JSONObject(true);
            payload.put(field, value);
            refreshSections();
            hallApi.updateTopCard(host.getTag(), settings.top_card.version, payload, topCallback(key));
        }
    }

    /**
     * Used for all four public rows. The response replaces the whole public setting, including its
     * version and permissions.
     */
    private void savePublicSetting(String key, JSONObject payload) {
        if (canEditPublic() && tryAcquireBusy(key)) {
            refreshPublicSection();
            hallApi.updatePublicSetting(host.getTag(), defaultVersion(publicSetting.version), payload, new HallDataModel.Callback() {
                @Override
                public void onSuccess(Object data) {
                    publicSetting = (HallPublicSetting) data;
                    releaseBusyKey(key);
                    refreshPublicSection();
                }

                @Override
                public void onFailure(ServiceError error) {
                    releaseBusyKey(key);
                    onOperationResult(error, error.needsReload());
                    refreshPublicSection();
                }
            });
            return;
        }
        refreshPublicSection();
    }

    /**
     * Shared by create, update and delete of statistic types. Success stores the returned report
     * and config version. Failure reloads only when the error asks for it.
     */
    private HallDataModel.Callback reportCallback(String key) {
        return new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                HallResponses.ReportUpdate updated = (HallResponses.ReportUpdate) data;
                settings.report = updated.report;
                settings.config_version = updated.config_version;
                releaseBusyKey(key);
                refreshSections();
            }

            @Override
            public void onFailure(ServiceError error) {
                releaseBusyKey(key);
                onOperationResult(error, error.needsReload());
                refreshSections();
            }
        };
    }

    /**
     * The top-card counterpart of reportCallback, shared by field edits and type create, update
     * and delete.
     */
    private HallDataModel.Callback topCallback(String key) {
        return new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                HallResponses.TopUpdate updated = (HallResponses.TopUpdate) data;
                settings.top_card = updated.top_card;
                settings.config_version = updated.config_version;
                releaseBusyKey(key);
                refreshSections();
            }

            @Override
            public void onFailure(ServiceError error) {
                releaseBusyKey(key);
                onOperationResult(error, error.needsReload());
                refreshSections();
            }
        };
    }

    private void onJoinNoticeSwitch(SwitchView view, boolean checked) {
        JSONObject payload = new JSONObject(true);
        payload.put("member_join_notice_enabled", checked);
        savePublicSetting("public.join", payload);
    }

    private void editWelcomeText(View view) {
        // The maximum length comes from options when present, otherwise 255.
        int max = options != null && options.text != null && options.text.welcome_text != null ? options.text.welcome_text.max_length : 255;
        HallViewFactory.showInputDialog(context, "进群欢迎词", publicSetting.welcome_text, max, true, new HallViewFactory.InputValidator() {
            @Override
            public String validate(String value) {
                // Blank input is rejected, and the length limit applies to the untrimmed text,
                // while the trimmed text is what gets saved.
                if (value == null || value.trim().isEmpty()) return "请输入欢迎词";
                if (value.length() > max) return "文本过长";
                return "";
            }

            @Override
            public void save(String value) {
                JSONObject payload = new JSONObject(true);
                payload.put("welcome_text", value.trim());
                savePublicSetting("public.welcome", payload);
            }
        });
    }

    private void onLeaveNoticeSwitch(SwitchView view, boolean checked) {
        JSONObject payload = new JSONObject(true);
        payload.put("member_leave_notice_enabled", checked);
        savePublicSetting("public.leave", payload);
    }

    private void editLeaveNoticeText(String current, View view) {
        // Missing options or text options fall back to a 255-character limit, the same as the
        // welcome text.
        HallOptions.TextOption option = options == null || options.text == null ? null : options.text.member_leave_notice_text;
        int max = option == null ? 255 : option.max_length;
        HallViewFactory.showInputDialog(context, "退群提醒词", current, max, true, new HallViewFactory.InputValidator() {
            @Override
            public String validate(String value) {
                if (value == null || value.trim().isEmpty()) return "请输入退群提醒词";
                if (value.length() > max) return "文本过长";
                return "";
            }

            @Override
            public void save(String value) {
                JSONObject payload = new JSONObject(true);
                payload.put("member_leave_notice_text", value.trim());
                savePublicSetting("public.leave_text", payload);
            }
        });
    }

    /**
     * Trims, collapses runs of whitespace and lower-cases with the root locale, so "  Foo   Bar "
     * becomes "foo bar". Null becomes empty.
     */
    private String normalizeName(String value) {
        if (value == null) return "";
        return value.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * An empty name never counts as a duplicate. Reserved names are checked first, then the other
     * statistic types. An update passes the item's own id, so the item is not compared with its
     * old name.
     */
    private boolean isDuplicateName(String targetTypeId, String name) {
        String clean = normalizeName(name);
        if (clean.isEmpty()) return false;
        for (String reserved : reservedNames) if (normalizeName(reserved).equals(clean)) return true;
        if (settings == null || settings.report == null || settings.report.statistic_types == null) return false;
        for (HallSettings.StatisticType item : settings.report.statistic_types) {
            if (item != null && !TextUtils.equals(targetTypeId, item.type_id) && normalizeName(item.name).equals(clean)) return true;
        }
        return false;
    }

    private void openStatisticCreator(View view) { TopTypeDialogs.showStatisticDialog(context, null, options, data -> createReportFromObject((JSONObject) data)); }
    private void onEditStatistic(HallSettings.StatisticType type, View view) { TopTypeDialogs.showStatisticDialog(context, type, options, data -> updateStatisticFromObject(type, (JSONObject) data)); }
    private void confirmDeleteStatistic(HallSettings.StatisticType type, View view) { HallViewFactory.showConfirmDialog(context, "删除报备统计", "确定删除“" + type.name + "”吗？历史统计将按服务端规则保留。", () -> removeStatistic(type)); }
    private void onEditTopType(HallSettings.TopType type, View view) { TopTypeDialogs.showTopTypeDialog(context, type, options, getTaskAssignment(), data -> updateTopFromObject(type, (JSONObject) data)); }
    private void confirmDeleteTopType(HallSettings.TopType type, View view) { HallViewFactory.showConfirmDialog(context, "删除置顶卡", "确定删除“" + type.name + "”吗？历史引用将按服务端规则保留。", () -> removeTopType(type)); }

    private void createReportFromObject(JSONObject payload) {
        // The name check runs before the permission and busy checks, so a duplicate only shows a
        // toast and takes no key.
        if (isDuplicateName("", payload == null ? "" : payload.getString("name"))) {
            ToastHelper.getInstance().showToast("同一个群内的麦序/统计项名称不能重复");
            return;
        }
        // A single "report.create" key allows one create at a time.
        if (canEditReport() && tryAcquireBusy("report.create")) {
            refreshSections();
            hallApi.createReportType(host.getTag(), settings.report.version, payload, reportCallback("report.create"));
        }
    }

    private void updateStatisticFromObject(HallSettings.StatisticType type, JSONObject payload) {
        // The key includes the type id, so writes to different items are tracked separately.
        String key = "report.update." + type.type_id;
        if (isDuplicateName(type.type_id, payload == null ? "" : payload.getString("name"))) {
            ToastHelper.getInstance().showToast("同一个群内的麦序/统计项名称不能重复");
            return;
        }
        if (canEditReport() && tryAcquireBusy(key)) {
            refreshSections();
            hallApi.updateReportType(host.getTag(), type.type_id, settings.report.version, type.version, payload, reportCallback(key));
        }
    }

    private void removeStatistic(HallSettings.StatisticType type) {
        String key = "report.delete." + type.type_id;
        if (canEditReport() && tryAcquireBusy(key)) {
            refreshSections();
            hallApi.deleteReportType(host.getTag(), type.type_id, settings.report.version, type.version, reportCallback(key));
        }
    }

    /**
     * Holds "top.create" while the create request runs. The result comes back through topCallback.
     */
    private void createTopFromObject(JSONObject payload) {
        if (canEditTopCard() && tryAcquireBusy("top.create")) {
            refreshSections();
            hallApi.createTopType(host.getTag(), settings.top_card.version, payload, topCallback("top.create"));
        }
    }

    private void updateTopFromObject(HallSettings.TopType type, JSONObject payload) {
        // The request carries both the section version and the item's own version.
        String key = "top.update." + type.type_id;
        if (canEditTopCard() && tryAcquireBusy(key)) {
            refreshSections();
            hallApi.updateTopType(host.getTag(), type.type_id, settings.top_card.version, type.version, payload, topCallback(key));
        }
    }

    private void removeTopType(HallSettings.TopType type) {
        String key = "top.delete." + type.type_id;
        if (canEditTopCard() && tryAcquireBusy(key)) {
            refreshSections();
            hallApi.deleteTopType(host.getTag(), type.type_id, settings.top_card.version, type.version, topCallback(key));
        }
    }

    private void confirmCopyGroup(HallResponses.ManagedGroup item) {
        // The dialog names the source group and warns that three rule groups will be overwritten.
        // Only confirming leads to copyQueueFromGroup.
        HallViewFactory.showConfirmDialog(context, "确认引用规则", "将使用“" + item.name + "”覆盖本厅的发麦与插队、补麦与排麦及其他设置，确定继续吗？", () -> copyQueueFromGroup(item));
    }

    private void editReportReminder(String current) {
        // Dereferences options without a check. This dialog opens only from a row that renders
        // after options have loaded.
        HallOptions.TextOption option = options.text == null ? null : options.text.report_reminder_text;
        int max = option == null ? 255 : option.max_length;
        HallViewFactory.showInputDialog(context, "未回群提醒词", current, max, true, new HallViewFactory.InputValidator() {
            @Override
            public String validate(String value) {
                // The minimum length comes from options, or 1 without them. The text is saved
                // untrimmed.
                int min = options.text != null && options.text.report_reminder_text != null ? options.text.report_reminder_text.min_length : 1;
                return value.length() < min ? "提醒词不能为空" : "";
            }

            @Override
            public void save(String value) {
                saveOption("queue.report_reminder", "other", "report_reminder_text", value);
            }
        });
    }

    // A throttled error blocks further writes for five seconds
    private void onOperationResult(ServiceError error, boolean reload) {
        // The delayed refreshAll renders again as the cooldown expires, so controls disabled by
        // isInCooldown come back without a reload.
        if (error.isThrottled()) {
            cooldownUntil = SystemClock.elapsedRealtime() + 5000L;
            handler.postDelayed(this::refreshAll, 5000L);
        }
        showError(error.message);
        // Redraws from cache only when neither the caller nor the error asks for a reload.
        // Otherwise it fetches everything again.
        if (!reload && !error.needsReload()) {
            refreshAll();
        } else {
            reloadAll();
        }
    }

    private void showError(String message) {
        // A null or empty message falls back to a generic failure text.
        ToastHelper.getInstance().showToast(message == null || message.isEmpty() ? "操作失败" : message);
    }

    /**
     * Refuses during a cooldown or when the same key is already held. Keys name single operations,
     * so unrelated writes can run together unless a render disables their rows.
     */
    private boolean tryAcquireBusy(String key) {
        if (!isInCooldown() && !busyKeys.contains(key)) {
            busyKeys.add(key);
            return true;
        }
        return false;
    }

    private void releaseBusyKey(String key) { busyKeys.remove(key); }

    private boolean isFatalError(ServiceError error) {
        // Only these three codes count as fatal. A null error is never fatal.
        return error != null && ("HALL_PERMISSION_DENIED".equals(error.code) || "HALL_NOT_MEMBER".equals(error.code) || "GROUP_NOT_FOUND".equals(error.code));
    }

    private boolean canUseQueueMode() {
        // Also requires the options capabilities, queue mode on and no cooldown. It reads
        // settings.queue_mode without a null check, so callers test settings first.
        return options != null && options.capabilities != null && options.capabilities.write_enabled && settings.queue_mode != null && settings.queue_mode.enabled && !isInCooldown();
    }

    private boolean canEditQueue() { return settings != null && settings.permissions != null && settings.permissions.can_edit_queue && canUseQueueMode(); }
    private boolean canEditTopCard() { return settings != null && settings.permissions != null && settings.permissions.can_edit_top_card && canUseQueueMode(); }
    private boolean canEditReport() { return settings != null && settings.permissions != null && settings.permissions.can_edit_report && canUseQueueMode(); }
    private boolean canCopyQueue() { return settings != null && settings.permissions != null && settings.permissions.can_copy_queue && options != null && options.capabilities != null && options.capabilities.copy_enabled && canUseQueueMode(); }
    /**
     * Turning queue mode off needs only write capability while the mode is on. Turning it on also
     * needs mode_enable_enabled.
     */
    private boolean canToggleQueueMode() { return settings != null && settings.permissions != null && settings.permissions.can_toggle_queue_mode && options != null && options.capabilities != null && options.capabilities.write_enabled && (settings.queue_mode != null && settings.queue_mode.enabled || options.capabilities.mode_enable_enabled); }
    private boolean canEditPublic() {
        // Needs the edit flag in both the public setting and the settings permissions, plus write
        // capability in the options.
        boolean publicPermission = publicSetting != null && publicSetting.permissions != null && publicSetting.permissions.can_edit_public_setting;
        boolean settingPermission = settings != null && settings.permissions != null && settings.permissions.can_edit_public_setting;
        return publicPermission && settingPermission && options != null && options.capabilities != null && options.capabilities.write_enabled;
    }
    /**
     * Reads options.capabilities directly because canEditReport has already required options and
     * their capabilities to be non-null.
     */
    private boolean canViewStatistics() { return canEditReport() && options.capabilities.statistic_types; }
    private boolean canViewTopCards() { return canEditTopCard() && options.capabilities.top_card_types; }
    /**
     * True while any "public." key is held. Renders use this to lock every public row during a
     * single write.
     */
    private boolean hasPublicPermission() { return hasBusyPrefix("public."); }
    private boolean hasQueuePermission() { return hasBusyPrefix("queue."); }
    private boolean hasReportPermission() { return hasBusyPrefix("report."); }
    private boolean hasTopPermission() { return hasBusyPrefix("top."); }
    /**
     * Scans every busy key. For example, a held "queue.task_value" makes the "queue." prefix busy.
     */
    private boolean hasBusyPrefix(String prefix) { for (String key : busyKeys) if (key.startsWith(prefix)) return true; return false; }
    /**
     * Delegates to HallSettingGate with the cached settings and public setting.
     */
    private boolean isOptionEnabled(String key) { return HallSettingGate.isKeyEnabled(key, settings, publicSetting); }

    private boolean isBusy(String key) { return busyKeys.contains(key); }
    /**
     * Compares current uptime with the stored deadline. A deadline of zero never blocks.
     */
    private boolean isInCooldown() { return SystemClock.elapsedRealtime() < cooldownUntil; }

    // Accessors for the consumer and callback classes beside this panel.
    static HallSettings getSettings(GroupSettingsPanel panel) { return panel.settings; }
    /**
     * Returns the cached options, which are null until an options load succeeds.
     */
    static HallOptions getOptions(GroupSettingsPanel panel) { return panel.options; }
    static void releaseBusyKey(GroupSettingsPanel panel, String key) { panel.releaseBusyKey(key); }
    /**
     * Runs the same cooldown, toast and reload handling as the panel's own callbacks.
     */
    static void handleOperationResult(GroupSettingsPanel panel, ServiceError error, boolean reload) { panel.onOperationResult(error, reload); }
    static void refreshSectionsNow(GroupSettingsPanel panel) { panel.refreshSections(); }
    static void showErrorNow(GroupSettingsPanel panel, String message) { panel.showError(message); }
    /**
     * Runs the same permission and busy-key checks as a public edit made in the panel.
     */
    static void savePublicSettingNow(GroupSettingsPanel panel, String key, JSONObject payload) { panel.savePublicSetting(key, payload); }
    static void setReportMinutes(GroupSettingsPanel panel, int minute) { panel.saveReportMinutes(minute); }
    static void setTaskCancelMinute(GroupSettingsPanel panel, int minute) { panel.saveTaskCancel(minute); }
    static void setQueueSize(GroupSettingsPanel panel, int size) { panel.saveQueueSize(size); }
    static void setOverdueRepair(GroupSettingsPanel panel, String value) { panel.saveOverdueRepairValue(value); }
    static void setInsertDeadline(GroupSettingsPanel panel, int minute) { panel.saveInsertDeadline(minute); }
    static void setRepairDeadline(GroupSettingsPanel panel, int minute) { panel.saveOverdueRepairDeadline(minute); }
    static void setReportPerUser(GroupSettingsPanel panel, HallSettings.Other other, int count) { panel.validateReportPerUser(other, count); }
    static void setReportConcurrent(GroupSettingsPanel panel, HallSettings.Other other, int count) { panel.saveReportConcurrent(other, count); }
    /**
     * Forwards to saveTaskValue, so the value is sent with only the queue permission and busy
     * checks.
     */
    static void handleOwnerString(GroupSettingsPanel panel, String value) { panel.saveTaskValue(value); }
    /**
     * Forwards to validateInsertMin, so the insert minimum is still compared with the cached task
     * value.
     */
    static void setInsertMinValue(GroupSettingsPanel panel, HallSettings.PublishInsert publish, String value) { panel.validateInsertMin(publish, value); }
    /**
     * Forwards to savePublishEnd, so the end-after-start check against the cached start applies.
     */
    static void onPublishInsertValue(GroupSettingsPanel panel, HallSettings.PublishInsert publish, int minute) { panel.savePublishEnd(publish, minute); }
    static void setPublishStart(GroupSettingsPanel panel, HallSettings.PublishInsert publish, int minute) { panel.savePublishStart(publish, minute); }
    /**
     * Forwards to saveSpeedCount, so the count is still limited by the cached queue size.
     */
    static void setSpeedCount(GroupSettingsPanel panel, HallSettings.RepairQueue repair, int count) { panel.saveSpeedCount(repair, count); }
    static void setSpeedTaskValue(GroupSettingsPanel panel, String value) { panel.saveSpeedTaskValue(value); }
    static void setBuy8MinValue(GroupSettingsPanel panel, String value) { panel.saveBuy8MinValue(value); }
    static void setBuy9MinValue(GroupSettingsPanel panel, String value) { panel.saveBuy9MinValue(value); }
}
