/*
 * Exercises group screens reached the way a user reaches them: log in, receive a group message,
 * tap the conversation row, then tap the chat header for settings. setUp signs a user in and
 * initializes the IM SDK with that uid and token before each test. The tests cover saving an
 * in-group remark to both the server and the IM database, the order of the list of members who
 * left, the member step of the host settings dialog, and submitting a report under a leaf
 * category.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.chat.base.config.AppConfig;
import com.chat.groupmanage.entity.GroupMemberEntity;
import com.chat.groupmanage.ui.OutGroupMembersActivity;
import com.chat.uikit.group.UpdateInGroupNameActivity;
import com.chat.uikit.report.GroupReportActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.TSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import groupadapter.GroupMemberAdapter;
import server.AccountScreenFixtures;
import server.HallRoutes;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /**
     * Signed-in uid from setUp; the report test checks that the stored report carries it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        AccountScreenFixtures.start();
        StandIns.start();
        uid = AccountScreenFixtures.signIn("小王", "13900000000");
        // Initializes the IM SDK with the uid just signed in and the token AppConfig now holds,
        // before any test reads IM channel members.
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, AppConfig.getInstance().getToken());
    }

    /**
     * Builds an explicit intent for the screen with a single string extra.
     */
    private static Intent intent(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /**
     * Logs the group's member phone in; when another member posts in the group, opens the group's
     * chat from its conversation row, titled with the group's name.
     */
    private static Activity groupChat(String phone, String groupNo, String groupName) throws Exception {
        // The poster gets the member's phone with a trailing 9, e.g. 13900000110 becomes
        // 139000001109, so the two accounts never collide.
        String poster = StandIns.addUser(phone + "9", "secret", "群主", false);
        StandIns.addGroupMember(groupNo, poster, "", 1, false);
        Activity tabs = StandIns.logIn(phone, "secret");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", "大家好");
        // Until a message arrives in the group, it has no conversation row that the tap below
        // could find.
        StandIns.im.sendMessage(poster, groupNo, 2, payload);
        assertTrue(StandIns.tap(tabs, groupName));
        Activity chat = StandIns.next(tabs);
        // The chat's title must be the group name, which also confirms the right conversation
        // opened.
        assertEquals(groupName, chat.getTitle().toString());
        return chat;
    }

    /** The group's settings, opened from the header of its chat. */
    private static Activity groupSettings(String phone, String groupNo, String groupName) throws Exception {
        Activity chat = groupChat(phone, groupNo, groupName);
        // Tapping the group name in the chat header is what opens the settings screen.
        assertTrue(StandIns.tap(chat, groupName));
        return StandIns.next(chat);
    }

    @Test
    public void groupRemarkIsSavedToServerAndImDatabase() throws Exception {
        String me = StandIns.addUser("13900000110", "secret", "小王", false);
        StandIns.addGroup("g-remark", "读书会");
        StandIns.addGroupMember("g-remark", me, "王老师", 0, false);
        Activity settings = groupSettings("13900000110", "g-remark", "读书会");
        // The member was added with remark 王老师, so the edit screen must open prefilled with it.
        settings.findViewById(R.id.inGroupNameRow).performClick();
        UpdateInGroupNameActivity activity = (UpdateInGroupNameActivity) StandIns.next(settings);
        EditText input = activity.findViewById(R.id.inputEditText);
        assertEquals("王老师", input.getText().toString());

        input.setText("王二");
        // Tapping the title text is what saves the new remark on this screen.
        activity.findViewById(R.id.inputTitleText).performClick();

        // The screen finishing marks the save as done; both the IM member record and the server
        // member must then hold the new remark.
        assertNotNull(AccountScreenFixtures.await(() -> activity.isFinishing() ? true : null));
        assertEquals("王二", WKIM.getInstance().getChannelMembersManager().getMember("g-remark", (byte) 2, me).memberRemark);
        assertEquals("王二", AccountScreenFixtures.get("groups/g-remark/members/" + me).get("remark").getAsString());
    }

    @Test
    public void leftMembersAreListedLettersFirstThenDigits() throws Exception {
        String me = StandIns.addUser("13900000120", "secret", "小李", false);
        StandIns.addGroup("g-left", "周末群");
        StandIns.addGroupMember("g-left", me, "", 0, false);
        // Names are added in mixed order so that the list must sort them: 张三, 1号, 阿明, Bob.
        String[] left = {"张三", "1号", "阿明", "Bob"};
        for (int i = 0; i < left.length; i++) {
            // Phones are built from the index, e.g. i = 0 gives 139000001201, distinct from the
            // signed-in 13900000120. These four get the last flag true, unlike me, and only they
            // are expected on the screen.
            StandIns.addGroupMember("g-left", StandIns.addUser("1390000012" + i + "1", "secret", left[i], false), "", 0, true);
        }
        Activity settings = groupSettings("13900000120", "g-left", "周末群");
        settings.findViewById(R.id.outMembersRow).performClick();
        OutGroupMembersActivity activity = (OutGroupMembersActivity) StandIns.next(settings);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (GroupMemberEntity entity : ((GroupMemberAdapter) list.getAdapter()).getData()) {
            names.add(entity.channelMember.memberName);
        }
        // Expected order is by initial letter, 阿明 (a) then Bob (b) then 张三 (z), with the digit-led
        // 1号 after all letters.
        assertEquals(Arrays.asList("阿明", "Bob", "张三", "1号"), names);
    }

    @Test
    public void hostSettingsMemberStepListsGroupMembers() throws Exception {
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        String me = StandIns.addUser("13900000130", "secret", "小赵", false);
        StandIns.addGroup("g-host", "主持厅");
        StandIns.addGroupMember("g-host", me, "", 1, false);
        StandIns.addGroupMember("g-host", StandIns.addUser("13900000131", "secret", "小甲", false), "", 0, false);
        // The overview marks the hall as enabled and grants can_manage_hosts; empty schedules and
        // settings are stored too, so each hall request the dialog makes has an answer.
        HallRoutes.store(StandIns.api, "hall/groups/g-host/overview",
                JsonParser.parseString("{\"hall_enabled\":true,\"permissions\":{\"can_manage_hosts\":true}}").getAsJsonObject());
        HallRoutes.store(StandIns.api, "hall/groups/g-host/gear-schedules", JsonParser.parseString("{\"items\":[]}").getAsJsonObject());
        HallRoutes.store(StandIns.api, "hall/groups/g-host/settings", new JsonObject());
        // The host is added with role 1 above so that the group chat is reached as the host.
        Activity chat = groupChat("13900000130", "g-host", "主持厅");
        assertTrue(StandIns.tap(chat, "主持设置"));
        // The settings open in a dialog, so later taps search its decor view rather than the chat.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StandIns.tap(dialog, "添加时间段"));
        assertTrue(StandIns.tap(dialog, "确认"));
        // The member step must list the other group member, 小甲, by name.
        assertTrue(StandIns.tap(dialog, "小甲"));
    }

    private static TextView row(ViewGroup layout, String text) throws Exception {
        // Waits until a child with exactly this text exists. Each child is cast to TextView, so
        // the layout must hold only TextViews.
        return AccountScreenFixtures.await(() -> {
            for (int i = 0; i < layout.getChildCount(); i++) {
                TextView child = (TextView) layout.getChildAt(i);
                if (text.equals(child.getText().toString())) return child;
            }
            return null;
        });
    }

    @Test
    public void reportIsSubmittedWithLeafCategoryAndText() throws Exception {
        // Builds a two-level category tree: parent 违法违规, which has no id, and a single leaf 诈骗
        // with id 11.
        JsonObject fraud = new JsonObject();
        fraud.addProperty("id", 11);
        fraud.addProperty("name", "诈骗");
        JsonArray children = new JsonArray();
        children.add(fraud);
        JsonObject illegal = new JsonObject();
        illegal.addProperty("name", "违法违规");
        illegal.add("children", children);
        AccountScreenFixtures.create("report_categories", illegal);

        Intent start = intent(GroupReportActivity.class, "channelID", "g1").putExtra("channelType", (byte) 2);
        GroupReportActivity activity = Robolectric.buildActivity(GroupReportActivity.class, start).setup().get();
        ViewGroup categories = activity.findViewById(R.id.categoryLayout);
        // Clicking the parent replaces the rows with its children, so the leaf must appear.
        row(categories, "违法违规").performClick();
        assertNotNull(row(categories, "诈骗"));
        // Back on this screen steps up one category level rather than leaving, so the parent row
        // can be found and clicked again.
        activity.onBackPressed();
        row(categories, "违法违规").performClick();
        row(categories, "诈骗").performClick();

        // Only choosing a leaf shows the text form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.formLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.contentInput)).setText("冒充客服骗钱");
        // The counter shows characters typed out of 200; the six characters of 冒充客服骗钱 give 6/200.
        assertEquals("6/200", ((TextView) activity.findViewById(R.id.countView)).getText().toString());
        activity.findViewById(R.id.submitButton).performClick();

        assertNotNull(AccountScreenFixtures.await(() -> activity.isFinishing() ? true : null));
        // The first stored report is taken to be the one just submitted; it must carry the leaf's
        // id 11, the text and the signed-in uid.
        JsonObject report = AccountScreenFixtures.list("reports").get(0);
        assertEquals(11, report.get("category_id").getAsInt());
        assertEquals("冒充客服骗钱", report.get("remark").getAsString());
        assertEquals(uid, report.get("uid").getAsString());
    }
}
