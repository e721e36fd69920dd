/*
 * Handles the reply to a top-card list request. After recording the action, a success passes the
 * items to the controller's applyList if top-card settings are still allowed, and a failure goes
 * to applyTransferResult.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

import java.util.ArrayList;
import java.util.List;

class TopCardManageCallback implements HallDataModel.Callback {
    final HallChatRuntimeController controller;

    TopCardManageCallback(HallChatRuntimeController controller) {
        this.controller = controller;
    }

    public void onTopCardListLoaded(HallRuntime.TopCardList response) {
        HallChatRuntimeController.recordAction(this.controller, "cards.manage");
        // 响应返回时再次确认置顶卡设置动作仍可用
        if (!HallChatRuntimeController.canDoAction(this.controller, "top_card_settings")) {
            return;
        }
        List<HallRuntime.TopCard> topCards;
        // A null reply or null items become an empty list, so applyList never receives null.
        if (response == null || response.items == null) {
            topCards = new ArrayList<>();
        } else {
            topCards = response.items;
        }
        HallChatRuntimeController.applyList(this.controller, topCards);
    }

    @Override
    public void onFailure(ServiceError error) {
        HallChatRuntimeController.recordAction(this.controller, "cards.manage");
        HallChatRuntimeController.applyTransferResult(this.controller, error);
    }

    @Override
    public void onSuccess(Object data) {
        onTopCardListLoaded((HallRuntime.TopCardList) data);
    }
}
