/*
 * Handles the reply to a top-card edit request. Both paths record the action, then drop the reply
 * unless queue actions are still allowed and the controller's user matches the signed-in uid.
 * Otherwise onResult receives true or false. While the controller is resumed, the user sees a
 * toast, and a success also triggers a refresh.
 */
package com.chat.hall.ui;

import android.text.TextUtils;

import com.chat.base.config.AppConfig;
import com.chat.hall.data.HallRuntime;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import java.util.function.Consumer;

class TopCardEditCallback implements HallDataModel.Callback {
    final HallChatRuntimeController controller;

    final Consumer onResult;

    TopCardEditCallback(HallChatRuntimeController controller, Consumer onResult) {
        this.controller = controller;
        this.onResult = onResult;
    }

    public void onTopCardUpdated(HallRuntime.TopCardList response) {
        HallChatRuntimeController.recordAction(this.controller, "cards.edit");
        // 仅当控制器仍属于当前登录账号时处理响应
        if (!HallChatRuntimeController.isQueueActionAllowed(this.controller) || !TextUtils.equals(HallChatRuntimeController.getUserId(this.controller), AppConfig.getInstance().getUid())) {
            return;
        }
        // onResult and the dialog dismissal run even when the screen is not resumed. Only the
        // toast and the refresh wait on isResumed.
        this.onResult.accept(true);
        HallChatRuntimeController.dismissAllDialogs(this.controller);
        if (HallChatRuntimeController.isResumed(this.controller)) {
            HallChatRuntimeController.showToast2(this.controller, "置顶卡已更新");
            this.controller.refreshData();
        }
    }

    @Override
    public void onFailure(ServiceError error) {
        HallChatRuntimeController.recordAction(this.controller, "cards.edit");
        // 仅当控制器仍属于当前登录账号时处理响应
        if (!HallChatRuntimeController.isQueueActionAllowed(this.controller) || !TextUtils.equals(HallChatRuntimeController.getUserId(this.controller), AppConfig.getInstance().getUid())) {
            return;
        }
        this.onResult.accept(false);
        if (!HallChatRuntimeController.isResumed(this.controller)) {
            return;
        }
        HallChatRuntimeController.applyTransferResult(this.controller, error);
        // A 409 adds an extra toast after applyTransferResult has handled the error.
        if (error != null && error.httpStatus == 409) {
            HallChatRuntimeController.showToast2(this.controller, "置顶卡库存已变化，请返回列表后重新打开编辑");
        }
    }

    @Override
    public void onSuccess(Object data) {
        onTopCardUpdated((HallRuntime.TopCardList) data);
    }
}
