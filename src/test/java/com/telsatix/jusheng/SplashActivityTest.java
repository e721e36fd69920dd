/*
 * Checks the splash screen's first-run privacy consent under Robolectric. Each test builds
 * SplashActivity through launch(), which advances the main looper, then works on the latest
 * dialog. The content must carry two clickable spans and nothing may start while the dialog waits.
 * Agreeing starts MainActivity and is remembered by the next launch. Declining and then confirming
 * exit finishes the splash with no activity started and no consent stored.
 */
package com.telsatix.jusheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chat.base.ui.components.ClickableContentSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Lets work the splash posts within 400 ms of looper time run; the tests rely on this for
        // the dialog to be showing when they look.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return controller;
    }

    @Test
    public void firstRunShowsPrivacyDialogWithBothLinks() {
        SplashActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.contentTv);
        Spanned text = (Spanned) content.getText();
        assertEquals(2, text.getSpans(0, text.length(), ClickableContentSpan.class).length);
        // No activity may start while the dialog waits for an answer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreeGoesToMainAndNextLaunchSkipsDialog() {
        SplashActivity activity = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Forgets earlier dialogs, so the second launch's null check sees only dialogs created
        // after it; the stored agreement carries over within this test.
        ShadowDialog.reset();
        SplashActivity second = launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeThenExitFinishesWithoutConsent() {
        SplashActivity activity = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        // Runs what the click posted, so the confirmation AlertDialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this confirmation the negative button is the one that exits.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Read with default false, so an absent key passes as no consent too.
        assertFalse(com.chat.base.config.WKSharedPreferencesUtil.getInstance()
                .getBoolean(SplashActivity.SP_PRIVACY_AGREED, false));
    }
}
