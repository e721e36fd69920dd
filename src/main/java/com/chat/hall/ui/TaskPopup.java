/*
 * Shows a bottom sheet of report history with three stacked sections: settings, legacy reports and
 * report submissions. Each section is loaded through its own HallDataModel callback and guarded by
 * its own HallReportHistoryState token. Before it touches any view, every callback calls
 * isSheetActive, which closes the sheet once the user, channel, hall state or scope differs from
 * what was captured at construction. For non-admins, updateEnabledState disables every clickable
 * view in the sections and remembers each view's earlier enabled flag so it can be restored later.
 * show must run before refreshSheet or the loaders, because it creates the layouts and the dialog
 * they depend on.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import app.hall.module.DrawableIds;
import app.hall.module.ResIdConstants;

import com.chat.base.config.AppConfig;
import com.chat.hall.data.HallReportSubmission;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.data.HallSettings;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

final class TaskPopup {

    /**
     * Host contract the popup queries on every check for permissions, scope and hall state, and
     * hands work to for binding settings, opening a report, acting on a submission and reporting
     * request errors.
     */
    interface ReportHost {
        boolean isAdmin();

        boolean canManageReports();

        boolean isReloadRequired();

        boolean isHallOpen();

        boolean isAllScope();

        void bindSettings(LinearLayout container, BottomSheetDialog[] dialogRef, HallSettings settings);

        void showReport(HallRuntime.Report report);

        void showReportActions(ReportUtils.SubmissionRow row, Runnable refreshAll);

        void onRequestError(ServiceError error);
    }

    private final Activity activity;
    private final String groupNo;
    private final HallDataModel service;
    private final ReportHost listener;
    private final String configKey;
    private final String configChannel;
    private final boolean allScope;
    private final HallReportHistoryState settingsState = new HallReportHistoryState();
    private final HallReportHistoryState legacyState = new HallReportHistoryState();
    private final HallReportHistoryState submissionState = new HallReportHistoryState();
    /**
     * One-element holder passed to bindSettings, so the host reads the same slot that show fills
     * with the dialog.
     */
    private final BottomSheetDialog[] dialogRef = new BottomSheetDialog[1];
    // Original enabled state of views disabled while permissions are unknown
    private final java.util.Map disabledViews = new IdentityHashMap<>();

    private LinearLayout settingsLayout;
    private LinearLayout legacyLayout;
    private TextView submissionsTitle;
    private LinearLayout submissionsLayout;
    private ReportImagesSheet submissionAdapter;
    private boolean submissionLoading;
    private boolean submissionsDirty;
    private boolean destroyed;

    /**
     * Captures the uid, channel and scope at creation so isStillCurrent can later detect a change;
     * submissionsDirty starts out equal to canManageReports.
     */
    TaskPopup(Activity activity,
              String groupNo,
              HallDataModel service,
              ReportHost listener) {
        this.activity = activity;
        this.groupNo = groupNo;
        this.service = service;
        this.listener = listener;
        this.configKey = AppConfig.getInstance().getUid();
        this.configChannel = AppConfig.getInstance().getChannel();
        this.allScope = listener.isAllScope();
        this.submissionsDirty = listener.canManageReports();
    }

    /**
     * The dialog is stored in dialogRef before the three loads start, because each loader calls
     * isSheetActive, which requires isDialogShowing and would otherwise dismiss the sheet at once.
     */
    void show() {
        if (destroyed || !listener.isHallOpen()) {
            return;
        }
        LinearLayout root = PopupHelper.createContentLayout(activity);
        root.setTag("hall-report-history-sheet");
        PopupHelper.addTitle(root, activity.getString(ResIdConstants.reportHistoryTitle), clicked -> onCloseClick());
        LinearLayout content = createColumn();
        settingsLayout = createColumn();
        content.addView(settingsLayout);
        content.addView(createSectionTitle(activity.getString(ResIdConstants.legacyReportsTitle)));
        legacyLayout = createColumn();
        legacyLayout.setTag("hall-report-history-legacy");
        content.addView(legacyLayout);
        submissionsTitle = createSectionTitle(activity.getString(ResIdConstants.submissionsTitle));
        content.addView(submissionsTitle);
        submissionsLayout = createColumn();
        submissionsLayout.setTag("hall-report-history-submissions");
        content.addView(submissionsLayout);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(false);
        scrollView.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Height is the display height less dp(180), but never below dp(160); with dp(180)=360 and
        // dp(160)=320 on a 2000-pixel display this gives 1640, and on a 400-pixel display 40 is
        // raised to 320.
        int maxHeight = Math.max(dp(160),
                activity.getResources().getDisplayMetrics().heightPixels - dp(180));
        root.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
        dialogRef[0] = PopupHelper.showBottomSheet(activity, root);
        // A swipe or back-press dismissal also goes through markDestroyed, so the in-flight
        // callbacks stop updating views.
        dialogRef[0].setOnDismissListener(dialog -> onDialogDismissed());
        loadSettings();
        loadLegacyReports();
        refreshSubmissionVisibility();
    }

    boolean isDialogShowing() {
        return dialogRef[0] != null && dialogRef[0].isShowing();
    }

    /**
     * Closes the sheet when it is no longer current, or when an admin whose submissions were
     * marked dirty is told a reload is required; otherwise re-applies section visibility and the
     * enabled states.
     */
    void refreshSheet() {
        if (!destroyed
                && (!isStillCurrent() || (submissionsDirty && listener.isAdmin() && listener.isReloadRequired()))) {
            dismissSheet();
            return;
        }
        if (!destroyed) {
            refreshSubmissionVisibility();
            updateEnabledState();
        }
    }

    void dismissSheet() {
        // Marking destroyed before dismissing makes the dismiss listener's own markDestroyed call
        // a no-op.
        markDestroyed();
        if (dialogRef[0] != null && dialogRef[0].isShowing()) {
            dialogRef[0].dismiss();
        }
    }

    private void onDialogDismissed() {
        markDestroyed();
    }

    private void onCloseClick() {
        dismissSheet();
    }

    private void markDestroyed() {
        // Both the close button and the dismiss listener reach this method, so the guard keeps the
        // states and the viewer from being closed twice.
        if (destroyed) {
            return;
        }
        destroyed = true;
        settingsState.close();
        legacyState.close();
        submissionState.close();
        // The screenshot viewer is a separate sheet and must be closed together with this one.
        if (submissionAdapter != null) {
            submissionAdapter.dismissSheet();
        }
    }

    private boolean isStillCurrent() {
        // False as soon as the activity is ending, the uid or channel changed since construction,
        // the hall closed, or the host's scope flag no longer matches.
        return !destroyed
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && TextUtils.equals(configKey, AppConfig.getInstance().getUid())
                && TextUtils.equals(configChannel, AppConfig.getInstance().getChannel())
                && listener.isHallOpen()
                && allScope == listener.isAllScope();
    }

    private boolean isSheetActive() {
        // Checking activity also has a side effect: a stale or hidden sheet is dismissed here, so
        // callers only need to return.
        if (!isStillCurrent() || !isDialogShowing()) {
            dismissSheet();
            return false;
        }
        return true;
    }

    private void loadSettings() {
        if (!isSheetActive()) {
            return;
        }
        // A second call while the first is still loading is skipped, because showLoadingMessage
        // has already placed the placeholder child.
        if (settingsState.status == HallReportHistoryState.Status.LOADING && settingsLayout.getChildCount() > 0) {
            return;
        }
        // The token is captured by the callback, so a response is applied only if succeed or fail
        // accepts it.
        int token = settingsState.beginRequest();
        showLoadingMessage(settingsLayout, "正在加载报备配置…", null);
        service.getSettings(groupNo, new HallDataModel.Callback() {
            @Override
            public void onSuccess(Object data) {
                populateSettings((HallSettings) data);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isSheetActive() || handleUnauthorized(error)) {
                    return;
                }
                if (settingsState.fail(token, describeError(error))) {
                    showLoadingMessage(settingsLayout,
                            "报备配置加载失败：" + settingsState.errorMessage,
                            () -> loadSettings());
                }
            }

            private void populateSettings(HallSettings loaded) {
                if (!isSheetActive()) {
                    return;
                }
                if (loaded == null) {
                    // A null payload is routed through onFailure, so it gets the same error text
                    // and retry button as a real failure.
                    onFailure(ServiceError.networkError(0, "报备配置读取失败，请重试"));
                    return;
                }
                // Settings are wrapped in a one-item list so they share the list-based state used
                // by the other sections; a rejected token drops the response.
                if (!settingsState.succeed(token, Collections.singletonList(loaded))) {
                    return;
                }
                settingsLayout.removeAllViews();
                // The host fills the layout itself, and updateEnabledState then disables whatever
                // clickables it added for non-admins.
                listener.bindSettings(settingsLayout, dialogRef, loaded);
                updateEnabledState();
            }
        });
    }

    private void loadLegacyReports() {
        if (!isSheetActive()) {
            return;
        }
        if (legacyState.status == HallReportHistoryState.Status.LOADING && legacyLayout.getChildCount() > 0) {
            return;
        }
        int token = legacyState.beginRequest();
        showLoadingMessage(legacyLayout, "正在加载离场记录…", null);
        HallRuntime.ReportQuery query = new HallRuntime.ReportQuery();
        // The scope flag captured at construction selects "all" or "mine"; if the host's flag
        // later changes, isStillCurrent closes the sheet.
        query.scope = allScope ? "all" : "mine";
        service.getReports(groupNo, query, new HallDataModel.Callback() {
            private void openReport(HallRuntime.Report report) {
                if (isSheetActive()) {
                    listener.showReport(report);
                }
            }

            @Override
            public void onSuccess(Object data) {
                populateReports((HallRuntime.ReportList) data);
            }

            @Override
            public void onFailure(ServiceError error) {
                if (!isSheetActive() || handleUnauthorized(error)) {
                    return;
                }
                if (legacyState.fail(token, describeError(error))) {
                    showLoadingMessage(legacyLayout,
                            "离场记录加载失败：" + legacyState.errorMessage,
                            () -> loadLegacyReports());
                }
            }

            private void populateReports(HallRuntime.ReportList loaded) {
                if (!isSheetActive()) {
                    return;
                }
                if (loaded == null || loaded.items == null) {
                    onFailure(ServiceError.networkError(0, "离场记录读取失败，请重试"));
                    return;
                }
                if (!legacyState.succeed(token, loaded.items)) {
                    return;
                }
                legacyLayout.removeAllViews();
                // When the state reports EMPTY after a successful load, a single empty message
                // replaces the list.
                if (legacyState.status == HallReportHistoryState.Status.EMPTY) {
                    showLoadingMessage(legacyLayout, activity.getString(ResIdConstants.legacyReportsEmpty), null);
                } else {
                    for (HallRuntime.Report report : (List<HallRuntime.Report>) legacyState.items) {
                        if (report == null) {
                            continue;
                        }
                        // Falls back to the uid when display_name is null or empty; for
                        // display_name "" and uid "u1" the title is "u1".
                        String display = report.display_name == null || report.display_name.isEmpty() ? report.uid : report.display_name;
                        // With status "active" and report_count 3, the summary reads "<mode label>
                        // · active · 3次".
                        LinearLayout row = createReportRow(display, HallRules.modeLabel(report.report_type) + " · " + report.status + " · " + report.report_count + "次");
                        // The open button appears only on active reports whose uid matches the uid
                        // captured when the popup was built.
                        if ("active".equals(report.status) && TextUtils.equals(configKey, report.uid)) {
                            addRetryButton(row, activity.getString(ResIdConstants.openReport), () -> openReport(report));
                        }
                        legacyLayout.addView(row, buildItemParams());
                    }
                }
                // Re-run so the newly added open buttons are disabled for non-admins.
                updateEnabledState();
            }
        });
    }

    private void loadSubmissions() {
        // Submissions load only for admins who can manage reports; refreshSubmissionVisibility
        // shows a sync placeholder to everyone else.
        if (!isSheetActive()
                || !listener.isAdmin()
                || !listener.canManageReports()) {
            return;
        }
        // submissionLoading together with a LOADING status prevents overlapping submission
        // requests.
        if (submissionState.status == HallReportHistoryState.Status.LOADING && submissionLoading) {
            return;
        }
        submissionLoading = true;
        // Once submissions have been requested, a later refreshSheet for an admin with
        // isReloadRequired true closes the sheet.
        submissionsDirty = true;
        int token = submissionState.beginRequest();
        showLoadingMessage(submissionsLayout, "正在加载报备记录…", null);
        service.getReportSubmissionFeed(groupNo, "", 20, new SubmissionCallback(this, token));
    }

    /**
     * For non-admins the section stays visible with a permission-sync placeholder; for admins it
     * is shown and loaded only when canManageReports is true, and hidden otherwise.
     */
    private void refreshSubmissionVisibility() {
        if (submissionsLayout == null || destroyed) {
            return;
        }
        if (!listener.isAdmin()) {
            if (!submissionLoading) {
                submissionsTitle.setVisibility(View.VISIBLE);
                submissionsLayout.setVisibility(View.VISIBLE);
                showLoadingMessage(submissionsLayout, "正在同步报备权限…", null);
            }
            return;
        }
        boolean canManage = listener.canManageReports();
        submissionsTitle.setVisibility(canManage ? View.VISIBLE : View.GONE);
        submissionsLayout.setVisibility(canManage ? View.VISIBLE : View.GONE);
        if (canManage && !submissionLoading) {
            loadSubmissions();
        }
    }

    private LinearLayout createReportRow(String title, String summary) {
        LinearLayout row = createColumn();
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        row.setBackgroundResource(DrawableIds.reportRowBackground);
        TextView titleView = createTextView(title, 14, ColorRes.textPrimary);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        row.addView(titleView);
        TextView summaryView = createTextView(summary, 12, ColorRes.textSecondary);
        summaryView.setPadding(0, dp(5), 0, 0);
        row.addView(summaryView);
        return row;
    }

    private LinearLayout.LayoutParams buildItemParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(6);
        return params;
    }

    private TextView createSectionTitle(String title) {
        TextView titleView = createTextView(title, 14, ColorRes.textSecondary);
        titleView.setPadding(0, dp(16), 0, dp(6));
        return titleView;
    }

    private void showLoadingMessage(LinearLayout container, String message, Runnable retry) {
        // Replaces the whole content of the container, so a placeholder or error also clears any
        // earlier rows.
        container.removeAllViews();
        TextView text = createTextView(message, 13, ColorRes.textSecondary);
        text.setPadding(dp(10), dp(12), dp(10), dp(4));
        container.addView(text);
        if (retry != null) {
            addRetryButton(container, "重新加载", retry);
        }
        // For non-admins this disables the retry button just added, along with every other
        // clickable view.
        updateEnabledState();
    }

    /**
     * Used for every action link in the sheet, such as open, screenshot and actions, not only for
     * retry.
     */
    private void addRetryButton(LinearLayout container, String text, Runnable retry) {
        TextView action = createTextView(text, 14, ColorRes.accent);
        action.setGravity(Gravity.CENTER_VERTICAL);
        action.setMinHeight(dp(44));
        action.setPadding(dp(8), 0, dp(8), 0);
        action.setOnClickListener(clicked -> retry.run());
        container.addView(action, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return column;
    }

    private TextView createTextView(String text, int sizeSp, int colorRes) {
        return HallViewFactory.createTextView(activity, text, sizeSp, ContextCompat.getColor(activity, colorRes));
    }

    private int dp(int value) {
        return HallViewFactory.dpToPx(activity, value);
    }

    private String describeError(ServiceError error) {
        // A null error yields a generic network hint instead of a message.
        return error == null ? "请检查网络后重试" : error.message;
    }

    private boolean handleUnauthorized(ServiceError error) {
        // On 401 or permission denied the sheet is closed before the host is told, and true tells
        // the caller to stop handling the error.
        if (error != null
                && (error.httpStatus == 401 || error.isPermissionDenied())) {
            dismissSheet();
            listener.onRequestError(error);
            return true;
        }
        return false;
    }

    private void updateEnabledState() {
        // Does nothing until show has built the layouts.
        if (settingsLayout == null) {
            return;
        }
        if (listener.isAdmin()) {
            // For admins each remembered view gets its recorded enabled flag back, and the map is
            // emptied so a later demotion records fresh values.
            for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) disabledViews.entrySet()) {
                ((View) entry.getKey()).setEnabled((Boolean) entry.getValue());
            }
            disabledViews.clear();
        } else {
            disableClickables(settingsLayout);
            if (legacyLayout != null) {
                disableClickables(legacyLayout);
            }
            if (submissionsLayout != null) {
                disableClickables(submissionsLayout);
            }
        }
        // The screenshot viewer is asked to refresh its slots on each pass, since it reads the
        // admin state through its own supplier.
        if (submissionAdapter != null) {
            submissionAdapter.refreshSlots();
        }
    }

    private void disableClickables(View view) {
        if (view.isClickable()) {
            // Only the first-seen flag is stored: a button enabled on the first pass keeps true in
            // the map even after later passes see it disabled, so a restore returns it to true.
            if (!disabledViews.containsKey(view)) {
                disabledViews.put(view, view.isEnabled());
            }
            view.setEnabled(false);
        }
        // Recurses through every group, so clickables nested inside rows are reached too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableClickables(group.getChildAt(i));
            }
        }
    }

    /**
     * Static nested callback for the submission feed; it holds the popup and the request token
     * explicitly and reaches the popup's private members through owner.
     */
    static final class SubmissionCallback implements HallDataModel.Callback {
        private final TaskPopup owner;
        private final int token;

        SubmissionCallback(TaskPopup owner, int token) {
            this.owner = owner;
            this.token = token;
        }

        /**
         * Static entry point that forwards an error to handleAccessError.
         */
        static void dispatchAccessError(SubmissionCallback callback, ServiceError error) {
            callback.handleAccessError(error);
        }

        // Closes the sheet when the screenshot viewer reports lost access to the hall
        private void handleAccessError(ServiceError error) {
            int status = error.httpStatus;
            // Only 401, 403 or the two hall codes are passed on, and all other errors are ignored;
            // even then the sheet closes only if handleUnauthorized's own test of 401 or
            // isPermissionDenied holds.
            if (status == 401 || status == 403
                    || "HALL_NOT_MEMBER".equals(error.code)
                    || "GROUP_NOT_FOUND".equals(error.code)) {
                owner.handleUnauthorized(error);
            }
        }

        @Override
        public void onSuccess(Object data) {
            populateSubmissions((HallReportSubmission.Feed) data);
        }

        @Override
        public void onFailure(ServiceError error) {
            if (!owner.isSheetActive() || owner.handleUnauthorized(error)) {
                return;
            }
            if (owner.submissionState.fail(token, owner.describeError(error))) {
                owner.showLoadingMessage(owner.submissionsLayout,
                        "报备记录加载失败：" + owner.submissionState.errorMessage,
                        () -> owner.loadSubmissions());
            }
        }

        private void populateSubmissions(HallReportSubmission.Feed feed) {
            if (!owner.isSheetActive()) {
                return;
            }
            // The feed is rejected unless schema_version is 2, group_no matches this popup's group
            // and items is non-null; a rejected feed goes through the failure path with its retry
            // button.
            if (feed == null
                    || feed.schema_version != 2
                    || !TextUtils.equals(owner.groupNo, feed.group_no)
                    || feed.items == null) {
                onFailure(ServiceError.networkError(0, "报备记录读取失败，请重试"));
                return;
            }
            java.util.List<ReportUtils.SubmissionRow> rows = ReportUtils.buildSubmissionRows(feed);
            if (!owner.submissionState.succeed(token, rows)) {
                return;
            }
            owner.submissionsLayout.removeAllViews();
            // An empty list shows the empty message, and the loop below then adds nothing.
            if (rows.isEmpty()) {
                owner.showLoadingMessage(owner.submissionsLayout,
                        owner.activity.getString(ResIdConstants.submissionsEmpty), null);
            }
            for (ReportUtils.SubmissionRow row : rows) {
                LinearLayout item = owner.createReportRow(row.title, row.summary);
                // A row gets a screenshot link only when it has images, and an actions link only
                // when it is revocable.
                if (!row.images.isEmpty()) {
                    owner.addRetryButton(item, "查看截图", () -> openScreenshot(row));
                }
                if (row.revocable) {
                    owner.addRetryButton(item, owner.activity.getString(ResIdConstants.submissionActions), () -> showActions(row));
                }
                owner.submissionsLayout.addView(item, owner.buildItemParams());
            }
            owner.updateEnabledState();
        }

        private void openScreenshot(ReportUtils.SubmissionRow row) {
            if (!owner.isSheetActive()) {
                return;
            }
            // Only one screenshot viewer is kept; an open one is closed before the new one
            // replaces it.
            if (owner.submissionAdapter != null) {
                owner.submissionAdapter.dismissSheet();
            }
            owner.submissionAdapter = new ReportImagesSheet(owner.activity,
                    owner.groupNo,
                    owner.service,
                    row,
                    () -> owner.isStillCurrent(),
                    () -> owner.listener.isAdmin(),
                    new SessionCallback(this));
            owner.submissionAdapter.showSheet();
        }

        private void showActions(ReportUtils.SubmissionRow row) {
            if (!owner.isSheetActive()) {
                return;
            }
            // reloadAll is handed to the host as the refresh callback to run after an action on
            // the row.
            owner.listener.showReportActions(row, this::reloadAll);
        }

        private void reloadAll() {
            // Re-checks that the sheet is active, since the host may call back after the sheet was
            // closed.
            if (owner.isSheetActive()) {
                owner.loadSubmissions();
            }
        }
    }
}
