/*
 * Checks the notification settings screen reached through the personal-center menu item. Its four
 * switches start on; each click turns one off, and the test waits until the server's setting for
 * that key, the local preference and the switch all show it off. It then waits for the
 * notification channel computed from the new flags, destroys the screen and reopens it to check
 * all four stay off and the channel still exists. The fixtures' sign-in and StandIns.agree() run
 * first so the personal_center endpoint lists the item.
 */
package com.chat.uikit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.endpoint.entity.ActionItem;
import com.chat.base.ui.components.SwitchView;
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
        // SettingsBinding is bound to the parent of the sectionTop view, used as the screen's
        // root.
        return SettingsBinding.bind((android.view.View) activity.findViewById(ViewIds.sectionTop).getParent());
    }

    @Test
    public void allFourSwitchesFromPersonalTabShowSaveAndSurviveReopening() throws Exception {
        AccountScreenFixtures.start();
        String uid = AccountScreenFixtures.signIn("设置用户", "13800000088");
        server.StandIns.agree();

        // invokes gathers every endpoint's result for personal_center; only the ActionItem with id
        // uikit_notification_settings is clicked.
        for (Object item : EndpointManager.getInstance().invokes("personal_center", null)) {
            if (item instanceof ActionItem && "uikit_notification_settings".equals(((ActionItem) item).id)) {
                ((ActionItem) item).clickListener.onClick();
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NotificationSettingsActivity> first = Robolectric.buildActivity(NotificationSettingsActivity.class, started).setup();
        SettingsBinding view = binding(first.get());
        // Switches and keys are paired by index, so the order in both arrays must match.
        SwitchView[] switches = {view.switchMain, view.firstSwitch, view.secondSwitch, view.thirdSwitch};
        String[] keys = {"new_msg_notice", "msg_show_detail", "voice_on", "shock_on"};
        for (int i = 0; i < switches.length; i++) {
            SwitchView toggle = switches[i];
            String key = keys[i];
            // getGlobalVisibleRect returning true means the switch is actually visible on screen,
            // not just present in the tree.
            assertTrue(key, toggle.getGlobalVisibleRect(new Rect()));
            assertTrue(key, toggle.isChecked());
            toggle.performClick();
            JsonObject saved = AccountScreenFixtures.await(() -> {
                try {
                    // get throws IllegalStateException while the setting cannot be read yet, which
                    // counts as not done.
                    JsonObject s = AccountScreenFixtures.get("user/my/setting/" + uid);
                    // The screen keeps the value once the server confirmed it.
                    boolean confirmed = WKSharedPreferencesUtil.getInstance().getInt(uid + "_" + key, 1) == 0;
                    // Returns the server's settings only when all three agree: the key is on the
                    // server, the preference is 0 (it defaults to 1 when unset) and the switch is
                    // off.
                    return s.has(key) && confirmed && !toggle.isChecked() ? s : null;
                } catch (IllegalStateException notYet) {
                    return null;
                }
            });
            assertNotNull(key, saved);
            // The server stores an off switch as 0.
            assertEquals(0, saved.get(key).getAsInt());
        }
        // The channel id computed from these flags is the one expected after the clicks; it is
        // created later, hence the wait below.
        String channelId = MessageNotifyKeys.getChannelId(false, false, false, true);
        AccountScreenFixtures.await(() -> first.get().getSystemService(NotificationManager.class).getNotificationChannel(channelId));
        // The first screen is destroyed, so the reopened one cannot reuse its views.
        first.pause().stop().destroy();

        // Built without the personal-center intent; the switches must come back off from saved
        // state.
        NotificationSettingsActivity reopened = Robolectric.setupActivity(NotificationSettingsActivity.class);
        for (SwitchView toggle : new SwitchView[]{binding(reopened).switchMain, binding(reopened).firstSwitch,
                binding(reopened).secondSwitch, binding(reopened).thirdSwitch}) {
            assertFalse(toggle.isChecked());
        }
        assertNotNull(reopened.getSystemService(NotificationManager.class).getNotificationChannel(channelId));
    }
}
