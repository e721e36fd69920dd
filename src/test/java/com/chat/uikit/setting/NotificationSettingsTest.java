package com.chat.uikit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.chat.base.endpoint.entity.ActionItem;
import com.chat.uikit.UiKitModule;
import com.chat.uikit.utils.MessageNotifyKeys;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.layout.binding.SettingsBinding;
import app.resources.ViewIds;
import endpoint.EndpointManager;
import server.AccountScreenFixtures;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private static SettingsBinding binding(NotificationSettingsActivity activity) {
        return SettingsBinding.bind((android.view.View) activity.findViewById(ViewIds.sectionTop).getParent());
    }

    @Test
    public void voiceSwitchFromPersonalTabIsSavedAndSurvivesReopening() throws Exception {
        AccountScreenFixtures.start();
        String uid = AccountScreenFixtures.signIn("设置用户", "13800000088");
        UiKitModule.init(RuntimeEnvironment.getApplication()); // as the app does once the user agreed

        for (Object item : EndpointManager.getInstance().invokes("personal_center", null)) {
            if (item instanceof ActionItem && "uikit_notification_settings".equals(((ActionItem) item).id)) {
                ((ActionItem) item).clickListener.onClick();
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NotificationSettingsActivity> first = Robolectric.buildActivity(NotificationSettingsActivity.class, started).setup();
        SettingsBinding view = binding(first.get());
        assertTrue(view.secondSwitch.isChecked());
        view.secondSwitch.performClick();
        JsonObject saved = AccountScreenFixtures.await(() -> {
            try {
                JsonObject s = AccountScreenFixtures.get("user/my/setting/" + uid);
                return s.has("voice_on") && !first.get().isFinishing() && !binding(first.get()).secondSwitch.isChecked() ? s : null;
            } catch (IllegalStateException notYet) {
                return null;
            }
        });
        assertNotNull(saved);
        assertEquals(0, saved.get("voice_on").getAsInt());
        AccountScreenFixtures.await(() -> first.get().getSystemService(NotificationManager.class)
                .getNotificationChannel(MessageNotifyKeys.getChannelId(false, true, false, true)));
        first.pause().stop().destroy();

        NotificationSettingsActivity reopened = Robolectric.setupActivity(NotificationSettingsActivity.class);
        assertFalse(binding(reopened).secondSwitch.isChecked());
        assertTrue(binding(reopened).switchMain.isChecked());
        assertNotNull(reopened.getSystemService(NotificationManager.class)
                .getNotificationChannel(MessageNotifyKeys.getChannelId(false, true, false, true)));
    }
}
