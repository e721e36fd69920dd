/*
 * Binds four switches to the coordinator's keys. A toggle calls save, which sends through the
 * lambda built in initView; the coordinator then calls back onChanged or onSaveFailed. onChanged
 * redraws every switch from the coordinator's values. When no save is in flight, it also makes
 * sure a notification channel exists for the stored sound and vibration pair. initListener uses
 * the coordinator that initView creates, so initView must run first. Confirmed values persist per
 * user through STORE.
 */
package com.chat.uikit.setting;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.ui.components.SwitchView;
import com.chat.uikit.utils.MessageNotifyKeys;
import com.telsatix.jusheng.R;

import api.ApiClient;
import app.layout.binding.SettingsBinding;

/**
 * New-message notification settings: notices, message detail, sound and vibration. Each switch
 * saves through NotificationSettingsSaveCoordinator (PUT user/my/setting) and the confirmed value
 * is kept per user; the message notification channel follows sound and vibration.
 */
public class NotificationSettingsActivity extends WKBaseActivity<SettingsBinding>
        implements NotificationSettingsSaveCoordinator.SaveListener {
    private NotificationSettingsSaveCoordinator coordinator;

    private static final NotificationSettingsSaveCoordinator.SettingsStore STORE = new NotificationSettingsSaveCoordinator.SettingsStore() {
        @Override
        public String currentUserId() {
            return AppConfig.getInstance().getUid();
        }

        @Override
        public int getStoredValue(@NonNull NotificationSettingsSaveCoordinator.Key key) {
            // The key is "<uid>_<apiName>"; a value never stored reads as 1, which the switches
            // show as on.
            return WKSharedPreferencesUtil.getInstance().getInt(currentUserId() + "_" + key.apiName, 1);
        }

        @Override
        public void storeValue(@NonNull NotificationSettingsSaveCoordinator.Key key, int value) {
            WKSharedPreferencesUtil.getInstance().putInt(currentUserId() + "_" + key.apiName, value);
        }
    };

    @Override
    protected SettingsBinding getViewBinding() {
        return SettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(R.string.newMsgNoticeSettings);
    }

    @Override
    protected void initView() {
        wkVBinding.titleText.setText(R.string.newMsgNoticeSettings);
        wkVBinding.summaryText.setText(R.string.newMsgNoticeTip);
        wkVBinding.firstLabel.setText(R.string.msgShowDetail);
        wkVBinding.secondLabel.setText(R.string.msgVoiceOn);
        wkVBinding.thirdLabel.setText(R.string.msgShockOn);
        // The coordinator hands over the key, value and callback; HTTP 200 counts as success, and
        // any other code as failure with the server's message.
        coordinator = new NotificationSettingsSaveCoordinator(STORE, (key, value, callback) ->
                ApiClient.getInstance().updateSetting(key.apiName, value,
                        (code, msg) -> callback.onResult(code == 200, msg)));
    }

    @Override
    protected void initListener() {
        bind(wkVBinding.switchMain, NotificationSettingsSaveCoordinator.Key.NOTICES);
        bind(wkVBinding.firstSwitch, NotificationSettingsSaveCoordinator.Key.DETAIL);
        bind(wkVBinding.secondSwitch, NotificationSettingsSaveCoordinator.Key.VOICE);
        bind(wkVBinding.thirdSwitch, NotificationSettingsSaveCoordinator.Key.VIBRATION);
        coordinator.addListener(this);
    }

    private void bind(SwitchView view, NotificationSettingsSaveCoordinator.Key key) {
        view.setOnCheckedChangeListener((v, isChecked) -> {
            // A refused save (another one pending) puts the switch back.
            if (!coordinator.save(key, isChecked)) onChanged();
        });
    }

    @Override
    public void onChanged() {
        // A value of 1 means checked; anything else leaves the switch off.
        wkVBinding.switchMain.setChecked(coordinator.getValue(NotificationSettingsSaveCoordinator.Key.NOTICES) == 1);
        wkVBinding.firstSwitch.setChecked(coordinator.getValue(NotificationSettingsSaveCoordinator.Key.DETAIL) == 1);
        wkVBinding.secondSwitch.setChecked(coordinator.getValue(NotificationSettingsSaveCoordinator.Key.VOICE) == 1);
        wkVBinding.thirdSwitch.setChecked(coordinator.getValue(NotificationSettingsSaveCoordinator.Key.VIBRATION) == 1);
        // The channel is touched only once nothing is pending, so it follows confirmed values and
        // not the one being saved.
        if (!coordinator.isPending()) updateChannel();
    }

    @Override
    public void onSaveFailed(String message) {
        // When the server sends no message, a generic failure text is shown.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.settingSaveFailed) : message);
    }

    /** Notification channels keep their sound and vibration, so each combination has its own. */
    private void updateChannel() {
        // Notification channels exist only from API 26 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Reads the persisted values directly rather than the switches, so the channel matches
        // what was saved.
        boolean sound = STORE.getStoredValue(NotificationSettingsSaveCoordinator.Key.VOICE) == 1;
        boolean vibration = STORE.getStoredValue(NotificationSettingsSaveCoordinator.Key.VIBRATION) == 1;
        // The id depends on the sound and vibration pair, a manufacturer check and a fixed flag.
        String channelId = MessageNotifyKeys.getChannelId(sound, vibration, "vivo".equalsIgnoreCase(Build.MANUFACTURER), true);
        NotificationManager manager = getSystemService(NotificationManager.class);
        // An existing channel for this combination is reused as it is.
        if (manager.getNotificationChannel(channelId) != null) return;
        NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.newMsgNoticeSettings), NotificationManager.IMPORTANCE_HIGH);
        // Without sound, the channel's sound is cleared to silence it; vibration follows the flag.
        if (!sound) channel.setSound(null, null);
        channel.enableVibration(vibration);
        manager.createNotificationChannel(channel);
    }

    @Override
    protected void onDestroy() {
        // Detaches this screen so the coordinator stops calling back into it after destruction.
        if (coordinator != null) coordinator.removeListener(this);
        super.onDestroy();
    }
}
