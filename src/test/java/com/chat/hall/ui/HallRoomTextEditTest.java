package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.telsatix.jusheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The room ID editor checks the ID against the platform's pattern before handing it back. */
@RunWith(RobolectricTestRunner.class)
public class HallRoomTextEditTest {

    @Test
    public void aRoomIdThatBreaksThePatternIsRefusedAndAValidOneReturned() {
        HallRoomTextEditActivity activity = Robolectric.buildActivity(HallRoomTextEditActivity.class,
                HallRoomTextEditActivity.createIntent(RuntimeEnvironment.getApplication(), "room_id", "", "^[a-z0-9_]{3,12}$"))
                .setup().get();
        EditText input = activity.findViewById(R.id.inputEdit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        input.setText("Room-1");
        activity.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("厅ID格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        input.setText(" room_01 ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("room_01", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }
}
