/*
 * Asks a user who logged in without a nickname to set one before entering the main screen. save
 * sends the trimmed name to the server. Once the server answers 200, it writes the same name into
 * the cached user info in AppConfig and opens TabActivity.
 */
package com.chat.login.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
import com.chat.uikit.TabActivity;
import com.telsatix.jusheng.R;

import api.ApiClient;
import binding.DialogActionBinding;

/**
 * 完善个人信息：登录后没有昵称的用户在这里设置昵称，然后进入主界面。
 */
public class PerfectUserInfoActivity extends WKBaseActivity<DialogActionBinding> {

    @Override
    protected DialogActionBinding getViewBinding() {
        return DialogActionBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.perfect_user_info_title);
    }

    @Override
    protected void initView() {
        wkVBinding.titleText.setText(R.string.perfect_user_info_title);
        wkVBinding.inputField.setHint(R.string.perfect_user_info_hint);
        // With no cancel button, confirming a name is the only way forward.
        wkVBinding.cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        wkVBinding.confirmButton.setOnClickListener(v -> save());
    }

    private void save() {
        String name = wkVBinding.inputField.getText() == null ? "" : wkVBinding.inputField.getText().toString().trim();
        // An empty or blank name shows the hint text as the message and sends nothing.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.perfect_user_info_hint));
            return;
        }
        ApiClient.getInstance().updateUserInfo("name", name, (code, msg) -> {
            if (code != 200) {
                showToast(msg);
                return;
            }
            // The local copy is updated by hand so later reads of the cached user see the new
            // name; finish keeps back from returning here.
            UserInfoEntity userInfo = AppConfig.getInstance().getUserInfo();
            userInfo.name = name;
            AppConfig.getInstance().saveUserInfo(userInfo);
            startActivity(new Intent(this, TabActivity.class));
            finish();
        });
    }
}
