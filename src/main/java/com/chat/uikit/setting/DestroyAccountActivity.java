/*
 * Shows the signed-in user's phone and deletes the account once the user enters a verification
 * code and confirms in a dialog. The send-code button stays disabled from the request until a 60
 * second countdown ends, or until the request fails. The requesting flag blocks a second delete
 * call and, together with the code text, sets whether the confirm button is enabled. That state is
 * checked again on every edit and around the delete call. On a 200 status the app leaves the
 * logged-in state; the countdown is cancelled when the activity is destroyed.
 */
package com.chat.uikit.setting;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
import com.chat.uikit.UiManager;

import api.ApiClient;
import app.layout.binding.FormButtonBinding;
import app.resources.ColorIds;
import app.resources.ResourceIdsJ;

import utils.ClickHelper;
import theme.ColorRes;
import utils.DialogHelper;
import utils.ToastHelper;

public class DestroyAccountActivity extends WKBaseActivity<FormButtonBinding> {
    /**
     * At most one timer runs; it is cancelled before a new one starts and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from the delete request until its result arrives.
     */
    private boolean requesting;

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void confirmDestroy() {
        // The code is normalized before the empty check and captured here, so edits made while the
        // dialog is open do not change what is sent.
        String code = AccountInputUtils.normalize(wkVBinding.codeEditText.getText() == null ? "" : wkVBinding.codeEditText.getText().toString());
        if (TextUtils.isEmpty(code)) {
            showToast(getString(ResourceIdsJ.verifyCodeEmpty));
            return;
        }
        // Only a dialog result of 1 goes on to the delete call; any other result does nothing.
        DialogHelper.instance().show(DestroyAccountActivity.this,
                getString(ResourceIdsJ.destroyAccount),
                getString(ResourceIdsJ.destroyAccountTip),
                true,
                "", getString(ResourceIdsJ.confirmDestroy), 0, ContextCompat.getColor(this, ColorIds.destroyButton), result -> onConfirmDialogResult(code, result));
    }

    private void doDestroy(@NonNull String code) {
        // Drops a repeated delete while one is in flight.
        if (requesting) return;
        requesting = true;
        // Runs after requesting is set, so the confirm button is disabled before the network call
        // starts.
        updateConfirmButton();
        ApiClient.getInstance().destroyAccount(code, (statusCode, message) -> onDestroyResult(statusCode, message));
    }

    private void onConfirmDialogResult(@NonNull String code, int result) {
        if (result == 1) doDestroy(code);
    }

    private void onDestroyResult(int statusCode, String message) {
        // Cleared before the status check so that, after a failure, the confirm button can be
        // enabled again for a retry.
        requesting = false;
        updateConfirmButton();
        if (statusCode == 200) {
            ToastHelper.instance().show(getString(ResourceIdsJ.destroyAccountSuccess));
            // The success toast is shown before exitLogin; the return skips the error toast.
            UiManager.getInstance().exitLogin(0);
            return;
        }
        showToast(message);
    }

    private void onSendCodeClick(View view) {
        requestVerifyCode();
    }

    private void onConfirmClick(View view) {
        confirmDestroy();
    }

    /**
     * On success the button stays disabled and is enabled again only by the countdown's onFinish;
     * on failure it is enabled at once.
     */
    private void onSendCodeResult(int statusCode, String message) {
        if (statusCode == 200) {
            ToastHelper.instance().show(getString(ResourceIdsJ.verifyCodeSent));
            startCountdown();
            return;
        }
        wkVBinding.sendCodeButton.setEnabled(true);
        showToast(message);
    }

    private void requestVerifyCode() {
        // Disabled before the request so that repeated taps cannot send more codes.
        wkVBinding.sendCodeButton.setEnabled(false);
        ApiClient.getInstance().requestVerifyCode((statusCode, message) -> onSendCodeResult(statusCode, message));
    }

    private void startCountdown() {
        cancelCountdown();
        // Ticks once a second for 60 seconds; the label shows whole seconds left, so 59400 ms
        // remaining shows as 59.
        countDownTimer = new CountDownTimer(60_000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                wkVBinding.sendCodeButton.setText(String.format(getString(ResourceIdsJ.verifyCodeCountdown), millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                wkVBinding.sendCodeButton.setEnabled(true);
                wkVBinding.sendCodeButton.setText(ResourceIdsJ.getVerifyCode);
            }
        }.start();
    }

    private void updateConfirmButton() {
        String code = wkVBinding.codeEditText.getText() == null ? "" : wkVBinding.codeEditText.getText().toString();
        // Checks the raw text, not the normalized code that confirmDestroy sends; a code is
        // accepted only while no delete is in flight. A disabled button is dimmed to 40% opacity.
        boolean enabled = !requesting && AccountInputUtils.isValidInput(code);
        wkVBinding.confirmButton.setEnabled(enabled);
        wkVBinding.confirmButton.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected FormButtonBinding getViewBinding() {
        return FormButtonBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(ResourceIdsJ.destroyAccount);
    }

    @Override
    protected void initView() {
        UserInfoEntity userInfoEntity = AppConfig.getInstance().getUserInfo();
        wkVBinding.phoneTextView.setText(AccountInputUtils.formatPhone(userInfoEntity.zone, userInfoEntity.phone));
        wkVBinding.confirmButton.getBackground().setTint(ContextCompat.getColor(this, ColorIds.destroyButton));
        wkVBinding.sendCodeButton.setTextColor(ColorRes.primaryColor);
        updateConfirmButton();
    }

    @Override
    protected void initListener() {
        wkVBinding.codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so the confirm button follows the current input.
                updateConfirmButton();
            }
        });
        ClickHelper.setOnClick(wkVBinding.sendCodeButton, view -> onSendCodeClick(view));
        ClickHelper.setOnClick(wkVBinding.confirmButton, view -> onConfirmClick(view));
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the views go away so that later ticks do not update them.
        cancelCountdown();
        super.onDestroy();
    }
}
