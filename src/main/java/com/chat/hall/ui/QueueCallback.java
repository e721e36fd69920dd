/*
 * Handles the reply to the "queue.copy" request for a group settings panel. Both paths release the
 * busy key and refresh the sections. On success, the returned queue and config version replace the
 * stored ones before a notice is shown. On failure, the error and its detail go to
 * handleOperationResult.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallResponses;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;

class QueueCallback implements HallDataModel.Callback {
    final GroupSettingsPanel panel;

    QueueCallback(GroupSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFailure(ServiceError error) {
        GroupSettingsPanel owner = this.panel;
        // Both paths release this key, so this callback never leaves it held.
        GroupSettingsPanel.releaseBusyKey(owner, "queue.copy");
        GroupSettingsPanel.handleOperationResult(owner, error, error.getDetail());
        GroupSettingsPanel.refreshSectionsNow(owner);
    }

    @Override
    public void onSuccess(Object result) {
        GroupSettingsPanel owner = this.panel;
        HallResponses.QueueUpdate update = (HallResponses.QueueUpdate) result;
        // The queue and its version are taken from the same update, so they stay in step.
        GroupSettingsPanel.getSettings(owner).queue = update.queue;
        GroupSettingsPanel.getSettings(owner).config_version = update.config_version;
        GroupSettingsPanel.releaseBusyKey(owner, "queue.copy");
        GroupSettingsPanel.showErrorNow(owner, "已引用厅规则");
        GroupSettingsPanel.refreshSectionsNow(owner);
    }
}
