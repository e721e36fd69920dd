/*
 * Drives the destroy-account screen end to end for a user who logged in through the app. The test
 * requests a code, submits a wrong code and then the sent one, and checks what happens. A wrong
 * code must leave the session intact. The right one must clear the token, start the splash screen,
 * delete the user on the server and drop the IM connection.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.beldalin.wukongim.message.WKConnection;
import com.chat.base.config.AppConfig;
import com.chat.uikit.setting.DestroyAccountActivity;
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
import app.resources.ViewIds;
import server.AccountScreenFixtures;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Before
    public void setUp() throws Exception {
        AccountScreenFixtures.start();
        StandIns.start();
    }

    /**
     * Scans every destroy code and keeps the last one matching uid, so a later code overrides an
     * earlier one; returns null while none exists.
     */
    private static String latestCode(String uid) {
        String code = null;
        for (JsonObject item : AccountScreenFixtures.list("destroy_codes")) {
            if (item.get("uid").getAsString().equals(uid)) code = item.get("code").getAsString();
        }
        return code;
    }

    private static FormButtonBinding form(Activity activity) {
        // The binding is bound from the parent of formEditText, so the view passed in is the
        // form's root layout.
        return FormButtonBinding.bind((View) activity.findViewById(ViewIds.formEditText).getParent());
    }

    /** ClickHelper drops a click within its interval of the last; the clock moves on first. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Expects the confirm click to show an AlertDialog, whose positive button is what actually
     * submits the code.
     */
    private static void confirmWith(FormButtonBinding form, String code) throws Exception {
        form.codeEditText.setText(code);
        click(form.confirmButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void destroyAccountWithSentCodeLogsOutAndWrongCodeStays() throws Exception {
        String uid = StandIns.addUser("13811115678", "secret", "小王", false);
        StandIns.logIn(StandIns.startApp(), "13811115678", "secret");
        // Waiting for the screen login starts also takes that intent off the queue, so the read
        // near the end sees only the activity started after the account is destroyed.
        assertNotNull(AccountScreenFixtures.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // The connection must be up here, otherwise the final isConnected check could pass without
        // the logout having closed anything.
        assertNotNull(AccountScreenFixtures.await(() -> WKConnection.getInstance().isConnected() ? true : null));
        DestroyAccountActivity activity = Robolectric.setupActivity(DestroyAccountActivity.class);
        FormButtonBinding form = form(activity);
        // Only the first three and last four digits show, e.g. 13811115678 becomes 138****5678
        // with the +86 prefix.
        assertEquals("+86 138****5678", form.phoneTextView.getText().toString());

        click(form.sendCodeButton);
        String code = AccountScreenFixtures.await(() -> latestCode(uid));
        assertNotNull(code);
        // A countdown containing 59 shows the code request went through, and the button stays
        // disabled while it runs.
        AccountScreenFixtures.await(() -> form.sendCodeButton.getText().toString().contains("59") ? true : null);
        assertFalse(form.sendCodeButton.isEnabled());

        // Picks a code that can never equal the sent one: 111111 if the real code is 000000, else
        // 000000.
        confirmWith(form, code.equals("000000") ? "111111" : "000000");
        // Confirm becoming enabled again marks the rejected attempt as finished; the uid unchanged
        // means the user is still signed in.
        AccountScreenFixtures.await(() -> form.confirmButton.isEnabled() ? true : null);
        assertEquals(uid, AppConfig.getInstance().getUid());

        confirmWith(form, code);
        // A null token is the sign that logout completed.
        assertNotNull(AccountScreenFixtures.await(() -> AppConfig.getInstance().getToken() == null ? true : null));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.telsatix.jusheng.SplashActivity", home.getComponent().getClassName());
        // No remaining user on the server may carry the destroyed uid.
        for (JsonObject user : AccountScreenFixtures.list("users")) {
            assertFalse(uid.equals(user.get("uid").getAsString()));
        }
        assertFalse(WKConnection.getInstance().isConnected());
    }
}
