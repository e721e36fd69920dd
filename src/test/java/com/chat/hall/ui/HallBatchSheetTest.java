/*
 * Runs the app from login to the "排档收藏" conversation category and its batch sheets on StandIns. It
 * adds a user, stores a profile, mode and runtime for groups 201 to 203 and a favourite list that
 * fails to load, runs the app's post-agreement init and logs in through WKLoginActivity. A message
 * posted to group 201 gives it a conversation row. The category first shows its load error, then
 * lists the groups once a valid list is stored. The leave sheet sets 201 away, the queue sheet
 * makes the user eligible in 202, and tapping 202 opens its chat. The helpers lay the window out
 * before reading texts, and click the view whose whole text matches.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.login.ui.WKLoginActivity;
import com.chat.uikit.TabActivity;
import com.chat.uikit.chat.ChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.TSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.login.ui.ViewIds;
import server.HallRoutes;
import server.StandIns;

/**
 * From the login screen: the conversation list's "排档收藏" category lists the favourite groups in
 * the server's order (retrying after a failed load), its batch sheets set the ready groups away and
 * queue them on the stand-in, and a group row shows its hall badges.
 */
@RunWith(RobolectricTestRunner.class)
public class HallBatchSheetTest {

    @Test
    public void favouriteGroupsCategoryListsGroupsAndItsSheetsLeaveAndQueue() throws Exception {
        StandIns.start();
        // HallTestServer stores and reads on the same server the app talks to.
        HallTestServer.server = StandIns.api;
        String me = StandIns.addUser("13900000005", "secret", "小赵", false);
        // 201 and 203 run from ten minutes before now to ten minutes after; 202 starts in one hour
        // and ends in two.
        long now = System.currentTimeMillis();
        // 201 serves with the user eligible (ready to leave), 202 has not begun (ready to queue),
        // 203 serves with a membership lacking its version (ready for neither).
        HallTestServer.store("hall/groups/201/profile", "{\"platform_name\":\"抖音\",\"platform_room_id\":\"10086\"}");
        HallTestServer.store("hall/groups/201/mode", "{\"enabled\":true}");
        for (String group : new String[]{"201", "203"}) {
            // Only 203's membership lacks a version, so only 201 is ready to leave.
            String version = "203".equals(group) ? "" : ",\"version\":\"1\"";
            HallTestServer.store("hall/groups/" + group + "/runtime", "{\"cycle_id\":\"7\",\"occurrence_id\":\"9\","
                    + "\"coverage_start_at\":\"" + HallTestServer.iso(now - 600_000) + "\","
                    + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 600_000) + "\","
                    + "\"memberships\":[{\"membership_id\":\"5\",\"uid\":\"" + me + "\",\"state\":\"eligible\"" + version + "}]}");
        }
        HallTestServer.store("hall/groups/202/runtime", "{\"cycle_id\":\"8\",\"occurrence_id\":\"10\",\"queue_version\":\"3\","
                + "\"coverage_start_at\":\"" + HallTestServer.iso(now + 3_600_000) + "\","
                + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 7_200_000) + "\","
                + "\"permissions\":{\"can_queue_self\":true},\"memberships\":[]}");
        // A list item without its group number: the load fails.
        HallTestServer.store("hall/favorite-groups/" + me, "{\"items\":[{\"name\":\"坏\"}]}");

        // The user agreed to the privacy terms on the splash, which starts the app's modules.
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        WKLoginActivity login = Robolectric.buildActivity(WKLoginActivity.class).setup().get();
        ((EditText) login.findViewById(ViewIds.accountInput)).setText("13900000005");
        ((EditText) login.findViewById(ViewIds.passwordInput)).setText("secret");
        login.findViewById(ViewIds.loginButton).performClick();
        // Waits until the login starts the next activity, then builds TabActivity from that
        // intent.
        Intent next = StandIns.await(() -> shadowOf(login).getNextStartedActivity());
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        // The members and the message are added after the tabs open; the message gives 201 its
        // conversation row, which shows the profile text and the queue state.
        StandIns.im.putMember("201", "h201", "主持", 1, false);
        StandIns.im.putMember("201", me, "小赵", 0, false);
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("content", "开厅了");
        StandIns.im.sendMessage("h201", "201", 2, message);
        View root = tabs.getWindow().getDecorView();
        await(root, "抖音 · 10086  排麦中");

        click(root, "排档收藏");
        // The stored list has an item without a group number, so the first tap shows the load
        // error; a second tap after storing a valid list retries.
        await(root, "排档收藏加载失败，请点击分类或下拉重试");
        HallTestServer.store("hall/favorite-groups/" + me, "{\"items\":[{\"group_no\":\"201\",\"name\":\"一厅\"},"
                + "{\"group_no\":\"202\",\"name\":\"二厅\"},{\"group_no\":\"203\",\"name\":\"三厅\"}]}");
        click(root, "排档收藏");
        await(root, "三厅");
        List<String> texts = shownTexts(root);
        // 201's row, found by its last message, must come above 二厅, which must come above 三厅: the
        // server's order.
        assertTrue(texts.toString(), texts.indexOf("开厅了") < texts.indexOf("二厅") && texts.indexOf("二厅") < texts.indexOf("三厅"));

        click(root, "一键离场");
        // Exactly one group is ready: 201. 203 stays eligible because its membership has no
        // version.
        confirmSheet(1);
        HallTestServer.await(() -> "away".equals(member("201", me)));
        assertEquals("eligible", member("203", me));

        click(root, "一键排档");
        // 202 has not begun and allows queueing oneself, so the queue sheet adds the user to it as
        // eligible.
        confirmSheet(1);
        HallTestServer.await(() -> "eligible".equals(member("202", me)));

        // A favourite group without a conversation opens its chat.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "二厅", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent chat = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("202", chat.getStringExtra("channelId"));
    }

    /** Confirms the latest sheet once its checks are done with ready groups, then closes it. */
    private static void confirmSheet(int ready) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        View decor = sheet.getWindow().getDecorView();
        // The checks are done when the number of "可离场"/"可排" lines equals ready and no "正在检查" line
        // is left.
        HallTestServer.await(() -> HallTestServer.texts(decor).stream().filter(t -> t.startsWith("可离场") || t.startsWith("可排")).count() == ready
                && HallTestServer.texts(decor).stream().noneMatch(t -> t.startsWith("正在检查")));
        View confirm = decor.findViewWithTag("batch-confirm");
        HallTestServer.await(confirm::isEnabled);
        confirm.performClick();
        // Waits for a result line ending in "成功" before closing; the close button is found by its
        // content description.
        HallTestServer.await(() -> HallTestServer.texts(decor).stream().anyMatch(t -> t.endsWith("成功")));
        ArrayList<View> close = new ArrayList<>();
        decor.findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        HallTestServer.await(() -> !sheet.isShowing());
    }

    /** The state of uid's membership in the group's stored cycle, or null. */
    private static String member(String group, String uid) {
        // Reads the runtime stored on StandIns.api; returns null if uid has no membership there.
        JsonObject runtime = HallRoutes.read(StandIns.api, "hall/groups/" + group + "/runtime").getAsJsonObject();
        for (JsonElement m : runtime.getAsJsonArray("memberships")) {
            if (uid.equals(m.getAsJsonObject().get("uid").getAsString())) return m.getAsJsonObject().get("state").getAsString();
        }
        return null;
    }

    private static List<String> shownTexts(View root) {
        // Forces a measure and layout at 1080 by 1920, so views added since the last pass are laid
        // out before their texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Collects only shown TextViews, in depth-first tree order, which the order check above
        // compares.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void await(View root, String text) {
        try {
            HallTestServer.await(() -> shownTexts(root).contains(text));
        } catch (AssertionError e) {
            // The failure message lists every shown text.
            throw new AssertionError(text + " not in " + shownTexts(root));
        }
    }

    private static void click(View root, String text) {
        // The text must be shown first; only a shown view with a click listener whose whole text
        // matches is clicked, and the search fails if none is found.
        await(root, text);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
