package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannelMember;
import com.chat.base.config.AppConfig;
import com.chat.groupmanage.entity.GroupMemberEntity;
import com.chat.groupmanage.ui.OutGroupMembersActivity;
import com.chat.uikit.group.UpdateInGroupNameActivity;
import com.chat.uikit.report.GroupReportActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import groupadapter.GroupMemberAdapter;
import server.AccountScreenFixtures;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        AccountScreenFixtures.start();
        uid = AccountScreenFixtures.signIn("小王", "13900000000");
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, AppConfig.getInstance().getToken());
    }

    private static WKChannelMember member(String uid, String name, int deleted) {
        WKChannelMember m = new WKChannelMember();
        m.channelID = "g1";
        m.channelType = 2;
        m.memberUID = uid;
        m.memberName = name;
        m.isDeleted = deleted;
        return m;
    }

    private static Intent intent(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    @Test
    public void groupRemarkIsSavedToServerAndImDatabase() throws Exception {
        WKIM.getInstance().getChannelMembersManager().save(Arrays.asList(member(uid, "小王", 0)));
        UpdateInGroupNameActivity activity = Robolectric.buildActivity(UpdateInGroupNameActivity.class,
                intent(UpdateInGroupNameActivity.class, "groupNo", "g1")).setup().get();
        EditText input = activity.findViewById(R.id.inputEditText);
        assertEquals("小王", input.getText().toString());

        input.setText("王二");
        activity.findViewById(R.id.inputTitleText).performClick();

        assertNotNull(AccountScreenFixtures.await(() -> activity.isFinishing() ? true : null));
        assertEquals("王二", WKIM.getInstance().getChannelMembersManager().getMember("g1", (byte) 2, uid).memberRemark);
        assertEquals("王二", AccountScreenFixtures.get("groups/g1/members/" + uid).get("remark").getAsString());
    }

    @Test
    public void leftMembersAreListedLettersFirstThenDigits() {
        WKIM.getInstance().getChannelMembersManager().save(Arrays.asList(
                member("u1", "张三", 1), member("u2", "1号", 1), member("u3", "阿明", 1),
                member("u4", "Bob", 1), member("u5", "还在群里", 0)));
        OutGroupMembersActivity activity = Robolectric.buildActivity(OutGroupMembersActivity.class,
                intent(OutGroupMembersActivity.class, "groupId", "g1")).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (GroupMemberEntity entity : ((GroupMemberAdapter) list.getAdapter()).getData()) {
            names.add(entity.channelMember.memberName);
        }
        assertEquals(Arrays.asList("阿明", "Bob", "张三", "1号"), names);
    }

    private static TextView row(ViewGroup layout, String text) throws Exception {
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
        row(categories, "违法违规").performClick();
        assertNotNull(row(categories, "诈骗"));
        activity.onBackPressed();
        row(categories, "违法违规").performClick();
        row(categories, "诈骗").performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.formLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.contentInput)).setText("冒充客服骗钱");
        assertEquals("6/200", ((TextView) activity.findViewById(R.id.countView)).getText().toString());
        activity.findViewById(R.id.submitButton).performClick();

        assertNotNull(AccountScreenFixtures.await(() -> activity.isFinishing() ? true : null));
        JsonObject report = AccountScreenFixtures.list("reports").get(0);
        assertEquals(11, report.get("category_id").getAsInt());
        assertEquals("冒充客服骗钱", report.get("remark").getAsString());
        assertEquals(uid, report.get("uid").getAsString());
    }
}
