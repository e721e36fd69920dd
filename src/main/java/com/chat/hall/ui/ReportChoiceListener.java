/*
 * Handles a pick in the report-type chooser. A valid index, while reports are allowed, dismisses
 * the dialog and reports the matching statistic type through the controller.
 */
package com.chat.hall.ui;

import android.app.Dialog;

import com.chat.hall.data.HallSettings;

import java.util.List;

class ReportChoiceListener implements ReportTypeView.ReportTypeListener {
    final HallChatRuntimeController controller;

    /**
     * Only element 0 is read. It may still be null when a callback fires, so each use checks it.
     */
    final Dialog[] dialogs;

    final List options;

    ReportChoiceListener(HallChatRuntimeController controller, Dialog[] dialogs, List options) {
        this.controller = controller;
        this.dialogs = dialogs;
        this.options = options;
    }

    @Override
    public void onTypeSelected(int which) {
        // 选择越界或举报动作当前不可用时忽略
        if (which < 0 || which >= options.size() || !HallChatRuntimeController.canDoAction(this.controller, "reports")) {
            return;
        }
        if (dialogs[0] != null) {
            dialogs[0].dismiss();
        }
        // options must hold HallSettings.StatisticType items, or this cast fails.
        HallChatRuntimeController.reportStatistic(this.controller, (HallSettings.StatisticType) options.get(which));
    }

    @Override
    public void close() {
        if (dialogs[0] != null) {
            dialogs[0].dismiss();
        }
    }
}
