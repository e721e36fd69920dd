/*
 * Tests the room profile editing flow. HallRoomTextEditActivity is checked alone against the
 * pattern passed in its intent. The profile screen, reached from the group chat settings, edits
 * the name and room ID through that editor and is refused when the server holds a newer version.
 * Guild linking is followed from a pending certification to an approved one. edit, returnResult
 * and click connect the activities by hand, because Robolectric only records started activities
 * and their results and does not run them.
 */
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
import server.StandIns;

/** The room ID editor checks the ID against the platform's pattern before handing it back. */
@RunWith(RobolectricTestRunner.class)
public class HallRoomTextEditTest {

    @Test
    public void aRoomIdThatBreaksThePatternIsRefusedAndAValidOneReturned() {
        // The pattern allows 3 to 12 characters drawn from lowercase letters, digits and
        // underscore; the initial value is empty.
        HallRoomTextEditActivity activity = Robolectric.buildActivity(HallRoomTextEditActivity.class,
                HallRoomTextEditActivity.createIntent(RuntimeEnvironment.getApplication(), "room_id", "", "^[a-z0-9_]{3,12}$"))
                .setup().get();
        EditText input = activity.findViewById(R.id.inputEdit);
        // Runs pending main-thread work from setup and moves the clock on one second before the
        // first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // "Room-1" fails the pattern on the capital R and the hyphen, so a toast appears and the
        // editor stays open.
        input.setText("Room-1");
        activity.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("厅ID格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Leading and trailing spaces are present, yet the returned value is "room_01", so the
        // editor trims before matching and returning; seven characters fits 3 to 12.
        input.setText(" room_01 ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("room_01", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void fromTheGroupChatTheRoomNameAndIdAreChangedAndAStaleVersionIsRefused() throws Exception {
        HallTestServer.login("room");
        // The nanoTime suffix gives each run its own group, because the server is shared between
        // tests.
        String group = "room" + System.nanoTime();
        String profilePath = "hall/groups/" + group + "/profile";
        // can_edit is on and the room ID starts empty. The platform's room_id_pattern is the same
        // regex the first test passes directly.
        HallTestServer.store(profilePath, "{\"group_no\":\"" + group + "\",\"group_name\":\"旧厅名\",\"platform_room_id\":\"\","
                + "\"platform\":{\"code\":\"dy\",\"display_name\":\"抖音\",\"room_id_pattern\":\"^[a-z0-9_]{3,12}$\"},"
                + "\"permissions\":{\"can_edit\":true}}");
        HallTestServer.store(profilePath + "/options", "{\"platforms\":[],\"room_types\":[]}");
        android.view.View settings = HallTestServer.openGroupSettings(group).getWindow().getDecorView();
        HallTestServer.await(() -> StandIns.shownText(settings, "旧厅名") != null);
        // Tapping the group name row in chat settings starts the profile screen, captured from the
        // application's started-activity queue.
        click(StandIns.shownText(settings, "旧厅名"));
        android.content.Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HallRoomProfileActivity profile = Robolectric.buildActivity(HallRoomProfileActivity.class, open).setup().visible().get();
        android.widget.TextView name = profile.findViewById(R.id.nameTv);
        HallTestServer.await(() -> "旧厅名".contentEquals(name.getText()));

        HallRoomTextEditActivity nameEdit = edit(profile, R.id.nameLayout);
        // The name editor shows its title and a 完成 action in the title bar, and that button is
        // what submits the name.
        assertEquals("厅名称", ((android.widget.TextView) nameEdit.findViewById(R.id.titleView)).getText().toString());
        android.widget.Button done = nameEdit.findViewById(R.id.titleRightBtn);
        assertEquals("完成", done.getText().toString());
        assertTrue(done.isShown());
        ((EditText) nameEdit.findViewById(R.id.inputEdit)).setText("新厅名");
        click(done);
        // The profile receives the editor's result and saves it; the name TextView changes only
        // after that save.
        returnResult(profile, nameEdit);
        HallTestServer.await(() -> "新厅名".contentEquals(name.getText()));

        // The room ID editor is submitted with its confirm button rather than the title bar
        // action.
        HallRoomTextEditActivity idEdit = edit(profile, R.id.roomIdLayout);
        ((EditText) idEdit.findViewById(R.id.inputEdit)).setText("room_01");
        click(idEdit.findViewById(R.id.confirmButton));
        returnResult(profile, idEdit);
        android.widget.TextView roomId = profile.findViewById(R.id.roomIdTv);
        HallTestServer.await(() -> "room_01".contentEquals(roomId.getText()));

        // Someone else saves the profile meanwhile: the screen's version is stale.
        HallTestServer.store(profilePath, server.HallRoutes.read(HallTestServer.server, profilePath).toString());
        HallRoomTextEditActivity staleEdit = edit(profile, R.id.roomIdLayout);
        ((EditText) staleEdit.findViewById(R.id.inputEdit)).setText("room_02");
        click(staleEdit.findViewById(R.id.confirmButton));
        returnResult(profile, staleEdit);
        // The screen reports the conflict in a toast rather than applying room_02.
        HallTestServer.await(() -> "厅资料已被他人修改，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh profile built from the same intent reloads from the server and still shows the
        // saved name and room_01, so the refused room_02 never reached it.
        HallRoomProfileActivity reopened = Robolectric.buildActivity(HallRoomProfileActivity.class, open).setup().visible().get();
        HallTestServer.await(() -> "新厅名".contentEquals(((android.widget.TextView) reopened.findViewById(R.id.nameTv)).getText())
                && "room_01".contentEquals(((android.widget.TextView) reopened.findViewById(R.id.roomIdTv)).getText()));
    }

    @Test
    public void fromTheRoomProfileThePendingGuildIsLinkedAndAfterApprovalTheGuildBound() throws Exception {
        // The uid of the new account keys the certification list stored below.
        String uid = HallTestServer.login("link");
        String group = "link" + System.nanoTime();
        HallTestServer.store("hall/groups/" + group + "/profile", "{\"group_no\":\"" + group + "\",\"group_name\":\"公会厅\","
                + "\"permissions\":{\"can_edit\":true,\"can_bind_guild\":true}}");
        HallTestServer.store("hall/groups/" + group + "/profile/options", "{\"platforms\":[],\"room_types\":[]}");
        // One PENDING application by this user, whose list label is expected to be prefixed 审核中.
        HallTestServer.store("hall/guild-certifications/user/" + uid, "{\"items\":[{\"application_id\":\"ga1\",\"applicant_uid\":\"" + uid + "\","
                + "\"guild_name\":\"星光公会\",\"platform_guild_id\":\"G1001\",\"status\":\"PENDING\",\"version\":\"2\"}]}");
        android.view.View settings = HallTestServer.openGroupSettings(group).getWindow().getDecorView();
        HallTestServer.await(() -> StandIns.shownText(settings, "公会厅") != null);
        click(StandIns.shownText(settings, "公会厅"));
        android.content.Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HallRoomProfileActivity profile = Robolectric.buildActivity(HallRoomProfileActivity.class, open).setup().visible().get();
        pickGuild(profile, "[审核中] 星光公会（公会ID：G1001）");
        android.widget.TextView guild = profile.findViewById(R.id.guildNameTv);
        // While the certification is pending, the row shows the guild name followed by the pending
        // marker.
        HallTestServer.await(() -> "星光公会 · 审核中".contentEquals(guild.getText()));

        // Approval is done on the server; a new profile screen is built so that it loads the
        // updated status.
        server.HallRoutes.reviewCertification(HallTestServer.server, uid, "ga1", "APPROVED", "");
        HallRoomProfileActivity reopened = Robolectric.buildActivity(HallRoomProfileActivity.class, open).setup().visible().get();
        pickGuild(reopened, "[已认证] 星光公会（公会ID：G1001）");
        android.widget.TextView bound = reopened.findViewById(R.id.guildNameTv);
        HallTestServer.await(() -> "星光公会".contentEquals(bound.getText()));
        // Once the approved guild is bound, the check mark next to the guild name is shown.
        assertEquals(android.view.View.VISIBLE, reopened.findViewById(R.id.guildCheckTv).getVisibility());
    }

    /** Taps the 公会 row once the guild data is in and picks label in the list it opens. */
    private static void pickGuild(HallRoomProfileActivity profile, String label) {
        android.view.View row = profile.findViewById(R.id.guildLayout);
        // Waits until the row is clickable, which is how the loaded guild data shows.
        HallTestServer.await(() -> row.isClickable());
        click(row);
        // The guild choices appear as an AlertDialog list; items are matched by their
        // String.valueOf text.
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every matching item is clicked. If none matches, nothing is picked and the caller's
            // await times out.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        }
    }

    /** Taps row on the profile screen and opens the editor it starts for a result. */
    private static HallRoomTextEditActivity edit(HallRoomProfileActivity profile, int row) {
        click(profile.findViewById(row));
        // Peeks rather than takes, leaving the started-for-result entry queued for returnResult to
        // consume.
        android.content.Intent intent = shadowOf(profile).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HallRoomTextEditActivity.class, intent).setup().visible().get();
    }

    /**
     * Must follow edit() and the editor's submit. The editor must have finished, and its result
     * code and data are handed to the profile against the intent that edit() peeked, which
     * consumes that entry.
     */
    private static void returnResult(HallRoomProfileActivity profile, Activity editor) {
        assertTrue(editor.isFinishing());
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Taps view (or the row holding it) after the clock moved past the double-tap interval. */
    private static void click(android.view.View view) {
        // Idling two seconds first clears the double-tap interval left by the previous click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (!view.hasOnClickListeners()) view = (android.view.View) view.getParent();
        view.performClick();
        // Runs the work the click posted, such as starting an activity or showing a dialog, before
        // the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
