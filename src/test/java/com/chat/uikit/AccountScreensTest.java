package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chat.base.config.AppConfig;
import com.chat.uikit.setting.DestroyAccountActivity;
import com.chat.uikit.user.ChooseSexActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.layout.binding.FormButtonBinding;
import app.layout.binding.ImageSplitBinding;
import app.resources.ViewIds;
import server.AccountScreenFixtures;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        AccountScreenFixtures.start();
        uid = AccountScreenFixtures.signIn("小王", "13812345678");
    }

    private static String latestCode(String uid) {
        String code = null;
        for (JsonObject item : AccountScreenFixtures.list("destroy_codes")) {
            if (item.get("uid").getAsString().equals(uid)) code = item.get("code").getAsString();
        }
        return code;
    }

    private static FormButtonBinding form(Activity activity) {
        return FormButtonBinding.bind((View) activity.findViewById(ViewIds.formEditText).getParent());
    }

    /** ClickHelper drops a click within its interval of the last; the clock moves on first. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void confirmWith(FormButtonBinding form, String code) throws Exception {
        form.codeEditText.setText(code);
        click(form.confirmButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void destroyAccountWithSentCodeLogsOutAndWrongCodeStays() throws Exception {
        DestroyAccountActivity activity = Robolectric.setupActivity(DestroyAccountActivity.class);
        FormButtonBinding form = form(activity);
        assertEquals("+86 138****5678", form.phoneTextView.getText().toString());

        click(form.sendCodeButton);
        String code = AccountScreenFixtures.await(() -> latestCode(uid));
        assertNotNull(code);
        AccountScreenFixtures.await(() -> form.sendCodeButton.getText().toString().contains("59") ? true : null);
        assertFalse(form.sendCodeButton.isEnabled());

        confirmWith(form, code.equals("000000") ? "111111" : "000000");
        AccountScreenFixtures.await(() -> form.confirmButton.isEnabled() ? true : null);
        assertEquals(uid, AppConfig.getInstance().getUid());

        confirmWith(form, code);
        assertNotNull(AccountScreenFixtures.await(() -> AppConfig.getInstance().getToken() == null ? true : null));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.telsatix.jusheng.SplashActivity", home.getComponent().getClassName());
        for (JsonObject user : AccountScreenFixtures.list("users")) {
            assertFalse(uid.equals(user.get("uid").getAsString()));
        }
    }

    @Test
    public void chosenSexIsSavedAndReturned() throws Exception {
        Activity activity = Robolectric.buildActivity(ChooseSexActivity.class,
                ChooseSexActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        ImageSplitBinding binding = ImageSplitBinding.bind((View) activity.findViewById(ViewIds.panelRight).getParent());
        binding.femaleLayout.performClick();
        ((TextView) activity.findViewById(com.telsatix.jusheng.R.id.titleRightTv)).performClick();

        assertNotNull(AccountScreenFixtures.await(() -> activity.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("sex", -1));
        assertEquals(0, AppConfig.getInstance().getUserInfo().sex);
    }
}
