package com.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.chat.base.config.AppConfig;
import com.chat.login.ui.InputLoginAuthVerificationCodeActivity;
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

import java.time.Duration;
import java.util.function.Supplier;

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

    static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        for (int i = 0; i < 300 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            found = value.get();
        }
        return found;
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static WKLoginActivity loginWith(String phone, String password) {
        WKLoginActivity activity = Robolectric.buildActivity(WKLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.accountInput)).setText(phone);
        ((EditText) activity.findViewById(ViewIds.passwordInput)).setText(password);
        activity.findViewById(ViewIds.loginButton).performClick();
        return activity;
    }

    @Test
    public void withoutTokenStartGoesToLogin() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertEquals(StandIns.im.getRsaPublicKey(), await(() -> WKIM.getInstance().getCmdManager().getRsaPublicKey()));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        StandIns.addUser("13800000002", "secret", "小李", false);
        WKLoginActivity activity = loginWith("13800000002", "wrong");
        View status = activity.findViewById(ViewIds.statusText);
        await(() -> status.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("用户名或密码错误", ((TextView) status).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(AppConfig.getInstance().getToken());
    }

    @Test
    public void secondFactorWithRightCodeFinishesOk() throws Exception {
        String uid = StandIns.addUser("13800000003", "secret", "小张", true);
        Intent auth = nextStarted(loginWith("13800000003", "secret"));
        assertEquals(InputLoginAuthVerificationCodeActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(uid, auth.getStringExtra("uid"));

        InputLoginAuthVerificationCodeActivity activity =
                Robolectric.buildActivity(InputLoginAuthVerificationCodeActivity.class, auth).setup().get();
        activity.findViewById(ViewIds.cancelButton).performClick();
        String code = await(() -> StandIns.latestLoginCode(uid));
        ((EditText) activity.findViewById(ViewIds.inputField)).setText(code);
        activity.findViewById(ViewIds.confirmButton).performClick();
        await(() -> activity.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(uid, StandIns.api.uidOf(AppConfig.getInstance().getToken()));
    }
}
