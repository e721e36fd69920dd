/*
 * Logs in with zone, phone number and password, then routes the user onward. initData fills
 * countries for the zone picker, chooseZone updates zone, and login sends all three through
 * LoginModel. When the server asks for a second factor, onLoginResult opens the verification
 * screen. Otherwise it saves the session, runs the modules' login callbacks and opens the main
 * screen, or the nickname screen if the user has no name. A successful verification comes back
 * through onActivityResult.
 */
package com.chat.login.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.CallbackRequest;
import com.chat.base.entity.UserInfoEntity;
import com.chat.login.entity.CountryCodeEntity;
import com.chat.login.entity.LoginResult;
import com.chat.login.service.LoginModel;
import com.chat.uikit.TabActivity;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.List;

import app.login.ui.CountryCodeSorter;
import binding.LoginBinding;
import endpoint.EndpointManager;

/**
 * 登录：区号 + 手机号 + 密码。服务器要求第二因素时转到短信验证码页。
 */
public class WKLoginActivity extends WKBaseActivity<LoginBinding> {
    /**
     * Request code that onActivityResult matches for the verification screen.
     */
    private static final int REQUEST_AUTH = 1;
    /**
     * Empty until getCountries answers; while it is empty the zone picker does not open.
     */
    private final List<CountryCodeEntity> countries = new ArrayList<>();
    /**
     * Kept in the server's code form; showZone turns "0086" into the displayed "+86".
     */
    private String zone = "0086";

    @Override
    protected LoginBinding getViewBinding() {
        return LoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        wkVBinding.phoneCodeText.setText(showZone(zone));
        wkVBinding.statusText.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        wkVBinding.loginButton.setOnClickListener(v -> login());
        wkVBinding.phoneCodeLayout.setOnClickListener(v -> chooseZone());
    }

    @Override
    protected void initData() {
        LoginModel.getInstance().getCountries((code, msg, list) -> {
            // A failed or null answer leaves the picker empty, and nothing here retries.
            if (code != 200 || list == null) return;
            // Sorted with CountryCodeSorter before use, so the picker order follows the sorter
            // rather than the server.
            CountryCodeSorter.getInstance().sort(list);
            countries.clear();
            countries.addAll(list);
        });
    }

    private static String showZone(String zone) {
        // A leading "00" is dropped and "+" added: "0086" shows as "+86", while a code without
        // that prefix, such as "1", becomes "+1".
        return "+" + (zone.startsWith("00") ? zone.substring(2) : zone);
    }

    private void chooseZone() {
        if (countries.isEmpty()) return;
        // names is built in the same order as countries, so the dialog's which index picks the
        // matching entry.
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).name + " " + showZone(countries.get(i).code);
        }
        new AlertDialog.Builder(this).setTitle(R.string.login_choose_zone).setItems(names, (d, which) -> {
            zone = countries.get(which).code;
            wkVBinding.phoneCodeText.setText(showZone(zone));
        }).show();
    }

    private void showStatus(String msg) {
        wkVBinding.statusText.setText(msg);
        wkVBinding.statusText.setVisibility(View.VISIBLE);
    }

    private void login() {
        String phone = wkVBinding.accountInput.getText().toString().trim();
        // Only the phone number is trimmed; the password is sent exactly as typed.
        String password = wkVBinding.passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showStatus(getString(R.string.login_input_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showStatus(getString(R.string.login_input_password));
            return;
        }
        wkVBinding.statusText.setVisibility(View.GONE);
        // Disabled so a second tap cannot send another request; any answer enables it again.
        wkVBinding.loginButton.setEnabled(false);
        LoginModel.getInstance().login(zone, phone, password, (code, msg, result) -> {
            wkVBinding.loginButton.setEnabled(true);
            // A 200 without a result is also treated as a failure, and the message shown is the
            // one the callback passed.
            if (code != 200 || result == null) {
                showStatus(msg);
                return;
            }
            onLoginResult(result);
        });
    }

    private void onLoginResult(LoginResult result) {
        // A result with login_auth 1 carries no token, so nothing is saved yet. The verification
        // screen gets the uid and phone and reports back through REQUEST_AUTH.
        if (result.login_auth == 1) {
            Intent intent = new Intent(this, InputLoginAuthVerificationCodeActivity.class);
            intent.putExtra("uid", result.uid);
            intent.putExtra("phone", result.phone);
            startActivityForResult(intent, REQUEST_AUTH);
            return;
        }
        // The session is stored first, so the login callbacks and the next screen run with it
        // already in AppConfig.
        UserInfoEntity userInfo = LoginModel.getInstance().saveLogin(this, result);
        runLoginMenus();
        // An empty name sends the user to PerfectUserInfoActivity instead of the main screen.
        if (TextUtils.isEmpty(userInfo.name)) {
            startActivity(new Intent(this, PerfectUserInfoActivity.class));
        } else {
            startActivity(new Intent(this, TabActivity.class));
        }
        // Closing this screen keeps back from returning to the login form.
        finish();
    }

    /** Runs every callback that modules registered under "login_menus". */
    private static void runLoginMenus() {
        List<CallbackRequest> menus = EndpointManager.getInstance().invokes("login_menus", null);
        // A null answer is treated as no callbacks, and entries without a listener are skipped.
        if (menus == null) return;
        for (CallbackRequest menu : menus) {
            if (menu.menuClickListener != null) menu.menuClickListener.onClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the verification screen moves on to the main screen; any other
        // result leaves the login form open.
        if (requestCode == REQUEST_AUTH && resultCode == RESULT_OK) {
            startActivity(new Intent(this, TabActivity.class));
            finish();
        }
    }
}
