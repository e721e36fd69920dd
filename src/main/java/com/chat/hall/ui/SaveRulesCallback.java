/*
 * Completion hook for the rule edit dialog: success closes it, a 409 or 403 failure also closes it
 * because the rules are reloaded, and any other failure re-enables Save for another attempt.
 */
package com.chat.hall.ui;

import androidx.appcompat.app.AlertDialog;

import com.chat.hall.service.ServiceError;

class SaveRulesCallback implements HallBenefitRulesActivity.RulesCallback {
        final HallBenefitRulesActivity activity;
        final AlertDialog dialog;

        SaveRulesCallback(HallBenefitRulesActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onSuccess() {
            if (dialog.isShowing()) dialog.dismiss();
        }

        @Override
        public void onFailure(ServiceError error) {
            if (!dialog.isShowing()) return;
            if (error != null && (error.status == 409 || error.status == 403)) dialog.dismiss();
            else dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }
