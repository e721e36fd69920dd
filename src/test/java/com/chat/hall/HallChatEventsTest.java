/*
 * Opens a group chat as a fresh user with the StandIns IM and API servers behind it, seeds hall
 * state under API paths, then taps through the hall bar and its dialogs. Most tests then poll the
 * stored JSON until the action lands. seed, stored and membership write and read that state
 * through HallRoutes. tap clicks shown text in the newest showing dialog, or else in the chat
 * window, and pick clicks a row of the latest list dialog. Other tests push IM messages or a
 * thanks POST and check what the chat draws. Each test uses its own group and user ids, keeping
 * state apart between tests.
 */
package com.chat.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.base.entity.UserInfoEntity;
import com.chat.hall.ui.HallTestServer;
import com.chat.uikit.chat.ChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import endpoint.EndpointManager;
import server.StandIns;

/** Hall events (content type 10200) arriving through the IM stand-in in an open group chat. */
@RunWith(RobolectricTestRunner.class)
public class HallChatEventsTest {

    /**
     * Started once for the class; openGroupChat and every seed write into these shared servers.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Logs in uid and creates group channel groupNo of type 2 with two members: uid with role 0,
     * and the host "h-" + groupNo with role 2. It then opens the chat through the endpoint bus.
     * The endpoint only starts an activity, so the intent is taken from the application's started
     * activities and built into a ChatActivity.
     */
    private static ChatActivity openGroupChat(String uid, String groupNo) throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        user.token = StandIns.api.issueToken(uid);
        AppConfig.getInstance().saveUserInfo(user);
        StandIns.im.putChannel(groupNo, 2, "厅", "");
        StandIns.im.putMember(groupNo, uid, "我", 0, false);
        StandIns.im.putMember(groupNo, "h-" + groupNo, "主持", 2, false);
        StandIns.agree();
        EndpointManager.getInstance().invoke("chat_show_chat_view",
                new ShowChatEntity(RuntimeEnvironment.getApplication(), groupNo, (byte) 2, 0, false));
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Stores json under path in the API stand-in. */
    static void seed(String path, String json) {
        server.HallRoutes.store(StandIns.api, path, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void messageListStartsBelowTheHallBar() throws Exception {
        seed("hall/groups/g-hall-bar/overview", "{\"hall_enabled\":true,\"current_gear\":{\"max_member_count\":8},"
                + "\"permissions\":{\"can_view_queue\":true}}");
        ChatActivity chat = openGroupChat("u-hall-bar", "g-hall-bar");
        // With max_member_count 8 and no current_member_count, the bar reads 0 of 8; the found
        // text view is then climbed up to the view tagged hall-runtime-bar.
        View bar = StandIns.shown(chat.getWindow().getDecorView(), "当前0/8");
        while (!"hall-runtime-bar".equals(bar.getTag())) bar = (View) bar.getParent();
        View list = chat.findViewById(com.telsatix.jusheng.R.id.recyclerView);
        // The list is padded by exactly the bar's height, so its first message is not drawn under
        // the bar.
        assertEquals(bar.getHeight(), list.getPaddingTop());
        assertTrue(bar.getHeight() > 0);
    }

    /** The shown view of text in the latest dialog (or the chat when none) is clicked. */
    static void tap(ChatActivity chat, String text) throws Exception {
        // Searches the showing dialogs newest first, falling back to the chat window. Each root is
        // laid out before the text search so that its views exist and have sizes.
        View view = StandIns.await(() -> {
            List<android.app.Dialog> dialogs = new ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
            java.util.Collections.reverse(dialogs);
            for (android.app.Dialog dialog : dialogs) {
                if (dialog.isShowing()) return StandIns.shownText(laidOut(dialog.getWindow().getDecorView()), text);
            }
            return StandIns.shownText(laidOut(chat.getWindow().getDecorView()), text);
        });
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        StandIns.await(() -> null == null ? true : null);
    }

    /**
     * Measures and lays root out at a fixed 1080 by 1920 and returns it, so views added since the
     * last pass have positions before they are searched.
     */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The list of the latest list dialog, once it shows. */
    static android.widget.ListView listDialog() throws Exception {
        // Answers null until the newest dialog is a showing AlertDialog, so StandIns.await keeps
        // polling; once it is, that dialog's ListView is returned.
        return StandIns.await(() -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog instanceof android.app.AlertDialog && dialog.isShowing() ? ((android.app.AlertDialog) dialog).getListView() : null;
        });
    }

    /** Picks the row starting with text in the latest list dialog. */
    static void pick(String text) throws Exception {
        android.widget.ListView list = listDialog();
        // Clicks the first row whose string form starts with text, passing its index as both
        // position and id; no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static JsonObject stored(String path) {
        com.google.gson.JsonElement item = server.HallRoutes.read(StandIns.api, path);
        // Any stored element that is not an object reads as an empty object, so callers such as
        // cards can test has() instead of handling another type.
        return item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
    }

    /** A collecting cycle with task tiers 10 and 20, me in it (task 10) or not. */
    static void seedQueue(String groupNo, String me, String extraMembers) {
        seedQueue(groupNo, me, extraMembers, false);
    }

    /** serving: the coverage window has begun (help and adding members are open). */
    static void seedQueue(String groupNo, String me, String extraMembers, boolean serving) {
        // Serving shifts every time back by 65 minutes. Without it, collection opened an hour ago
        // and closes in 50 minutes, and coverage starts in an hour. With it, coverage began 5
        // minutes ago (3,600,000 minus 3,900,000 ms), runs 55 more minutes, and collection closed
        // 15 minutes ago.
        long now = System.currentTimeMillis() - (serving ? 3_900_000 : 0);
        seed("hall/groups/" + groupNo + "/overview", "{\"hall_enabled\":true,\"current_gear\":{\"max_member_count\":8,\"hosts\":[{\"uid\":\"h-" + groupNo + "\"}]},"
                + "\"permissions\":{\"can_view_queue\":true,\"can_queue_self\":true,\"can_manage_top_cards\":true,\"can_help_task\":true,\"can_manage_queue\":true,\"can_add_member\":true,\"can_fight\":true}}");
        // extraMembers is spliced in raw after my membership. It must start with a comma when me
        // is set, and must not when me is null, as the fight test's two members show.
        seed("hall/groups/" + groupNo + "/runtime", "{\"cycle_id\":\"c1\",\"occurrence_id\":\"o1\","
                + "\"coverage_start_at\":\"" + iso(now + 3_600_000) + "\",\"coverage_end_at\":\"" + iso(now + 7_200_000) + "\","
                + "\"collection_open_at\":\"" + iso(now - 3_600_000) + "\",\"collection_close_at\":\"" + iso(now + 3_000_000) + "\","
                + "\"queue_version\":\"1\",\"max_member_count\":8,\"features\":{\"fight_enabled\":true},"
                + "\"permissions\":{\"can_queue_self\":true,\"can_manage_queue\":true,\"can_fight\":true,\"can_help_task\":true,\"can_add_member\":true},"
                + "\"task_options\":[{\"key\":\"k10\",\"name\":\"小任务\",\"value\":\"10\",\"enabled\":true,\"sort_order\":1},"
                + "{\"key\":\"k20\",\"name\":\"大任务\",\"value\":\"20\",\"enabled\":true,\"sort_order\":2}],"
                + "\"memberships\":[" + (me == null ? "" : "{\"membership_id\":\"m1\",\"uid\":\"" + me + "\",\"state\":\"eligible\",\"position\":1,"
                + "\"entry_kind\":\"task\",\"task_key\":\"k10\",\"task_value\":\"10\",\"task_priority\":1,\"version\":\"1\"}") + extraMembers + "]}");
    }

    /**
     * Formats millis as UTC with a literal Z; for example, 0 becomes 1970-01-01T00:00:00Z.
     */
    static String iso(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    @Test
    public void taskIsListedAndCompletedFromTheBar() throws Exception {
        // No one is queued; the user's own task list holds one pending task of 12.50, which the
        // dialog shows as 12.5.
        seedQueue("g-hall-task", null, "");
        seed("hall/groups/g-hall-task/tasks/u-hall-task", "{\"tasks_version\":\"1\",\"items\":[{\"task_id\":\"t1\","
                + "\"task_value\":\"12.50\",\"status\":\"pending\",\"owner_uid\":\"u-hall-task\",\"version\":\"3\"}]}");
        ChatActivity chat = openGroupChat("u-hall-task", "g-hall-task");
        tap(chat, "任务");
        pick("任务 12.5 · 待完成");
        JsonObject overview = stored("hall/groups/g-hall-task/overview");
        // The overview is changed before completion so that the bar's reload can be seen to read
        // it again, as 1 of 8.
        overview.getAsJsonObject("current_gear").addProperty("current_member_count", 1);
        server.HallRoutes.store(StandIns.api, "hall/groups/g-hall-task/overview", overview);
        tap(chat, "完成");
        assertEquals("completed", StandIns.await(() -> {
            String status = stored("hall/groups/g-hall-task/tasks/u-hall-task").getAsJsonArray("items").get(0).getAsJsonObject().get("status").getAsString();
            return "completed".equals(status) ? status : null;
        }));
        // The completion reloads the bar, which reads the changed overview back.
        assertNotNull(StandIns.shown(chat.getWindow().getDecorView(), "当前1/8"));
        // The completion's record is revoked from the list: the task is pending again.
        tap(chat, "任务");
        pick("撤销记录 12.5");
        assertNotNull(StandIns.await(() -> "pending".equals(stored("hall/groups/g-hall-task/tasks/u-hall-task")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("status").getAsString()) ? true : null));
    }

    static JsonObject membership(String groupNo, int index) {
        return stored("hall/groups/" + groupNo + "/runtime").getAsJsonArray("memberships").get(index).getAsJsonObject();
    }

    @Test
    public void taskTierPickedOnTheWheelUpgradesMyMembership() throws Exception {
        seedQueue("g-hall-up", "u-hall-up", "");
        ChatActivity chat = openGroupChat("u-hall-up", "g-hall-up");
        tap(chat, "任务排麦");
        // Choosing tier 20 on the wheel and confirming must move my membership from k10 to k20 and
        // raise the stored queue_version from 1 to 2.
        tap(chat, "大任务 20.0");
        tap(chat, "确定");
        assertNotNull(StandIns.await(() -> "k20".equals(membership("g-hall-up", 0).get("task_key").getAsString()) ? true : null));
        assertEquals("2", stored("hall/groups/g-hall-up/runtime").get("queue_version").getAsString());
    }

    static JsonArray cards(String groupNo) {
        JsonObject stock = stored("hall/groups/" + groupNo + "/top-cards");
        // A group with no top-card items yet counts as zero cards.
        return stock.has("items") ? stock.getAsJsonArray("items") : new JsonArray();
    }

    @Test
    public void topCardIsGrantedEditedAndDeleted() throws Exception {
        seedQueue("g-hall-card", null, "");
        seed("hall/groups/g-hall-card/settings", "{\"top_card\":{\"version\":\"1\",\"types\":[{\"type_id\":\"ty1\",\"name\":\"金卡\",\"enabled\":true}]}}");
        ChatActivity chat = openGroupChat("u-hall-card", "g-hall-card");
        tap(chat, "置顶卡");
        tap(chat, "发放");
        tap(chat, "请选择");
        tap(chat, "主持");
        tap(chat, "确定");
        tap(chat, "请选择");
        pick("金卡");
        tap(chat, "＋");
        tap(chat, "确定");
        // The grant starts at one card and the ＋ step raises it to two, so two stored items are
        // expected; the first is then checked for owner, type and a far-future expiry.
        assertNotNull(StandIns.await(() -> cards("g-hall-card").size() == 2 ? true : null));
        JsonObject card = cards("g-hall-card").get(0).getAsJsonObject();
        assertEquals("h-g-hall-card", card.get("owner_uid").getAsString());
        assertEquals("ty1", card.get("top_type_id").getAsString());
        assertTrue(card.get("expires_at").getAsString().startsWith("9999-"));

        tap(chat, "置顶卡");
        pick("h-g-hall-card · 金卡 · 2张");
        pick("编辑");
        // Editing down by one leaves a single stored card, and the delete-one action then empties
        // the list.
        tap(chat, "－");
        tap(chat, "确定");
        assertNotNull(StandIns.await(() -> cards("g-hall-card").size() == 1 ? true : null));

        tap(chat, "置顶卡");
        pick("h-g-hall-card · 金卡 · 1张");
        pick("删除一张");
        assertNotNull(StandIns.await(() -> cards("g-hall-card").size() == 0 ? true : null));
    }

    @Test
    public void memberIsHelpedAndPassedInTheQueue() throws Exception {
        // serving is true, so helping and passing seats are open; u-x is second in line with
        // pending task tk2.
        seedQueue("g-hall-mv", "u-hall-mv", ",{\"membership_id\":\"m2\",\"uid\":\"u-x\",\"state\":\"eligible\",\"position\":2,"
                + "\"task_key\":\"k10\",\"task_value\":\"10\",\"version\":\"1\",\"task\":{\"task_id\":\"tk2\",\"task_value\":\"10\","
                + "\"status\":\"pending\",\"owner_uid\":\"u-x\",\"version\":\"1\"}}", true);
        ChatActivity chat = openGroupChat("u-hall-mv", "g-hall-mv");
        tap(chat, "麦序");
        pick("2. u-x(10)");
        pick("助力任务");
        // Helping u-x's row completes its task and records the helper's uid on it.
        assertNotNull(StandIns.await(() -> "completed".equals(membership("g-hall-mv", 1).getAsJsonObject("task").get("status").getAsString()) ? true : null));
        assertEquals("u-hall-mv", membership("g-hall-mv", 1).getAsJsonObject("task").get("completed_by_uid").getAsString());

        tap(chat, "麦序");
        pick("1. u-hall-mv(10)");
        pick("让麦");
        tap(chat, "主持");
        tap(chat, "确定");
        // Passing my seat to the host puts the host at index 0.
        assertNotNull(StandIns.await(() -> "h-g-hall-mv".equals(membership("g-hall-mv", 0).get("uid").getAsString()) ? true : null));
        // The bar reads the passed seat back: I am out of the queue.
        assertNotNull(StandIns.shown(chat.getWindow().getDecorView(), "麦序进行中 2/8 · 我：未排麦"));
    }

    /** 抢麦 by the queue rule: a user not in the collecting cycle fights with a higher tier; a seat holder is offered none. */
    @Test
    public void fightIsOfferedOutsideTheCycleAndWonOnlyWithAHigherTier() throws Exception {
        // me is null, so the list holds only u-x and u-y, both at tier 10, and extraMembers has no
        // leading comma.
        seedQueue("g-hall-fight", null, "{\"membership_id\":\"m1\",\"uid\":\"u-x\",\"state\":\"eligible\",\"position\":1,"
                + "\"task_key\":\"k10\",\"task_value\":\"10\",\"version\":\"1\"},{\"membership_id\":\"m2\",\"uid\":\"u-y\","
                + "\"state\":\"eligible\",\"position\":2,\"task_key\":\"k10\",\"task_value\":\"10\",\"version\":\"1\"}");
        ChatActivity chat = openGroupChat("u-hall-fight", "g-hall-fight");
        // Runs the same fight twice on row 1: first with the row's own tier, then with the higher
        // one.
        for (String tier : new String[]{"小任务 10.0", "大任务 20.0"}) {
            tap(chat, "麦序");
            pick("1. u-x(10)");
            pick("抢麦");
            tap(chat, tier);
            tap(chat, "确定");
            // The row's own tier is refused by the stand-in, a higher one wins the seat.
            String toast = tier.startsWith("小") ? "麦序已变化，请刷新后重试" : "已抢麦";
            assertNotNull(StandIns.await(() -> toast.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? true : null));
        }
        // After the win, u-x is moved to standby and a third membership is added for me at k20.
        assertEquals("standby", membership("g-hall-fight", 0).get("state").getAsString());
        assertEquals("u-hall-fight", membership("g-hall-fight", 2).get("display_name").getAsString());
        assertEquals("k20", membership("g-hall-fight", 2).get("task_key").getAsString());

        // Now holding a seat (the bar shows it), the user is offered no 抢麦 on another row.
        assertNotNull(StandIns.await(() -> HallTestServer.texts(chat.getWindow().getDecorView()).stream().anyMatch(text -> text.endsWith("我：第1位")) ? true : null));
        tap(chat, "麦序");
        pick("2. u-y(10)");
        android.widget.ListView moves = listDialog();
        // Every menu row for another member's seat must differ from the fight action.
        for (int i = 0; i < moves.getAdapter().getCount(); i++) assertNotEquals("抢麦", moves.getAdapter().getItem(i));
    }

    @Test
    public void memberPickerAddsAMemberWithItsReason() throws Exception {
        // Serving with an empty queue, so adding members is open and the added member becomes the
        // first membership.
        seedQueue("g-hall-add", null, "", true);
        ChatActivity chat = openGroupChat("u-hall-add", "g-hall-add");
        tap(chat, "麦序");
        tap(chat, "添加成员");
        tap(chat, "主持");
        tap(chat, "下一步");
        tap(chat, "带走");
        tap(chat, "提交");
        assertNotNull(StandIns.await(() -> stored("hall/groups/g-hall-add/runtime").getAsJsonArray("memberships").size() == 1 ? true : null));
        assertEquals("h-g-hall-add", membership("g-hall-add", 0).get("uid").getAsString());
        // The picked reason label is stored as manual_reason takeaway.
        assertEquals("takeaway", membership("g-hall-add", 0).get("manual_reason").getAsString());
    }

    /** The host saves a thanks card through the API stand-in, which posts the 10200 event into the group. */
    static void hostSendsThanks(String host, String groupNo, String target) throws Exception {
        // A raw HTTP POST carries the host's token, so the thanks is sent by the host rather than
        // the logged-in user; any status other than 200 fails the test.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(StandIns.api.baseUrl()
                + "hall/groups/" + groupNo + "/thanks").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty(server.ApiServer.TOKEN_HEADER, StandIns.api.issueToken(host));
        http.getOutputStream().write(("{\"base_version\":\"0\",\"request_id\":\"r1\",\"target_uid\":\"" + target
                + "\",\"title\":\"今晚最佳\",\"today_waves\":\"12\",\"week_waves\":\"30\",\"barrage\":\"谢谢主播\"}").getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());
    }

    /**
     * Counts views tagged hall-thanks-effect across the whole tree, so a second overlay drawn for
     * the same event would show as 2.
     */
    private static int effects(View view) {
        int count = "hall-thanks-effect".equals(view.getTag()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += effects(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void thanksEventOfAnotherMemberShowsTheOverlayOnce() throws Exception {
        seedQueue("g-hall-thx", null, "");
        ChatActivity chat = openGroupChat("u-hall-thx", "g-hall-thx");
        View decor = chat.getWindow().getDecorView();
        assertNotNull(StandIns.shown(decor, "麦序收集中 0/8 · 我：未排麦"));
        // The bar text is awaited first so the chat is showing before the event is sent.
        hostSendsThanks("h-g-hall-thx", "g-hall-thx", "u-hall-thx");
        assertNotNull(StandIns.await(() -> effects(decor) > 0 ? true : null));
        View effect = decor.findViewWithTag("hall-thanks-effect");
        assertEquals(1, effects(decor));
        assertTrue(HallTestServer.texts(effect).contains("今晚最佳"));
        // The backdrop's tap closes it; the same event delivered again shows nothing.
        effect.performClick();
        assertEquals(0, effects(decor));
        List<JsonObject> history = StandIns.im.history("u-hall-thx", "g-hall-thx", 2);
        // Resends the last history message's payload from the host, then waits until the history
        // is longer than before.
        StandIns.im.sendMessage("h-g-hall-thx", "g-hall-thx", 2, history.get(history.size() - 1).getAsJsonObject("payload"));
        StandIns.await(() -> StandIns.im.history("u-hall-thx", "g-hall-thx", 2).size() > history.size() ? true : null);
        int[] rounds = {0};
        // The supplier answers null for its first 25 calls, so the wait runs at least 26 checks
        // before the overlay count is asserted again.
        StandIns.await(() -> ++rounds[0] > 25 ? true : null);
        assertEquals(0, effects(decor));
    }

    @Test
    public void hostsMessageIsMarkedAsTheHosts() throws Exception {
        seedQueue("g-hall-host", null, "");
        ChatActivity chat = openGroupChat("u-hall-host", "g-hall-host");
        View decor = chat.getWindow().getDecorView();
        // Waits for the bar before sending, as in the thanks test.
        assertNotNull(StandIns.shown(decor, "麦序收集中 0/8 · 我：未排麦"));
        JsonObject text = new JsonObject();
        text.addProperty("type", 1);
        text.addProperty("content", "欢迎来到大厅");
        StandIns.im.sendMessage("h-g-hall-host", "g-hall-host", 2, text);
        text.addProperty("content", "我也来了");
        StandIns.im.sendMessage("u-other", "g-hall-host", 2, text);
        View hostRow = StandIns.shown(decor, "欢迎来到大厅");
        View otherRow = StandIns.shown(decor, "我也来了");
        while (!(hostRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) hostRow = (View) hostRow.getParent();
        while (!(otherRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) otherRow = (View) otherRow.getParent();
        // Both rows were first climbed to the RecyclerView's direct child, the whole message row,
        // so a host label anywhere in the row is found; only the host's row has one.
        assertTrue(HallTestServer.texts(hostRow).contains("主持"));
        assertTrue(!HallTestServer.texts(otherRow).contains("主持"));
    }

    @Test
    public void gearOpenedEventIsDrawnWithItsText() throws Exception {
        // No hall state is seeded for this group; only the 10200 message is checked.
        ChatActivity chat = openGroupChat("u-hall-ev", "g-hall-ev");
        StandIns.im.sendMessage("h-g-hall-ev", "g-hall-ev", 2, JsonParser.parseString("{\"type\":10200,"
                + "\"event_id\":\"e1\",\"event_type\":\"hall.gear.opened\",\"summary\":\"\","
                + "\"payload\":{\"gear_label\":\"20-22\"}}").getAsJsonObject());
        // The event's gear_label 20-22 is drawn after a fixed label; the empty summary is not what
        // is shown.
        assertNotNull(StandIns.shown(chat.getWindow().getDecorView(), "排档开始 20-22"));
    }
}
