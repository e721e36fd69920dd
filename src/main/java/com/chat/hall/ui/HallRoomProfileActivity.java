/*
 * Shows one group's room profile and lets a user with permission edit it: the name, streaming
 * platform, room type and platform room id, plus the guild binding or certification link shown
 * beneath them. initPresenter reads the group number, and initData then starts two independent
 * loads, the profile and the platform and room-type options, each guarded by its own HallLoadState
 * token so that late callbacks are dropped. refreshUi redraws everything from the shared fields
 * profile, options, saving and loading, and nearly every callback ends by calling it. Edits return
 * through onActivityResult or the room-type sheet and are sent by renameGuild or saveRoomChanges.
 * The guild section is filled by reloadAll, which runs four parallel requests tied to one
 * requestId generation, and every bind, link or remove action reloads both the guild data and the
 * profile once it succeeds.
 */
package com.chat.hall.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.hall.data.HallGuild;
import com.chat.hall.data.HallRoomProfile;
import com.chat.hall.data.HallRoomProfileOptions;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldalin.wukongim.WKIM;

import java.util.ArrayList;
import java.util.List;

import app.hall.module.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;
import sheet.IdRes;

import databinding.RoomProfileBinding;

import utils.ToastHelper;

public class HallRoomProfileActivity extends WKBaseActivity<RoomProfileBinding> {
    /**
     * Request codes for the child editors, so onActivityResult can tell which field came back.
     */
    private static final int REQ_ROOM_NAME = 7101;
    private static final int REQ_PLATFORM = 7102;
    private static final int REQ_ROOM_ID = 7103;
    /**
     * Read from the "group_no" extra in initPresenter. When it is empty, initData closes the
     * screen before any request is made.
     */
    private String groupNo;
    private final HallDataModel service = new HallDataModel();
    /**
     * Null until the first successful profile load. refreshUi and onActivityResult do nothing
     * while it is null, and saveRoomChanges replaces it with the server's updated copy.
     */
    private HallRoomProfile profile;
    /**
     * Platforms and room types, set only after a response that has both lists. It is reset to null
     * whenever the options load fails.
     */
    private HallRoomProfileOptions options;
    /**
     * Generation counter for the guild batch. reloadAll increments it and captures the new value,
     * and every callback compares the two, so a newer batch or onDestroy makes older callbacks
     * no-ops. loadProfile uses a value of 0 to mean no batch has started yet.
     */
    private int requestId;
    /**
     * True while the guild batch or a bind, link or remove call is in flight. It dims the guild
     * row and blocks further guild actions.
     */
    private boolean loading;
    /**
     * Filled only by the latest batch: owned guilds with status ACTIVE, and certifications that
     * are PENDING or REJECTED and have an application id.
     */
    private final List<HallGuild.OwnedGuild> ownedGuilds = new ArrayList<>();
    private final List<HallGuild.Certification> certifications = new ArrayList<>();
    /**
     * Number of batch requests still outstanding. It is set to 4 by reloadAll and counted down by
     * finishRequest.
     */
    private int pendingCount;
    /**
     * First non-empty error from the current batch. It is shown once as a toast after all four
     * requests have finished.
     */
    private String errorMessage = "";
    /**
     * Edit action deferred until the options arrive. It is replayed once by loadOptions, and
     * cleared on an options failure or in onDestroy.
     */
    private Runnable pendingAction;
    private final HallLoadState roomState = new HallLoadState();
    private final HallLoadState optionsState = new HallLoadState();
    /**
     * True while a room save or rename is in flight. Both permission checks return false
     * meanwhile, which locks every editable row and the guild row.
     */
    private boolean saving;
    /**
     * Set when the user leaves for guild certification, so onResume reloads the guild data and the
     * profile once on return.
     */
    private boolean returningFromCertify;
    /**
     * Latest server state of the guild binding and of the certification link. Each request's 404
     * is replaced by an empty object with version "0".
     */
    private HallGuild.Binding guildBinding;
    private HallGuild.CertificationLink certificationLink;

    @Override
    protected RoomProfileBinding getViewBinding() {
        return RoomProfileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(ResIdConstants.roomProfileTitle);
        titleTv.setTextSize(16);
        titleTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    protected int getTitleBg(View titleView) {
        return android.R.color.white;
    }

    @Override
    protected void initView() {
        // Loading text shown before any data arrives. loadProfile shows the same text again once
        // it starts.
        showStatus("正在加载厅资料…", false);
    }

    @Override
    protected void initListener() {
        wkVBinding.nameLayout.setOnClickListener(this::onEditNameClick);
        wkVBinding.platformLayout.setOnClickListener(this::onEditPlatformClick);
        wkVBinding.roomTypeLayout.setOnClickListener(this::onRoomTypeClick);
        wkVBinding.roomIdLayout.setOnClickListener(this::onEditRoomIdClick);
        wkVBinding.optionsStatusTv.setOnClickListener(this::onLoadOptionsClick);
    }

    @Override
    protected void initData() {
        // A missing group number makes every request meaningless, so the screen closes at this
        // point instead.
        if (TextUtils.isEmpty(groupNo)) {
            showToast("群聊信息无效");
            finish();
            return;
        }
        // The two loads are independent. Either can fail on its own, and the profile failure is
        // the one that takes over the whole screen.
        loadProfile();
        loadOptions();
    }

    @Override
    protected void initPresenter() {
        groupNo = getIntent().getStringExtra("group_no");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results that arrive before a profile exists are ignored, because
        // the comparisons below need the current profile.
        if (resultCode != RESULT_OK || data == null || profile == null) return;
        if (requestCode == REQ_ROOM_NAME) {
            String name = data.getStringExtra("value");
            // The name goes through the group-info endpoint in renameGuild, not through the
            // room-profile update used by the other fields.
            if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, profile.group_name)) renameGuild(name);
        } else if (requestCode == REQ_PLATFORM) {
            String code = data.getStringExtra("platform_code");
            // Only a changed platform code is saved. The same request sends an empty
            // platform_room_id, so the old id, entered under the previous platform's pattern, is
            // cleared together with the platform.
            if (!TextUtils.isEmpty(code) && (profile.platform == null || !TextUtils.equals(code, profile.platform.code))) {
                // An ordered fastjson object, so the keys keep the order in which they are put.
                JSONObject request = new JSONObject(true);
                request.put("platform_code", code);
                request.put("platform_room_id", "");
                saveRoomChanges(request);
            }
        } else if (requestCode == REQ_ROOM_ID) {
            String roomID = data.getStringExtra("value");
            // Only null is rejected here, so an empty id is still saved and clears the room id.
            // For example, "" against a stored "12345" differs and is sent.
            if (roomID != null && !TextUtils.equals(roomID, profile.platform_room_id)) {
                JSONObject request = new JSONObject(true);
                request.put("platform_room_id", roomID);
                saveRoomChanges(request);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Resetting the load states makes isCurrentRequest reject pending profile and options
        // callbacks. Bumping requestId does the same for the guild batch.
        roomState.reset();
        optionsState.reset();
        pendingAction = null;
        // Invalidates callbacks of guild requests still in flight
        requestId++;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so that later resumes do not reload again. reloadAll runs
        // before loadProfile, so requestId is already non-zero when the profile arrives and no
        // second batch starts.
        if (returningFromCertify && !TextUtils.isEmpty(groupNo)) {
            returningFromCertify = false;
            reloadAll();
            loadProfile();
        }
    }

    /**
     * Replaces the content with a status panel. In error mode the message is wrapped in the
     * failure format, the spinner is hidden, the text is highlighted and the panel becomes a retry
     * button. Otherwise the panel is a non-clickable loading indicator, and an empty message falls
     * back to the generic failure text.
     */
    private void showStatus(String message, boolean error) {
        wkVBinding.contentLayout.setVisibility(View.GONE);
        wkVBinding.statusLayout.setVisibility(View.VISIBLE);
        message = TextUtils.isEmpty(message) ? "加载失败" : message;
        wkVBinding.statusTv.setText(error ? getString(ResIdConstants.loadFailedFormat, message) : message);
        wkVBinding.statusProgress.setVisibility(error ? View.GONE : View.VISIBLE);
        wkVBinding.statusTv.setTextColor(ContextCompat.getColor(this, error ? ColorRes.highlight : ColorRes.textSecondary));
        wkVBinding.statusLayout.setClickable(error);
        wkVBinding.statusLayout.setOnClickListener(error ? this::onRetryClick : null);
    }

    /**
     * Order of precedence: a profile error, then a profile load in progress, then nothing to draw
     * without a profile. Only after those checks are the rows filled in. The platform and
     * room-type rows also stay locked while the options are loading, because both of their editors
     * need the options.
     */
    private void refreshUi() {
        if (roomState.isError()) {
            showStatus(roomState.getError(), true);
            return;
        }
        if (roomState.isLoading()) {
            showStatus("正在加载厅资料…", false);
            return;
        }
        if (profile == null) return;
        wkVBinding.statusLayout.setVisibility(View.GONE);
        wkVBinding.contentLayout.setVisibility(View.VISIBLE);
        wkVBinding.nameTv.setText(orUnset(profile.group_name));
        wkVBinding.platformTv.setText(getPlatformName());
        wkVBinding.roomTypeTv.setText(getRoomTypeName());
        wkVBinding.roomIdTv.setText(orUnset(profile.platform_room_id));
        boolean canEdit = canEditRoom();
        setRowEnabled(wkVBinding.nameLayout, wkVBinding.nameArrowIv, canEdit);
        setRowEnabled(wkVBinding.platformLayout, wkVBinding.platformArrowIv, canEdit && !optionsState.isLoading());
        setRowEnabled(wkVBinding.roomTypeLayout, wkVBinding.roomTypeArrowIv, canEdit && !optionsState.isLoading());
        setRowEnabled(wkVBinding.roomIdLayout, wkVBinding.roomIdArrowIv, canEdit);
        refreshGuildStatus();
        refreshGuildSection();
    }

    /**
     * A disabled row loses its click handling, and its chevron is removed from layout instead of
     * being left faded.
     */
    private void setRowEnabled(View row, android.widget.ImageView chevron, boolean enabled) {
        row.setEnabled(enabled);
        row.setClickable(enabled);
        chevron.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Editing needs a ready profile that carries an explicit can_edit permission and no save in
     * flight. Missing permissions count as no permission.
     */
    private boolean canEditRoom() {
        return roomState.isReady() && profile != null && profile.permissions != null
                && profile.permissions.can_edit && !saving;
    }

    /**
     * The same rule as canEditRoom, but based on the separate can_bind_guild permission.
     */
    private boolean canBindGuild() {
        return roomState.isReady() && profile != null && profile.permissions != null
                && profile.permissions.can_bind_guild && !saving;
    }

    private void editRoomName() {
        if (!canEditRoom()) return;
        // The "room_name" field key is passed with the current name and with no validation
        // pattern.
        startActivityForResult(HallRoomTextEditActivity.createIntent(
                this, "room_name", orEmpty(profile.group_name), null), REQ_ROOM_NAME);
    }

    private void editPlatform() {
        if (!canEditRoom()) return;
        // Without ready options the click is remembered and the options are requested. If a load
        // is already running, beginRequest refuses a second one, but the remembered action still
        // runs when the running load succeeds.
        if (!optionsState.isReady()) {
            pendingAction = this::editPlatform;
            loadOptions();
            return;
        }
        if (options.platforms.isEmpty()) {
            showToast(getString(ResIdConstants.noPlatforms));
            return;
        }
        // The platform list goes to the picker as a JSON string, along with the current code,
        // which is "" when no platform is set.
        startActivityForResult(HallPlatformSelectActivity.createIntent(this,
                JSON.toJSONString(options.platforms), profile.platform == null ? "" : orEmpty(profile.platform.code)), REQ_PLATFORM);
    }

    private void editRoomId() {
        if (!canEditRoom()) return;
        // A room id is only meaningful within a platform, whose room_id_pattern is passed to the
        // editor as its validation pattern.
        if (profile.platform == null) {
            showToast("请先选择平台");
            return;
        }
        startActivityForResult(HallRoomTextEditActivity.createIntent(this, "room_id",
                orEmpty(profile.platform_room_id), orEmpty(profile.platform.room_id_pattern)), REQ_ROOM_ID);
    }

    private void showRoomTypePicker() {
        if (!canEditRoom()) return;
        if (!optionsState.isReady()) {
            pendingAction = this::showRoomTypePicker;
            loadOptions();
            return;
        }
        // The null check on options guards against options being reset between the ready check and
        // this point.
        List<HallRoomProfile.RoomType> roomTypes = options == null ? null : options.room_types;
        if (roomTypes == null || roomTypes.isEmpty()) {
            showToast(getString(ResIdConstants.noRoomTypes));
            return;
        }
        // Builds the bottom sheet in code: a title row with a close icon, one centred row per room
        // type, and a cancel and confirm pair. Nothing is saved until confirm is pressed.
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundResource(DrawableIds.sheetBackground);
        root.setPadding(dp(12), dp(8), dp(12), 0);
        android.widget.LinearLayout titleRow = new android.widget.LinearLayout(this);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = createLabel("选择类型", 15, ColorRes.textPrimary);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        titleRow.addView(title, new android.widget.LinearLayout.LayoutParams(0, dp(43), 1));
        android.widget.ImageView close = new android.widget.ImageView(this);
        close.setImageResource(DrawableIds.close);
        close.setPadding(dp(4), dp(4), dp(4), dp(4));
        titleRow.addView(close, new android.widget.LinearLayout.LayoutParams(dp(26), dp(43)));
        root.addView(titleRow);
        String initCode = profile.room_type == null ? "" : orEmpty(profile.room_type.code);
        // The current selection sits in a one-element array so that the row click lambdas, which
        // may only capture effectively final variables, can still change it.
        String[] selected = {initCode};
        android.widget.LinearLayout list = new android.widget.LinearLayout(this);
        list.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.addView(list, new android.widget.LinearLayout.LayoutParams(-1, -2));
        Runnable refresh = () -> highlightSelectedType(list, selected);
        for (HallRoomProfile.RoomType option : roomTypes) {
            TextView item = createLabel(option.display_name, 15, ColorRes.textPrimary);
            item.setGravity(Gravity.CENTER);
            // Each row's tag holds its code, so highlightSelectedType can match rows against the
            // selection without keeping separate references.
            item.setTag(option.code);
            item.setOnClickListener(view -> {
                selected[0] = orEmpty(option.code);
                refresh.run();
            });
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, dp(47));
            params.setMargins(dp(8), 0, dp(8), 0);
            list.addView(item, params);
        }
        // Paints the initial highlight, so the profile's current type appears selected when the
        // sheet opens.
        refresh.run();
        android.widget.LinearLayout actions = new android.widget.LinearLayout(this);
        actions.setGravity(Gravity.CENTER);
        actions.setPadding(0, dp(8), 0, dp(8));
        TextView cancel = createLabel("取消", 16, ColorRes.textPrimary);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundResource(DrawableIds.cancelButton);
        android.widget.LinearLayout.LayoutParams cancelParams = new android.widget.LinearLayout.LayoutParams(
                0, dp(40), 1);
        cancelParams.setMargins(0, 0, dp(7), 0);
        actions.addView(cancel, cancelParams);
        TextView confirm = createLabel("确认", 16, android.R.color.white);
        confirm.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        confirm.setGravity(Gravity.CENTER);
        confirm.setBackgroundResource(DrawableIds.confirmButton);
        android.widget.LinearLayout.LayoutParams confirmParams = new android.widget.LinearLayout.LayoutParams(
                0, dp(40), 1);
        confirmParams.setMargins(dp(7), 0, 0, 0);
        actions.addView(confirm, confirmParams);
        root.addView(actions, new android.widget.LinearLayout.LayoutParams(-1, dp(60)));
        close.setOnClickListener(view -> sheet.dismiss());
        cancel.setOnClickListener(view -> sheet.dismiss());
        confirm.setOnClickListener(view -> {
            // A save is sent only for a non-empty choice that differs from the stored type. The
            // sheet is dismissed either way.
            if (!TextUtils.isEmpty(selected[0])
                    && (profile.room_type == null || !TextUtils.equals(selected[0], profile.room_type.code))) {
                JSONObject request = new JSONObject(true);
                request.put("room_type_code", selected[0]);
                saveRoomChanges(request);
            }
            sheet.dismiss();
        });
        sheet.setContentView(root);
        // Once the sheet is shown, its container is made transparent so the root's own background
        // shows through. The sheet is also expanded and set to skip the collapsed state, so it
        // opens at full height and dragging it down dismisses it.
        sheet.setOnShowListener(dialog -> {
            View bottomSheet = sheet.findViewById(IdRes.bottomSheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
            }
        });
        sheet.show();
    }

    /**
     * Compares each row's tag with the selection, treating a null tag as "". The matching row gets
     * the selected background and every other row is cleared to transparent.
     */
    private void highlightSelectedType(android.widget.LinearLayout list, String[] selected) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object value = child.getTag();
            child.setBackgroundResource(TextUtils.equals(selected[0], value == null ? "" : value.toString())
                    ? DrawableIds.selectedItem : android.R.color.transparent);
        }
    }

    /**
     * colorRes is a color resource id resolved through ContextCompat, not a color value. That is
     * why the confirm label passes android.R.color.white.
     */
    private TextView createLabel(String text, float textSize, int colorRes) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(ContextCompat.getColor(this, colorRes));
        return view;
    }

    /**
     * Sets saving and redraws before the call so that every row is locked while the rename is
     * pending. A response whose status is not 200 is handled like a failure, with its msg shown as
     * a toast.
     */
    private void renameGuild(String name) {
        if (!canEditRoom()) return;
        saving = true;
        refreshUi();
        service.updateGroupInfo(groupNo, name, new HallDataModel.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (response.status != 200) {
                    saving = false;
                    showToast(response.msg);
                    refreshUi();
                    return;
                }
                // On success the local profile and the channel manager's cached channel name are
                // both updated, so the new name shows without a reload.
                profile.group_name = name;
                WKIM.getInstance().getChannelManager().updateName(groupNo, (byte) 2, name);
                saving = false;
                refreshUi();
            }

            @Override
            public void onFailure(ServiceError error) {
                saving = false;
                showToast(error.message);
                refreshUi();
            }
        });
    }

    /**
     * Sends only the changed keys, together with the profile's current version, and replaces the
     * whole profile with the server's answer. A retryable failure reloads the profile from the
     * server, and any other failure just unlocks the rows.
     */
    private void saveRoomChanges(JSONObject request) {
        if (!canEditRoom() || request == null || request.isEmpty()) return;
        saving = true;
        refreshUi();
        service.updateRoomProfile(groupNo, profile.version, request, new HallDataModel.Callback<HallRoomProfile>() {
            @Override
            public void onSuccess(HallRoomProfile updated) {
                profile = updated;
                saving = false;
                refreshUi();
            }

            @Override
            public void onFailure(ServiceError error) {
                saving = false;
                showToast(error.message);
                if (error.isRetryable()) loadProfile();
                else refreshUi();
            }
        });
    }

    /**
     * beginRequest returns 0 when no new request should start, and nothing happens in that case.
     * Otherwise the returned token is checked in both callbacks, so a reply that is stale, or that
     * arrives after the screen is gone, changes nothing.
     */
    private void loadProfile() {
        int request = roomState.beginRequest();
        if (request == 0) return;
        showStatus("正在加载厅资料…", false);
        service.getRoomProfile(groupNo, new HallDataModel.Callback<HallRoomProfile>() {
            @Override
            public void onSuccess(HallRoomProfile value) {
                if (!isRoomRequestValid(request)) return;
                // A successful call with no body is treated as a failure, so the screen never
                // tries to draw a null profile.
                if (value == null) {
                    roomState.failRequest(request, "厅资料加载失败");
                    refreshUi();
                    return;
                }
                roomState.completeRequest(request);
                profile = value;
                // Clearing saving here ends any lock left by a save whose failure triggered this
                // reload.
                saving = false;
                refreshUi();
                // The guild batch starts automatically only on the first successful load and only
                // when binding is allowed. After that, requestId is non-zero and the later reloads
                // are started by the guild actions and onResume.
                if (canBindGuild() && requestId == 0) reloadAll();
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isRoomRequestValid(request)) return;
                saving = false;
                roomState.failRequest(request, resultMessage(error, "厅资料加载失败"));
                refreshUi();
            }
        });
    }

    /**
     * The options token works like the profile token. The redraw right after starting locks the
     * platform and room-type rows and shows the options status line.
     */
    private void loadOptions() {
        int request = optionsState.beginRequest();
        if (request == 0) return;
        refreshUi();
        service.getRoomProfileOptions(groupNo, new HallDataModel.Callback<HallRoomProfileOptions>() {
            @Override
            public void onSuccess(HallRoomProfileOptions value) {
                if (!isOptionsRequestValid(request)) return;
                // A response missing either list counts as a failure with an empty message, which
                // refreshGuildStatus shows as its generic failure text.
                if (value == null || value.platforms == null || value.room_types == null) {
                    handleOptionsError(request, "");
                    return;
                }
                optionsState.completeRequest(request);
                options = value;
                refreshUi();
                // The pending action is taken and cleared before it runs, so the action can defer
                // itself again without being lost. It only runs if editing is still allowed.
                Runnable action = pendingAction;
                pendingAction = null;
                if (action != null && canEditRoom()) action.run();
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isOptionsRequestValid(request)) return;
                handleOptionsError(request, resultMessage(error, ""));
            }
        });
    }

    /**
     * failRequest returning false means the request is no longer current, so a stale failure
     * leaves the options and the pending action untouched.
     */
    private void handleOptionsError(int request, String message) {
        if (!optionsState.failRequest(request, message)) return;
        options = null;
        pendingAction = null;
        refreshUi();
    }

    private boolean isRoomRequestValid(int request) {
        return isAlive() && roomState.isCurrentRequest(request);
    }

    private boolean isOptionsRequestValid(int request) {
        return isAlive() && optionsState.isCurrentRequest(request);
    }

    /**
     * Every callback checks this so that it never touches views after the activity has started
     * finishing or has been destroyed.
     */
    private boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Falls back when either the error or its message is missing. For example, a null error with
     * fallback "" returns "".
     */
    private String resultMessage(ServiceError error, String fallback) {
        String message = error == null ? null : error.message;
        return TextUtils.isEmpty(message) ? fallback : message;
    }

    private void reloadAll() {
        // Captured once and shared by all four callbacks. Starting another batch makes every
        // callback of this batch return without counting down.
        final int request = ++requestId;
        loading = true;
        // Four guild requests run in parallel; finishRequest counts them down
        pendingCount = 4;
        errorMessage = "";
        // The lists are emptied at once so that the picker never offers entries from an older
        // batch. guildBinding and certificationLink keep their old values until they are replaced.
        ownedGuilds.clear();
        certifications.clear();
        refreshGuildSectionIfLoaded();
        service.getGuildBinding(groupNo, new HallDataModel.Callback<HallGuild.Binding>() {
            @Override
            public void onSuccess(HallGuild.Binding data) {
                if (!isAlive() || request != requestId) return;
                guildBinding = data;
                finishRequest(request, null);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isAlive() || request != requestId) return;
                // A 404 means the group has no binding yet. It becomes an empty binding with
                // version "0", which later bind calls send, and it does not count as an error.
                if (error != null && error.httpStatus == 404) {
                    guildBinding = new HallGuild.Binding();
                    guildBinding.group_no = groupNo;
                    guildBinding.version = "0";
                }
                finishRequest(request, error != null && error.httpStatus == 404
                        ? null : resultMessage(error, "公会绑定信息加载失败"));
            }
        });
        service.getMyGuilds(new HallDataModel.Callback<HallGuild.OwnedGuilds>() {
            @Override
            public void onSuccess(HallGuild.OwnedGuilds data) {
                if (!isAlive() || request != requestId) return;
                ownedGuilds.clear();
                if (data != null && data.items != null) {
                    for (HallGuild.OwnedGuild guild : data.items) {
                        // Only guilds with status ACTIVE can be offered for binding.
                        if (guild != null && "ACTIVE".equals(guild.status)) ownedGuilds.add(guild);
                    }
                }
                finishRequest(request, null);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isAlive() || request != requestId) return;
                finishRequest(request, resultMessage(error, "可关联公会加载失败"));
            }
        });
        service.getGuildCertificationLink(groupNo, new HallDataModel.Callback<HallGuild.CertificationLink>() {
            @Override
            public void onSuccess(HallGuild.CertificationLink data) {
                if (!isAlive() || request != requestId) return;
                certificationLink = data;
                finishRequest(request, null);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isAlive() || request != requestId) return;
                // A 404 is handled as for the binding: an empty link with version "0" replaces it
                // and no error is reported.
                if (error != null && error.httpStatus == 404) {
                    certificationLink = new HallGuild.CertificationLink();
                    certificationLink.group_no = groupNo;
                    certificationLink.version = "0";
                }
                finishRequest(request, error != null && error.httpStatus == 404
                        ? null : resultMessage(error, "未认证公会关联加载失败"));
            }
        });
        service.getMyGuildCertifications(new HallDataModel.Callback<HallGuild.Certifications>() {
            @Override
            public void onSuccess(HallGuild.Certifications data) {
                if (!isAlive() || request != requestId) return;
                certifications.clear();
                if (data != null && data.items != null) {
                    for (HallGuild.Certification item : data.items) {
                        // Only applications that are PENDING or REJECTED and have an application
                        // id are offered, because linking sends that id.
                        if (item != null && !TextUtils.isEmpty(item.application_id)
                                && ("PENDING".equals(item.status) || "REJECTED".equals(item.status))) {
                            certifications.add(item);
                        }
                    }
                }
                finishRequest(request, null);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isAlive() || request != requestId) return;
                finishRequest(request, resultMessage(error, "公会认证资料加载失败"));
            }
        });
    }

    /**
     * Keeps the first error and counts down, with the count never going below zero. For example,
     * after three successes and one failure the fourth call reaches 0, loading is cleared, the
     * screen is redrawn and a single toast shows the first error.
     */
    private void finishRequest(int request, String error) {
        if (!isAlive() || request != requestId) return;
        if (!TextUtils.isEmpty(error) && TextUtils.isEmpty(errorMessage)) errorMessage = error;
        pendingCount = Math.max(0, pendingCount - 1);
        if (pendingCount > 0) return;
        loading = false;
        refreshUi();
        if (!TextUtils.isEmpty(errorMessage)) showToast(errorMessage);
    }

    /**
     * Drives the options status line. It shows a loading text while loading, and on error a
     * failure text that includes the message when there is one. It is enabled, and so retries
     * through its click listener, only in the error state, and it is hidden when there is nothing
     * to say.
     */
    private void refreshGuildStatus() {
        boolean load = optionsState.isError();
        String text = "";
        if (optionsState.isLoading()) text = getString(ResIdConstants.optionsLoading);
        else if (load) {
            text = TextUtils.isEmpty(optionsState.getError())
                    ? getString(ResIdConstants.optionsLoadFailed)
                    : getString(ResIdConstants.optionsLoadFailedFormat, optionsState.getError());
        }
        wkVBinding.optionsStatusTv.setText(text);
        wkVBinding.optionsStatusTv.setTextColor(ContextCompat.getColor(this, load ? ColorRes.highlight : ColorRes.textSecondary));
        wkVBinding.optionsStatusTv.setEnabled(load);
        wkVBinding.optionsStatusTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void refreshGuildSection() {
        // The binding fetched by the batch wins. Until it arrives, the guild summary inside the
        // profile is used.
        boolean bound = guildBinding != null ? guildBinding.bound
                : profile.guild != null && profile.guild.bound;
        // A certification link is shown only when there is no binding, so a bound guild always
        // takes precedence.
        boolean certified = !bound && certificationLink != null && certificationLink.linked;
        String name = guildBinding != null && guildBinding.guild != null
                ? orEmpty(guildBinding.guild.guild_name)
                : profile.guild == null ? "" : orEmpty(profile.guild.guild_name);
        if (bound) {
            wkVBinding.guildLayout.setBackgroundResource(DrawableIds.guildBound);
            wkVBinding.guildCheckTv.setVisibility(View.VISIBLE);
            wkVBinding.guildCheckTv.setText("✓");
            wkVBinding.guildNameTv.setTextColor(Color.WHITE);
            wkVBinding.guildNameTv.setText(TextUtils.isEmpty(name) ? "已认证" : name);
        } else {
            wkVBinding.guildLayout.setBackgroundResource(DrawableIds.guildUnbound);
            wkVBinding.guildCheckTv.setVisibility(View.GONE);
            wkVBinding.guildNameTv.setTextColor(ContextCompat.getColor(this, ColorRes.textSecondary));
            // An unbound row shows the linked certification's guild name and its verification
            // label, joined by " · ". If the name is empty it shows only the label, and with no
            // link it shows the unverified text.
            if (certified && certificationLink.certification != null) {
                String certificationName = orEmpty(certificationLink.certification.guild_name);
                String status = verificationStateLabel(certificationLink.certification.verification_state);
                wkVBinding.guildNameTv.setText(TextUtils.isEmpty(certificationName) ? status : certificationName + " · " + status);
            } else wkVBinding.guildNameTv.setText("未认证");
        }
        // The row is dimmed during any guild work, and it is clickable only when binding is
        // allowed and nothing is in flight.
        boolean enabled = canBindGuild() && !loading;
        wkVBinding.guildLayout.setAlpha(loading ? 0.55f : 1f);
        wkVBinding.guildLayout.setOnClickListener(enabled ? this::onGuildClick : null);
        wkVBinding.guildLayout.setClickable(enabled);
    }

    /**
     * Unlike refreshGuildSection, these helpers look only at the fetched binding and link, never
     * at the summary inside the profile.
     */
    private boolean isGuildBound() {
        return guildBinding != null && guildBinding.bound;
    }

    private boolean hasCertificationLink() {
        return !isGuildBound() && certificationLink != null && certificationLink.linked;
    }

    private boolean isGuildBoundTo(HallGuild.OwnedGuild guild) {
        return isGuildBound() && guild != null
                && TextUtils.equals(guildBinding.guild_id, guild.guild_id);
    }

    private boolean isCertificationLinked(HallGuild.Certification certification) {
        return hasCertificationLink() && certification != null
                && TextUtils.equals(certificationLink.application_id, certification.application_id);
    }

    private String getRoomTypeName() {
        return profile.room_type == null || TextUtils.isEmpty(profile.room_type.display_name)
                ? "未设置" : profile.room_type.display_name;
    }

    private String getPlatformName() {
        return profile.platform == null || TextUtils.isEmpty(profile.platform.display_name)
                ? "未设置" : profile.platform.display_name;
    }

    private void refreshGuildSectionIfLoaded() {
        if (profile != null) refreshGuildSection();
    }

    /**
     * Sends the binding's version, or "0" when there is none, with the chosen guild id. On success
     * it reloads both the guild batch and the profile, since the profile also carries a guild
     * summary. A retryable failure refetches the guild data, and any other failure just redraws
     * the row.
     */
    private void bindGuild(HallGuild.OwnedGuild guild) {
        if (!canBindGuild() || guild == null || loading) return;
        loading = true;
        refreshGuildSection();
        String version = guildBinding == null || TextUtils.isEmpty(guildBinding.version)
                ? "0" : guildBinding.version;
        service.setGuildBindingDefault(groupNo, guild.guild_id, version, new HallDataModel.Callback<HallGuild.Binding>() {
            @Override public void onSuccess(HallGuild.Binding data) {
                if (!isAlive()) return;
                guildBinding = data;
                loading = false;
                // loading is cleared only for reloadAll, which sets it again at once, so the row
                // stays locked until the fresh batch completes.
                reloadAll();
                loadProfile();
            }
            @Override public void onFailure(ServiceError error) {
                if (!isAlive()) return;
                loading = false;
                showToast(error == null ? "绑定失败" : error.message);
                if (error != null && error.isRetryable()) reloadAll();
                else refreshGuildSection();
            }
        });
    }

    /**
     * Refused while a guild is bound, because a binding takes precedence over a certification
     * link. Otherwise it follows the same version, reload and retry rules as bindGuild.
     */
    private void linkCertification(HallGuild.Certification certification) {
        if (!canBindGuild() || certification == null || loading || isGuildBound()) return;
        loading = true;
        refreshGuildSectionIfLoaded();
        String version = certificationLink == null || TextUtils.isEmpty(certificationLink.version)
                ? "0" : certificationLink.version;
        service.setGuildCertificationLinkDefault(groupNo, certification.application_id, version,
                new HallDataModel.Callback<HallGuild.CertificationLink>() {
            @Override public void onSuccess(HallGuild.CertificationLink data) {
                if (!isAlive()) return;
                certificationLink = data;
                loading = false;
                reloadAll();
                loadProfile();
            }
            @Override public void onFailure(ServiceError error) {
                if (!isAlive()) return;
                loading = false;
                showToast(resultMessage(error, "关联失败"));
                if (error != null && error.isRetryable()) reloadAll();
                else refreshGuildSectionIfLoaded();
            }
        });
    }

    /**
     * Runs only when the fetched binding reports a bound guild. The binding's version, or "0", is
     * sent with the removal.
     */
    private void unbindGuild() {
        if (!canBindGuild() || guildBinding == null || !guildBinding.bound || loading) return;
        loading = true;
        refreshGuildSection();
        String version = TextUtils.isEmpty(guildBinding.version) ? "0" : guildBinding.version;
        service.removeGuildBinding(groupNo, version, new HallDataModel.Callback<HallGuild.Binding>() {
            @Override public void onSuccess(HallGuild.Binding data) {
                if (!isAlive()) return;
                guildBinding = data;
                loading = false;
                reloadAll();
                loadProfile();
            }
            @Override public void onFailure(ServiceError error) {
                if (!isAlive()) return;
                loading = false;
                showToast(error == null ? "解除绑定失败" : error.message);
                if (error != null && error.isRetryable()) reloadAll();
                else refreshGuildSection();
            }
        });
    }

    /**
     * Runs only when hasCertificationLink is true. Success and failure are handled the same way as
     * when removing a binding.
     */
    private void unlinkCertification() {
        if (!canBindGuild() || !hasCertificationLink() || loading) return;
        loading = true;
        refreshGuildSectionIfLoaded();
        String version = TextUtils.isEmpty(certificationLink.version) ? "0" : certificationLink.version;
        service.removeGuildCertificationLink(groupNo, version, new HallDataModel.Callback<HallGuild.CertificationLink>() {
            @Override public void onSuccess(HallGuild.CertificationLink data) {
                if (!isAlive()) return;
                certificationLink = data;
                loading = false;
                reloadAll();
                loadProfile();
            }
            @Override public void onFailure(ServiceError error) {
                if (!isAlive()) return;
                loading = false;
                showToast(resultMessage(error, "解除关联失败"));
                if (error != null && error.isRetryable()) reloadAll();
                else refreshGuildSectionIfLoaded();
            }
        });
    }

    /**
     * Lists owned guilds, then pending or rejected certifications, and then one extra remove entry
     * when a binding or link exists. With nothing to list and nothing to remove, it offers to go
     * and certify a guild instead.
     */
    private void showGuildPicker() {
        if (!canBindGuild() || loading) return;
        List<GuildOption> options = buildGuildOptions();
        boolean bound = isGuildBound();
        boolean certified = hasCertificationLink();
        boolean removeAction = bound || certified;
        if (options.isEmpty() && !removeAction) {
            new AlertDialog.Builder(this).setTitle("暂无可关联公会")
                    .setMessage("需要先提交公会认证；审核中、未通过或已认证的本人公会资料都可关联到当前厅。")
                    .setPositiveButton("前往认证", this::onGoCertifyClick).setNegativeButton("取消", null).show();
            return;
        }
        // For example, two options and a bound guild give three labels, and index 2, which equals
        // options.size(), is the remove entry.
        String[] labels = new String[options.size() + (removeAction ? 1 : 0)];
        for (int i = 0; i < options.size(); i++) labels[i] = options.get(i).getLabel();
        // The extra last entry removes the current binding or link
        if (removeAction) labels[labels.length - 1] = isGuildBound() ? "解除绑定" : "解除关联";
        new AlertDialog.Builder(this).setTitle(guildPickerTitle())
                .setItems(labels, (dialog, which) -> {
                    // State is checked again when an item is tapped, so the remove entry calls
                    // unbindGuild if a guild is bound and unlinkCertification otherwise.
                    if (which == options.size()) {
                        if (isGuildBound()) unbindGuild();
                        else unlinkCertification();
                        return;
                    }
                    GuildOption option = options.get(which);
                    // Choosing the guild that is already bound does nothing. A certification
                    // cannot be linked while a guild is bound, so that case only shows a toast.
                    // Choosing the certification that is already linked also does nothing.
                    if (option.guild != null) {
                        if (!isGuildBoundTo(option.guild)) bindGuild(option.guild);
                    } else if (isGuildBound()) {
                        showToast("请先解除当前已认证公会，再关联未认证的公会资料");
                    } else if (!isCertificationLinked(option.certification)) {
                        linkCertification(option.certification);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Names the current binding or link and its state when one exists, and otherwise uses the
     * plain prompt.
     */
    private String guildPickerTitle() {
        if (isGuildBound()) {
            String name = guildBinding.guild == null ? "" : orEmpty(guildBinding.guild.guild_name);
            return TextUtils.isEmpty(name) ? "选择关联公会" : "当前关联：" + name + "（已认证）";
        }
        if (hasCertificationLink() && certificationLink.certification != null) {
            HallGuild.Summary certification = certificationLink.certification;
            String name = TextUtils.isEmpty(certification.guild_name) ? "未命名公会" : certification.guild_name;
            return "当前关联：" + name + "（" + verificationStateLabel(certification.verification_state) + "）";
        }
        return "选择关联公会";
    }

    /**
     * Any state other than the three named ones, including null, is shown as under review.
     */
    private String verificationStateLabel(String status) {
        if ("VERIFIED".equals(status)) return "已认证";
        if ("REJECTED".equals(status)) return "未通过";
        if ("UNVERIFIED".equals(status)) return "未认证";
        return "审核中";
    }

    /**
     * Owned guilds come first, so a dialog index below ownedGuilds.size() always refers to a
     * guild.
     */
    private List<GuildOption> buildGuildOptions() {
        List<GuildOption> options = new ArrayList<>();
        for (HallGuild.OwnedGuild guild : ownedGuilds) options.add(new GuildOption(guild));
        for (HallGuild.Certification certification : certifications) options.add(new GuildOption(certification));
        return options;
    }

    /**
     * One picker entry. Exactly one of guild and certification is non-null, depending on which
     * constructor built it, and getLabel relies on that.
     */
    private static final class GuildOption {
        final HallGuild.OwnedGuild guild;
        final HallGuild.Certification certification;

        GuildOption(HallGuild.OwnedGuild guild) {
            this.guild = guild;
            certification = null;
        }

        GuildOption(HallGuild.Certification certification) {
            guild = null;
            this.certification = certification;
        }

        String getLabel() {
            if (guild != null) {
                return "[已认证] " + orUnnamed(guild.guild_name)
                        + "（" + formatGuildId(guild.platform_guild_id) + "）";
            }
            // Only REJECTED gets its own label. The list holds only PENDING and REJECTED entries,
            // so every other entry is shown as under review.
            String status = "REJECTED".equals(certification.status) ? "未通过" : "审核中";
            return "[" + status + "] " + orUnnamed(certification.guild_name)
                    + "（" + formatGuildId(certification.platform_guild_id) + "）";
        }

        private static String orUnnamed(String value) {
            return TextUtils.isEmpty(value) ? "未命名公会" : value;
        }

        private static String formatGuildId(String value) {
            return "公会ID：" + (TextUtils.isEmpty(value) ? "—" : value);
        }
    }

    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private String orUnset(String value) {
        return TextUtils.isEmpty(value) ? "未设置" : value;
    }

    /**
     * Converts dp to pixels for the views built in code.
     */
    private int dp(float value) { return HallViewFactory.dpToPx(this, value); }

    /**
     * Public so that other code can call it. An empty message falls back to a generic failure
     * text, so a failed call never shows an empty toast.
     */
    public void showToast(String message) {
        ToastHelper.getInstance().show(TextUtils.isEmpty(message) ? "操作失败" : message);
    }

    private void onEditNameClick(View v) { editRoomName(); }

    private void onEditPlatformClick(View v) { editPlatform(); }

    private void onRoomTypeClick(View v) { showRoomTypePicker(); }

    private void onEditRoomIdClick(View v) { editRoomId(); }

    private void onLoadOptionsClick(View v) { loadOptions(); }

    private void onGuildClick(View v) { showGuildPicker(); }

    /**
     * The profile is always retried. The options are reloaded only when they are not already
     * ready, so loaded options are kept.
     */
    private void onRetryClick(View v) {
        loadProfile();
        if (!optionsState.isReady()) loadOptions();
    }

    /**
     * Sets the flag before leaving, so that onResume reloads the guild data and the profile when
     * the user comes back.
     */
    private void onGoCertifyClick(DialogInterface dialog, int which) {
        returningFromCertify = true;
        startActivity(GuildCertificationActivity.createIntent(this));
    }
}
