/*
 * Runs one batch action, leave or queue depending on preview.isLeave, over a list of groups shown
 * in a bottom sheet. show() builds the HallHomeBatchView, sizes and opens the dialog, and hooks
 * dismissal and activity destruction; loadNextPreviews then fetches a runtime context for each
 * item, with at most five requests in flight, and marks each item ready or failed in the shared
 * HallHomeBatchPreview. Confirming calls startBatch, which locks the sheet and sends the selected
 * items to the "hall.home.batch_action" endpoint; its callback posts back to the main thread to
 * record results and unlock the sheet. The dismissed and executing flags together decide when
 * onFinish fires, and it fires at most once. Results that arrive after the sheet closed, the
 * activity finished or the account changed are dropped.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.Page;
import com.chat.base.endpoint.entity.StatusUpdate;
import com.chat.base.endpoint.entity.TaskRunner;
import com.chat.base.ui.components.AvatarView;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallHomeBatchPreview;
import com.chat.hall.service.ServiceError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import endpoint.EndpointManager;
import ids.IdRes;
import java.util.Objects;

import java.util.List;
import java.util.function.Consumer;

public final class HallHomeBatchSheet {

    private final TaskRunner context;

    private final HallDataModel runtimeService;

    private final HallHomeBatchPreview preview;

    /**
     * Receives this sheet once it is dismissed and no batch is executing; the finished flag keeps
     * it from being called twice.
     */
    private final Consumer onFinish;

    /**
     * The account is captured at construction so isSameAccount can detect a different app or user
     * signing in later and abandon the sheet.
     */
    private final String appId;

    private final String uid;

    /**
     * Every service and endpoint callback is reposted here, so the flags, counters, preview and
     * views are only changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HallHomeBatchView batchView;

    private BottomSheetDialog bottomSheet;

    private LifecycleOwner lifecycleOwner;

    /**
     * Set once by closeSheet and never cleared, so after closing, every isActive check fails and
     * late results are ignored.
     */
    private boolean dismissed;

    private boolean finished;

    /**
     * True from startBatch until an endpoint callback runs; it blocks a second start and the close
     * button, and it holds back onFinish.
     */
    private boolean executing;

    /**
     * Index into preview.items of the next item to check; pendingCount counts checks still in
     * flight.
     */
    private int nextIndex;

    private int pendingCount;

    private final LifecycleEventObserver lifecycleObserver =
            (LifecycleOwner owner, Lifecycle.Event event) -> {
                // Activity destruction goes through dismissSheet, so cleanup takes the same path
                // as a user dismissal.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismissSheet();
                }
            };

    public HallHomeBatchSheet(
            TaskRunner context,
            HallDataModel runtimeService,
            Consumer onFinish
    ) {
        this.context = context;
        this.runtimeService = runtimeService;
        this.onFinish = onFinish;
        this.appId = AppConfig.getInstance().getAppId();
        this.uid = AppConfig.getInstance().getUid();
        this.preview = new HallHomeBatchPreview(context.groupName, context.entries);
    }

    /**
     * Besides answering, this check closes the sheet when the account changed or the activity is
     * finishing or destroyed, so any async result can end the sheet.
     */
    private boolean isActive() {
        if (dismissed) {
            return false;
        }
        if (!isSameAccount()
                || context.activity.isFinishing()
                || context.activity.isDestroyed()
        ) {
            dismissSheet();
            return false;
        }
        return true;
    }

    /**
     * A showing dialog is dismissed and its OnDismissListener from show() runs closeSheet; when
     * nothing is showing, closeSheet is called directly. Either way cleanup happens once.
     */
    private void dismissSheet() {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
            return;
        }
        closeSheet();
    }

    private void closeSheet() {
        // closeSheet can be reached from the dismiss listener and from direct calls, so this guard
        // keeps it to a single run.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Clears the dismiss action that show() registered on the runner.
        context.setPendingAction(null);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        if (context.onComplete != null) {
            context.onComplete.run();
        }
        // While a batch is still executing this does nothing; the batch callback calls it again
        // after clearing executing.
        notifyCompletion();
    }

    private void startBatch() {
        if (!isActive() || executing) {
            return;
        }
        // A finished preview or items still running leave nothing to start.
        if (preview.isFinished() || preview.getRunningCount() > 0) {
            return;
        }

        List selected = preview.getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }

        // The sheet is locked for the request: it can't be cancelled, touched outside or dragged,
        // and the view goes busy. restoreSheet undoes each of these steps.
        executing = true;
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(false);
        View sheetView = bottomSheet.findViewById(IdRes.bottomSheet);
        if (sheetView != null) {
            BottomSheetBehavior.from(sheetView).setDraggable(false);
        }
        batchView.setBusy(true);

        // Both results clear executing and call notifyCompletion before the activity check, so a
        // sheet dismissed during the request still reports completion.
        StatusUpdate.StatusCallback callback = new StatusUpdate.StatusCallback() {
            @Override
            public void onStatusChanged(String statusCode, String statusMessage) {
                // The status code is not used; the message is applied to the selected items
                // through applyError.
                mainHandler.post(() -> handleStatus(selected, statusMessage));
            }

            @Override
            public void onFailure(Page error) {
                mainHandler.post(() -> handlePage(selected, error));
            }

            private void handlePage(List target, Page error) {
                executing = false;
                notifyCompletion();
                if (!isActive()) {
                    return;
                }
                preview.applyPage(target, error);
                restoreSheet();
            }

            private void handleStatus(List target, String message) {
                executing = false;
                notifyCompletion();
                if (!isActive()) {
                    return;
                }
                preview.applyError(target, message);
                restoreSheet();
            }
        };
        // preview.isLeave chooses between an away request and a queue request for the same
        // selected items.
        StatusUpdate request = preview.isLeave
                ? StatusUpdate.createAway(selected, callback)
                : StatusUpdate.createQueue(selected, callback);
        Object result = EndpointManager.getInstance()
                .invoke("hall.home.batch_action", request);
        // Any result other than Boolean.TRUE, null included, counts as unsupported. It is reported
        // through the same callback, so the sheet still unlocks via mainHandler.
        if (!Boolean.TRUE.equals(result)) {
            callback.onStatusChanged(
                    "HALL_UNAVAILABLE",
                    "当前版本暂不支持批量操作"
            );
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        closeSheet();
    }

    private void loadNextPreviews() {
        if (!isActive()) {
            return;
        }
        // 同时最多 5 个检查请求
        while (pendingCount < 5 && nextIndex < preview.items.size()) {
            HallHomeBatchPreview.Item item = (HallHomeBatchPreview.Item) preview.items.get(nextIndex++);
            pendingCount++;
            runtimeService.getRuntimeContext(item.group.name,
                    new HallDataModel.Callback() {
                        @Override
                        public void onSuccess(Object value) {
                            HallRuntime.RuntimeContext runtimeContext = (HallRuntime.RuntimeContext) value;
                            mainHandler.post(() -> handleReady(item, runtimeContext));
                        }

                        @Override
                        public void onFailure(ServiceError error) {
                            mainHandler.post(() -> handleFailure(item, error));
                        }

                        private void handleReady(
                                HallHomeBatchPreview.Item target,
                                HallRuntime.RuntimeContext value
                        ) {
                            // The slot is released before the activity check, so the count stays
                            // right even when the result is dropped.
                            pendingCount--;
                            if (!isActive()) {
                                return;
                            }
                            preview.markReady(target, value, uid);
                            // setBusy(false) redraws the summary, rows and buttons from the
                            // preview that was just updated.
                            batchView.setBusy(false);
                            loadNextPreviews();
                        }

                        private void handleFailure(
                                HallHomeBatchPreview.Item target,
                                ServiceError error
                        ) {
                            pendingCount--;
                            if (!isActive()) {
                                return;
                            }
                            // A null error falls back to the generic retry message.
                            preview.markFailed(
                                    target,
                                    error == null ? "检查失败，请关闭后重试" : error.message
                            );
                            batchView.setBusy(false);
                            loadNextPreviews();
                        }
                    });
        }
    }

    private void notifyCompletion() {
        // Fires only when the sheet is dismissed, no batch is executing and it has not fired
        // before.
        if (!isReadyToNotify() || finished) {
            return;
        }
        finished = true;
        if (onFinish != null) {
            onFinish.accept(this);
        }
    }

    private void restoreSheet() {
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        View sheetView = bottomSheet.findViewById(IdRes.bottomSheet);
        if (sheetView != null) {
            BottomSheetBehavior.from(sheetView).setDraggable(true);
        }
        batchView.setBusy(false);
    }

    /**
     * A null or empty appId counts as a different account, so the first isActive check closes the
     * sheet.
     */
    private boolean isSameAccount() {
        return appId != null
                && !appId.isEmpty()
                && Objects.equals(appId, AppConfig.getInstance().getAppId())
                && Objects.equals(uid, AppConfig.getInstance().getUid());
    }

    public boolean isReadyToNotify() {
        return dismissed && !executing;
    }

    public void show() {
        batchView = new HallHomeBatchView(context.activity, preview,
                new HallHomeBatchView.BatchViewListener() {
                    @Override
                    public void onConfirm() {
                        startBatch();
                    }

                    @Override
                    public void close() {
                        // Closing is ignored while a batch request is in flight.
                        if (!executing) {
                            dismissSheet();
                        }
                    }

                    @Override
                    public void bindAvatar(AvatarView avatarView, GroupEntry group) {
                        avatarView.showAvatar(group.name, (byte) 2);
                    }
                });
        bottomSheet = PopupHelper.showBottomSheet(context.activity, batchView);

        // The decor view height is 0 before the first layout; the display height is used instead.
        int decorHeight = context.activity.getWindow()
                .getDecorView()
                .getHeight();
        if (decorHeight <= 0) {
            decorHeight = context.activity.getResources()
                    .getDisplayMetrics().heightPixels;
        }
        ViewGroup.LayoutParams params = batchView.getLayoutParams();
        // Capped at 85% of the window and at 601dp. With decorHeight 2000 this gives 1700; at
        // density 3, 601dp is 1803, so the height is 1700.
        params.height = Math.min(
                HallViewFactory.dpToPx(context.activity, 601),
                (int) (decorHeight * 0.85f)
        );
        batchView.setLayoutParams(params);
        bottomSheet.setOnDismissListener(this::onDialogDismissed);
        context.setPendingAction(this::dismissSheet);
        Activity activity = context.activity;
        // Destruction is only observed when the activity is a LifecycleOwner; otherwise the
        // isActive checks alone stop late work.
        if (activity instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) activity;
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
        // Starts the first batch of per-item checks; later ones are chained from their results.
        loadNextPreviews();
    }
}
