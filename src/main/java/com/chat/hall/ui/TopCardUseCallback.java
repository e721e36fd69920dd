/*
 * Handles the reply to using one top card. Both paths record an action keyed by the card's id.
 * Success dismisses all dialogs, shows a toast and refreshes, and failure goes to
 * applyTransferResult.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

class TopCardUseCallback implements HallDataModel.Callback {
    final HallChatRuntimeController controller;

    final HallRuntime.TopCard topCard;

    TopCardUseCallback(HallChatRuntimeController controller, HallRuntime.TopCard topCard) {
        this.controller = controller;
        this.topCard = topCard;
    }

    public void onTopCardUsed(HallRuntime.TopCard card) {
        // The key uses the card this callback was built with, not the card in the reply. With
        // card_id 7 the key is card.use.7.
        HallChatRuntimeController.recordAction(this.controller, "card.use." + this.topCard.card_id);
        HallChatRuntimeController.dismissAllDialogs(this.controller);
        HallChatRuntimeController.showToast2(this.controller, "置顶卡已使用");
        this.controller.refreshData();
    }

    @Override
    public void onFailure(ServiceError error) {
        HallChatRuntimeController.recordAction(this.controller, "card.use." + this.topCard.card_id);
        HallChatRuntimeController.applyTransferResult(this.controller, error);
    }

    @Override
    public void onSuccess(Object data) {
        onTopCardUsed((HallRuntime.TopCard) data);
    }
}
