/*
 * Screen with two switches for the moment-visibility settings tied to the user given in the "uid"
 * extra. initView reads the uid and asks MomentSettingPresenter for the current values, which come
 * back through showSetting. When the user touches a switch, the new value goes to MomentService as
 * 1 or 0, and a non-200 result shows the message and flips the switch back. initView uses the
 * presenter, so initPresenter must have run before it.
 */
package com.chat.moments.activities;

import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.ui.components.SwitchView;
import com.chat.moments.entity.MomentSetting;
import com.telsatix.jusheng.R;

import java.util.List;

import databinding.MomentSettingBinding;
import presenter.MomentService;
import presenter.MomentSettingPresenter;
import presenter.MomentSettingView;

public class MomentSettingActivity extends WKBaseActivity<MomentSettingBinding> implements MomentSettingView {

    private MomentSettingPresenter presenter;
    /**
     * Target user read from the intent in initView; null if the extra is missing, and it is passed
     * as-is to every request.
     */
    private String uid;

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(R.string.moments_setting_title);
    }

    @Override
    protected MomentSettingBinding getViewBinding() {
        return MomentSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        wkVBinding.hideHisSwitch.setOnCheckedChangeListener((v, isChecked) -> onHideHisToggled(v, isChecked));
        wkVBinding.hideMySwitch.setOnCheckedChangeListener((v, isChecked) -> onHideMyToggled(v, isChecked));
    }

    @Override
    protected void initPresenter() {
        presenter = new MomentSettingPresenter(this);
    }

    @Override
    protected void initView() {
        uid = getIntent().getStringExtra("uid");
        presenter.getSetting(uid);
    }

    private void onHideHisToggled(SwitchView switchView, boolean isChecked) {
        // isPressed is true only during a touch, so changes made by setChecked in showSetting or
        // by a revert do not send a request if they reach this listener.
        if (switchView.isPressed()) {
            MomentService.getInstance().setHideHis(uid, isChecked ? 1 : 0, (status, msg) -> handleHideHisResult(status, msg));
        }
    }

    /**
     * Status 200 is success. Example: the user turns the switch on, the request fails, the message
     * is shown and the switch goes back to off.
     */
    private void handleHideHisResult(int status, String msg) {
        if (status != 200) {
            showToast(msg);
            // Revert the switch when the request fails
            wkVBinding.hideHisSwitch.setChecked(!wkVBinding.hideHisSwitch.isChecked());
        }
    }

    private void onHideMyToggled(SwitchView switchView, boolean isChecked) {
        if (switchView.isPressed()) {
            MomentService.getInstance().setHideMy(uid, isChecked ? 1 : 0, (status, msg) -> handleHideMyResult(status, msg));
        }
    }

    private void handleHideMyResult(int status, String msg) {
        if (status != 200) {
            showToast(msg);
            // Revert the switch when the request fails
            wkVBinding.hideMySwitch.setChecked(!wkVBinding.hideMySwitch.isChecked());
        }
    }

    @Override
    public void showSettingList(List list) {
    }

    @Override
    public void showSetting(MomentSetting setting) {
        // Only the value 1 checks a switch; 0 or any other value leaves it unchecked.
        wkVBinding.hideHisSwitch.setChecked(setting.is_hide_his == 1);
        wkVBinding.hideMySwitch.setChecked(setting.is_hide_my == 1);
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void hideLoading() {
    }
}
