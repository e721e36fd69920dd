package com.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.chat.base.config.AppConfig;
import com.chat.login.ui.InputLoginAuthVerificationCodeActivity;
import com.chat.login.ui.PerfectUserInfoActivity;
import com.chat.login.ui.WKLoginActivity;
import com.chat.uikit.TabActivity;
import com.telsatix.jusheng.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.call.CallStateHolder;
import app.login.ui.ViewIds;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void loggedOut() {
        AppConfig.getInstance().clear();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call reports the next
        // screen started after the previous one.
        return StandIns.await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static WKLoginActivity loginWith(String phone, String password) {
        // The fields are filled and login is tapped with no wait, so the caller has to wait for
        // the outcome itself.
        WKLoginActivity activity = Robolectric.buildActivity(WKLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.accountInput)).setText(phone);
        ((EditText) activity.findViewById(ViewIds.passwordInput)).setText(password);
        activity.findViewById(ViewIds.loginButton).performClick();
        return activity;
    }

    @Test
    public void withoutTokenStartGoesToLogin() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved token, the entry activity must start the login screen and finish itself.
        assertEquals(WKLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void goodPasswordSavesTokenConnectsImAndOpensTabs() throws Exception {
        String uid = StandIns.addUser("13800000001", "secret", "小王", false);
        WKLoginActivity activity = loginWith("13800000001", "secret");
        Intent next = nextStarted(activity);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, AppConfig.getInstance().getUid());
        assertEquals(uid, StandIns.api.uidOf(AppConfig.getInstance().getToken()));
        assertEquals(StandIns.im.getRsaPublicKey(), StandIns.await(() -> WKIM.getInstance().getCmdManager().getRsaPublicKey()));
    }

    @Test
    public void userWithoutNameRunsTheLoginMenusBeforeBeingAskedForOne() throws Exception {
        // An empty name is what sends this user to the profile completion screen.
        StandIns.addUser("13800000004", "secret", "", false);
        WKLoginActivity login = StandIns.startApp();
        // Resetting the member limit to 0 means the later wait only passes if the login menus set
        // it again during this login.
        CallStateHolder.state.maxCount = 0;
        StandIns.logIn(login, "13800000004", "secret");
        assertEquals(PerfectUserInfoActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The RTC module's login menu loads the call config, which sets the room's member limit.
        assertNotNull(StandIns.await(() -> CallStateHolder.state.maxCount > 0 ? true : null));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        StandIns.addUser("13800000002", "secret", "小李", false);
        WKLoginActivity activity = loginWith("13800000002", "wrong");
        View status = activity.findViewById(ViewIds.statusText);
        // The error text is shown asynchronously, so the test waits for the status view to become
        // visible.
        StandIns.await(() -> status.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("用户名或密码错误", ((TextView) status).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A failed login must leave no token saved.
        assertNull(AppConfig.getInstance().getToken());
    }

    @Test
    public void secondFactorCodeSentAtLoginOpensTabs() throws Exception {
        // The true flag makes this user need a second-factor code at login.
        String uid = StandIns.addUser("13800000003", "secret", "小张", true);
        WKLoginActivity login = StandIns.startApp();
        StandIns.logIn(login, "13800000003", "secret");
        Intent auth = nextStarted(login);
        assertEquals(InputLoginAuthVerificationCodeActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(uid, auth.getStringExtra("uid"));

        InputLoginAuthVerificationCodeActivity activity =
                Robolectric.buildActivity(InputLoginAuthVerificationCodeActivity.class, auth).setup().get();
        ((EditText) activity.findViewById(ViewIds.inputField)).setText(StandIns.latestLoginCode(uid));
        activity.findViewById(ViewIds.confirmButton).performClick();
        StandIns.await(() -> activity.isFinishing() ? true : null);
        // Robolectric does not pass results between activities, so the code screen's result code
        // and intent are handed back to the login screen, which then opens the tabs.
        shadowOf(login).receiveResult(auth, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(TabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(uid, StandIns.api.uidOf(AppConfig.getInstance().getToken()));
    }
}
