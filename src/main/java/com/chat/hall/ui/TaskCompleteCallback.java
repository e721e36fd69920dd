/*
 * Handles the response to a task-completion request made from a dialog with two buttons. Both
 * paths first record the action on the controller. Success closes the dialog and, in the
 * foreground, shows a toast and refreshes. Failure either closes the dialog and refreshes, or
 * re-enables the dialog for another try.
 */
package com.chat.hall.ui;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chat.hall.data.HallRuntime;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

class TaskCompleteCallback implements HallDataModel.Callback {
    final HallChatRuntimeController controller;

    final String action;

    final AlertDialog dialog;

    final TextView firstButton;

    final TextView secondButton;

    TaskCompleteCallback(HallChatRuntimeController controller, String action, AlertDialog dialog, TextView firstButton, TextView secondButton) {
        this.controller = controller;
        this.action = action;
        this.dialog = dialog;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    /**
     * The dialog is dismissed in every case. The toast and refresh run only while the controller
     * is in the foreground.
     */
    public void onTaskMutated(HallRuntime.TaskMutation response) {
        // This runs before any early return, so it happens whether or not the controller is in the
        // foreground.
        HallChatRuntimeController.recordAction(this.controller, this.action);
        this.dialog.dismiss();
        if (!HallChatRuntimeController.isForeground(this.controller)) {
            return;
        }
        HallChatRuntimeController.showToast2(this.controller, "已完成这条任务");
        this.controller.refreshData();
    }

    @Override
    public void onFailure(ServiceError error) {
        HallChatRuntimeController.recordAction(this.controller, this.action);
        // Out of the foreground the dialog just closes, with no retry state and no error shown.
        if (!HallChatRuntimeController.isForeground(this.controller)) {
            this.dialog.dismiss();
            return;
        }
        // 冲突、权限或不可恢复错误时关闭弹窗并刷新，其余错误恢复按钮供重试
        if (error == null || !(error.httpStatus == 403 || error.httpStatus == 404 || error.httpStatus == 409 || error.isTerminal())) {
            this.firstButton.setEnabled(true);
            this.secondButton.setEnabled(true);
            this.firstButton.setAlpha(1.0F);
            this.secondButton.setAlpha(1.0F);
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(true);
        } else {
            this.dialog.dismiss();
            this.controller.refreshData();
        }
        // A null error gets a fixed retry toast. Any other error goes to applyTransferResult,
        // whichever branch ran above.
        if (error == null) {
            HallChatRuntimeController.showToast2(this.controller, "过任务失败，请重试");
        } else {
            HallChatRuntimeController.applyTransferResult(this.controller, error);
        }
    }

    @Override
    public void onSuccess(Object data) {
        onTaskMutated((HallRuntime.TaskMutation) data);
    }
}
