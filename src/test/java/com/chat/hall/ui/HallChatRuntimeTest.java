/*
 * These tests drive the hall features reached from a group chat through EndpointManager endpoints,
 * with hall data seeded by path through HallTestServer.store. The in-chat bar test builds a
 * ChatLayout over a bare activity and seeds a runtime whose collection window is open. It then
 * follows the queue text through join, away, return and a hall switched off. The sheet tests open
 * a seeded group chat and wait for either the expected content or the sheet's failure text, so a
 * failure still ends the wait and its texts appear in the assertion message. The last test only
 * checks that each registered endpoint answers with the expected type or activity.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.endpoint.entity.ChatLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import endpoint.EndpointManager;
import server.StandIns;

/** The in-chat hall bar built by the endpoint hall_chat_runtime_view over a seeded runtime. */
@RunWith(RobolectricTestRunner.class)
public class HallChatRuntimeTest {
    /**
     * Set in setUp before each test; openSeededChat uses it to tell the user's own leave record
     * from another user's.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        me = HallTestServer.login("bar");
        // Runs after login and before any endpoint is invoked, so every test starts from the same
        // logged-in state.
        server.StandIns.agree();
    }

    @Test
    public void barShowsSeededQueueAndFollowsJoinAwayAndReturn() {
        long now = System.currentTimeMillis();
        // The overview supplies the bar's first line, 1 of 8 members, and the host list read back
        // through hall_chat_host_uids.
        HallTestServer.store("hall/groups/gb/overview", "{\"hall_enabled\":true,"
                + "\"current_gear\":{\"current_member_count\":1,\"max_member_count\":8,\"hosts\":[{\"uid\":\"h1\"}]},"
                + "\"permissions\":{\"can_view_queue\":true,\"can_queue_self\":true}}");
        // Collection opened an hour ago and closes in 50 minutes, before coverage starts in one
        // hour, so the queue is in its collecting phase. Member u2 already holds position 1, so
        // the user joins at position 2.
        HallTestServer.store("hall/groups/gb/runtime", "{\"cycle_id\":\"c1\",\"occurrence_id\":\"o1\","
                + "\"coverage_start_at\":\"" + HallTestServer.iso(now + 3_600_000) + "\","
                + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 7_200_000) + "\","
                + "\"collection_open_at\":\"" + HallTestServer.iso(now - 3_600_000) + "\","
                + "\"collection_close_at\":\"" + HallTestServer.iso(now + 3_000_000) + "\","
                + "\"queue_version\":\"1\",\"max_member_count\":8,\"permissions\":{\"can_queue_self\":true},"
                + "\"memberships\":[{\"membership_id\":\"m1\",\"uid\":\"u2\",\"state\":\"eligible\",\"position\":1}]}");
        // The bar looks up its group through the channelId extra, here "gb", which matches the
        // stored paths.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("channelId", "gb");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // A plain view stands in for the message list, so the test can read the top padding the
        // bar adds above it.
        View list = new View(activity);
        root.addView(list);
        ChatLayout layout = new ChatLayout(activity, "厅", root, null, null, null, null, list,
                Collections.emptyMap(), null, null);

        Object controller = EndpointManager.getInstance().invoke("hall_chat_runtime_view", layout);
        assertTrue(controller instanceof HallChatRuntimeController);
        // The bar is found by its tag. Its children are then read by index: 0 the member count, 1
        // the queue line, 2 the button row with join first and away second.
        LinearLayout bar = root.findViewWithTag("hall-runtime-bar");
        TextView queue = (TextView) bar.getChildAt(1);
        LinearLayout buttons = (LinearLayout) bar.getChildAt(2);
        TextView join = (TextView) buttons.getChildAt(0);
        TextView away = (TextView) buttons.getChildAt(1);
        // The queue line is filled after the runtime loads, so the test waits before asserting the
        // exact texts.
        HallTestServer.await(() -> queue.getText().toString().startsWith("麦序收集中"));
        assertEquals("当前1/8", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("麦序收集中 1/8 · 我：未排麦", queue.getText().toString());
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(Collections.singletonList("h1"), EndpointManager.getInstance().invoke("hall_chat_host_uids", "gb"));

        // Joining adds the user after u2, so the count goes from 1/8 to 2/8 and the user's slot
        // reads 第2位. The join button is then hidden.
        join.performClick();
        HallTestServer.await(() -> queue.getText().toString().endsWith("第2位"));
        assertEquals("麦序收集中 2/8 · 我：第2位", queue.getText().toString());
        assertEquals(View.GONE, join.getVisibility());

        // The same button toggles: the first tap marks the user away and relabels it 回来, the
        // second restores the slot and the 离开 label.
        away.performClick();
        HallTestServer.await(() -> queue.getText().toString().endsWith("已离开") && "回来".contentEquals(away.getText()));

        away.performClick();
        HallTestServer.await(() -> queue.getText().toString().endsWith("第2位") && "离开".contentEquals(away.getText()));
        // While the bar shows, the list is pushed down by a positive top padding.
        assertTrue(list.getPaddingTop() > 0);

        // The hall is switched off: the refresh after the next action hides the bar and leaves no gap above the list.
        HallTestServer.store("hall/groups/gb/overview", "{\"hall_enabled\":false}");
        // Any bar action triggers a refresh, and that refresh is what picks up the disabled
        // overview.
        away.performClick();
        HallTestServer.await(() -> bar.getVisibility() == View.GONE);
        // Hiding the bar also drops the padding back to zero.
        assertEquals(0, list.getPaddingTop());
    }

    @Test
    public void fromTheGroupChatTheHostSettingsOfferTheStoredRuntimesOccurrenceForTemporaryHosts() throws Exception {
        // Coverage of the seeded runtime spans now, so its occurrence o1 is the one offered as the
        // current service occurrence.
        View chat = openSeededChat();
        StandIns.shownText(chat, "主持设置").performClick();
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wait also ends on the 尚未同步完成 text, so a failed load produces an assertion that lists
        // the sheet's texts.
        HallTestServer.await(() -> HallTestServer.texts(sheet).contains("当前服务场次")
                || HallTestServer.texts(sheet).stream().anyMatch(text -> text.contains("尚未同步完成")));
        assertTrue(HallTestServer.texts(sheet).toString(), HallTestServer.texts(sheet).contains("当前服务场次"));
    }

    @Test
    public void fromTheGroupChatTheReportHistoryListsTheStoredLeaveRecords() throws Exception {
        View chat = openSeededChat();
        StandIns.shownText(chat, "报备记录").performClick();
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wait also ends on the 离场记录加载失败 text, so a load error fails the assertion instead of
        // timing out.
        HallTestServer.await(() -> HallTestServer.texts(sheet).contains("我")
                || HallTestServer.texts(sheet).stream().anyMatch(text -> text.contains("离场记录加载失败")));
        assertTrue(HallTestServer.texts(sheet).toString(), HallTestServer.texts(sheet).contains("我"));
        // The other user's record is seeded for the same group, so this confirms the history is
        // limited to the user's own records.
        assertTrue(HallTestServer.texts(sheet).stream().noneMatch(text -> text.contains("别人")));
    }

    /** A hall group the user may manage hosts in, with a stored runtime and leave records; its chat opened. */
    private View openSeededChat() throws Exception {
        // A nanoTime suffix gives each call its own group, so records added by earlier tests
        // cannot appear in this one.
        String group = "seed" + System.nanoTime();
        long now = System.currentTimeMillis();
        // can_manage_hosts makes the chat show 主持设置, which the method waits for before returning.
        HallTestServer.store("hall/groups/" + group + "/overview", "{\"hall_enabled\":true,"
                + "\"current_gear\":{\"current_member_count\":0,\"max_member_count\":8},"
                + "\"permissions\":{\"can_view_queue\":true,\"can_queue_self\":true,\"can_manage_hosts\":true}}");
        // Coverage runs from an hour ago to an hour ahead, so occurrence o1 is current at test
        // time.
        HallTestServer.store("hall/groups/" + group + "/runtime", "{\"cycle_id\":\"c1\",\"occurrence_id\":\"o1\","
                + "\"coverage_start_at\":\"" + HallTestServer.iso(now - 3_600_000) + "\","
                + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 3_600_000) + "\","
                + "\"queue_version\":\"1\",\"max_member_count\":8,\"hosts\":[{\"uid\":\"h1\"}],\"memberships\":[]}");
        HallTestServer.store("hall/groups/" + group + "/settings", "{\"queue_mode\":{\"enabled\":true},"
                + "\"queue\":{\"version\":\"1\",\"repair_queue\":{\"queue_size\":8}}}");
        // One returned leave report is added for the user, shown as 我, and one for "other", shown
        // as 别人. The history test relies on both existing.
        for (String uid : new String[]{me, "other"}) {
            server.HallProfileRoutes.addReport(HallTestServer.server, group, com.google.gson.JsonParser.parseString("{\"uid\":\"" + uid + "\","
                    + "\"display_name\":\"" + (uid.equals(me) ? "我" : "别人") + "\",\"report_type\":\"leave\",\"status\":\"returned\",\"report_count\":1}").getAsJsonObject());
        }
        View chat = HallTestServer.openGroupChat(group).getWindow().getDecorView();
        HallTestServer.await(() -> StandIns.shownText(chat, "主持设置") != null);
        return chat;
    }

    /**
     * In a hall group's chat, 主持设置 → 添加时间段: the user sets 10:00–12:00, picks the host from the
     * group's members (fetched from the IM stand-in) and confirms; the stand-in keeps the gear and
     * the list shows it.
     */
    @Test
    public void fromTheGroupChatAFixedGearIsAddedAndListed() throws Exception {
        // The group name is unique per run, so the gear list read back below holds only the gear
        // added here.
        String group = "gear" + System.nanoTime();
        server.StandIns.start();
        server.StandIns.addGroup(group, "排档厅");
        // The user and the host are both added as group members, since the host is picked from the
        // group's member list.
        server.StandIns.addGroupMember(group, me, "", 1, false);
        String host = server.StandIns.addUser("host" + System.nanoTime(), "pw", "小主持", false);
        server.StandIns.addGroupMember(group, host, "", 0, false);
        HallTestServer.store("hall/groups/" + group + "/overview", "{\"hall_enabled\":true,\"permissions\":{\"can_manage_hosts\":true}}");
        HallTestServer.store("hall/groups/" + group + "/settings", "{\"queue\":{\"version\":\"1\",\"repair_queue\":{\"queue_size\":8}}}");
        View chat = HallTestServer.openGroupChat(group).getWindow().getDecorView();
        assertTrue(server.StandIns.tap(chat, "主持设置"));
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(server.StandIns.tap(sheet, "添加时间段"));
        // Each time field opens a popup, and the value is tapped inside the application's latest
        // popup window.
        for (String[] pick : new String[][]{{"开始时间", "10:00"}, {"结束时间", "12:00"}}) {
            assertTrue(server.StandIns.tap(sheet, pick[0]));
            assertTrue(server.StandIns.tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow().getContentView(), pick[1]));
        }
        assertTrue(server.StandIns.tap(sheet, "确认"));
        // Confirming the time range leads to host selection: the host is picked by display name,
        // then the choice is confirmed.
        assertTrue(server.StandIns.tap(sheet, "小主持"));
        assertTrue(server.StandIns.tap(sheet, "确定"));

        // The new gear is listed as 10-12 together with its host's name.
        HallTestServer.await(() -> StandIns.shownText(sheet, "10-12") != null && StandIns.shownText(sheet, "小主持") != null);
        com.google.gson.JsonArray stored = server.HallRoutes.read(HallTestServer.server, "hall/groups/" + group + "/gear-schedules").getAsJsonArray();
        assertEquals(1, stored.size());
        // Start time is stored in minutes after midnight: 10:00 gives 10 × 60 = 600.
        assertEquals(600, stored.get(0).getAsJsonObject().get("start_minute").getAsInt());
        assertEquals(host, stored.get(0).getAsJsonObject().getAsJsonArray("host_uids").get(0).getAsString());
    }

    @Test
    public void registerMakesEachEndpointAnswer() {
        // No group context is needed here: each endpoint gets a bare holder or sections object.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        com.chat.base.endpoint.entity.ContainerHolder holder = new com.chat.base.endpoint.entity.ContainerHolder(activity, frame);
        // The first argument is the group number and the last a visibility callback that the test
        // ignores.
        com.chat.base.endpoint.entity.SectionViews sections = new com.chat.base.endpoint.entity.SectionViews("g0",
                new FrameLayout(activity), new FrameLayout(activity), new FrameLayout(activity), new FrameLayout(activity), visible -> { });
        EndpointManager endpoints = EndpointManager.getInstance();

        assertTrue(endpoints.invoke("hall_group_setting_view", sections) instanceof GroupSettingsPanel);
        assertTrue(endpoints.invoke("hall_data_center_view", holder) instanceof GroupStatsPanel);
        assertTrue(endpoints.invoke("hall_finance_center_view", holder) instanceof HallFinancePage);
        // Opening endpoints return TRUE and start an activity. getNextStartedActivity removes the
        // intent it returns, so the next check sees the benefit-rules intent.
        assertEquals(Boolean.TRUE, endpoints.invoke("hall_finance_overview", activity));
        assertEquals(HallFinanceOverviewActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Boolean.TRUE, endpoints.invoke("hall_benefit_rules", activity));
        assertEquals(HallBenefitRulesActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // invokes gathers the results of every handler registered as personal_center, and at least
        // one must be an ActionItem.
        List<Object> personal = endpoints.invokes("personal_center", null);
        assertTrue(personal.stream().anyMatch(item -> item instanceof com.chat.base.endpoint.entity.ActionItem));
        assertTrue(app.chat.ui.MessageRegistry.getInstance().getProviders().get(10200) instanceof com.chat.hall.message.HallMessageProvider);
        // The batch endpoints take their request types and refuse anything else.
        assertEquals(null, endpoints.invoke("hall.home.batch_action", "x"));
        assertEquals(null, endpoints.invoke("hall.favorite_groups", "x"));
        assertEquals(null, endpoints.invoke("hall.conversation_metadata.batch", "x"));
        // The batch sheet endpoint answers FALSE, not null, for a request of the wrong type.
        assertEquals(Boolean.FALSE, endpoints.invoke("hall.home.batch_sheet", "x"));
    }
}
