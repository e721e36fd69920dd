/*
 * Screen for entering a login verification code sent to a phone number. initView reads the uid and
 * phone extras and shows the phone number in the title, and initPresenter creates the presenter
 * and starts its timer. The confirm button is enabled only while the input is non-empty and sends
 * the uid and code for checking; the cancel button asks the presenter to send a new code. The
 * presenter reports back through the InputLoginAuthView callbacks. A successful login either opens
 * profile completion or runs the registered login menu actions and closes with RESULT_OK.
 */
package com.chat.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.login.ui.StringRes;

import binding.DialogActionBinding;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.CallbackRequest;
import com.chat.base.entity.UserInfoEntity;

import contract.InputLoginAuthPresenter;
import contract.InputLoginAuthView;

import endpoint.EndpointManager;

import java.util.Objects;

import java.util.List;

import theme.ColorRes;

import utils.ActivityHelper;
import utils.ListUtils;

/**
 * 手机验证码登录
 */
public class InputLoginAuthVerificationCodeActivity extends WKBaseActivity<DialogActionBinding> implements InputLoginAuthView {
    /**
     * Read from the "uid" intent extra in initView and passed unchanged to both resend and verify
     * requests; it stays null if the extra is absent.
     */
    private String userId;

    @Override
    protected DialogActionBinding getViewBinding() {
        return DialogActionBinding.inflate(getLayoutInflater());
    }

    private InputLoginAuthPresenter presenter;


    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.authVerificationTitle);
    }

    @Override
    protected void initListener() {
        wkVBinding.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    wkVBinding.confirmButton.setAlpha(1f);
                    wkVBinding.confirmButton.setEnabled(true);
                } else {
                    // Dimmed and disabled together so that an empty code cannot be submitted by
                    // the button.
                    wkVBinding.confirmButton.setAlpha(0.2f);
                    wkVBinding.confirmButton.setEnabled(false);
                }
            }
        });
        wkVBinding.cancelButton.setOnClickListener(this::resendCode);
        wkVBinding.confirmButton.setOnClickListener(this::submitCode);
    }

    private void resendCode(View view) {
        presenter.sendLoginAuthCode(userId);
    }

    private void submitCode(View view) {
        // The loading popup opened here is dismissed through hideLoading, which onLoginSuccess
        // calls.
        loadingPopup.setTitle(getString(StringRes.loadingText));
        loadingPopup.show();

        // requireNonNull throws NullPointerException if the field returns no Editable, rather than
        // passing null on to the presenter.
        String code = Objects.requireNonNull(wkVBinding.inputField.getText()).toString();
        presenter.checkLoginAuthCode(userId, code);
    }

    @Override
    protected void initPresenter() {
        presenter = new InputLoginAuthPresenter(this);
        presenter.startTimer();
    }

    /**
     * 登录成功，跳转
     */
    private void finishWithResult(){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initView() {
        wkVBinding.confirmButton.getBackground().setTint(ColorRes.themeColor);
        userId = getIntent().getStringExtra("uid");
        String phone = getIntent().getStringExtra("phone");
        // A missing phone extra is formatted as the text "null".
        wkVBinding.titleText.setText(String.format(getString(StringRes.codeSentToPhoneFormat), phone));
    }

    @Override
    public void onMenusLoaded(List list) {

    }

    @Override
    public void onCodeSent(int status, String msg, int expire) {

    }

    @Override
    public void onCodeVerified(int status, String msg, String token) {

    }

    @Override
    public void onAuthResult(int status, String msg) {
        if (status == 200) {
            presenter.startTimer();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void onLoginSuccess(UserInfoEntity userInfo) {
        ActivityHelper.getInstance().hideSoftKeyboard(this, wkVBinding.inputField);
        hideLoading();
        // A null or empty name sends the user to PerfectUserInfoActivity; this branch neither sets
        // a result nor finishes this screen.
        if (TextUtils.isEmpty(userInfo.name)) {
            startActivity(new Intent(this, PerfectUserInfoActivity.class));
        }else {
            // Collects the callbacks registered under "login_menus" and fires each one that has a
            // click listener, in list order, only when ListUtils reports the list as non-empty.
            List<CallbackRequest> menus = EndpointManager.getInstance().invokes("login_menus", null);
            if (ListUtils.isNotEmpty(menus)) {
                for (CallbackRequest menu : menus) {
                    if (menu.menuClickListener != null)
                        menu.menuClickListener.onClick();
                }
            }
            // Posting to the main looper runs finishWithResult on the UI thread 200 ms later,
            // after the menu callbacks above have returned.
            new Handler(Looper.getMainLooper()).postDelayed(this::finishWithResult, 200);
        }
    }

    @Override
    public void onRequestFailed(int code, String msg) {

    }

    @Override
    public void hideLoading() {
        loadingPopup.dismiss();
    }

    @Override
    public EditText getCodeInput() {
        return wkVBinding.inputField;
    }

    @Override
    public Button getSubmitButton() {
        return wkVBinding.cancelButton;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
