package com.chat.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.base.entity.UserInfoEntity;
import com.chat.uikit.chat.ChatActivity;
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

import app.hall.module.HallModuleRegistrar;
import endpoint.EndpointManager;
import server.StandIns;

/** Hall events (content type 10200) arriving through the IM stand-in in an open group chat. */
@RunWith(RobolectricTestRunner.class)
public class HallChatEventsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        HallModuleRegistrar.getInstance().register(RuntimeEnvironment.getApplication());
    }

    private static ChatActivity openGroupChat(String uid, String groupNo) throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        user.token = StandIns.api.issueToken(uid);
        AppConfig.getInstance().saveUserInfo(user);
        StandIns.im.putChannel(groupNo, 2, "厅", "");
        StandIns.im.putMember(groupNo, uid, "我", 0, false);
        StandIns.im.putMember(groupNo, "h-" + groupNo, "主持", 2, false);
        WKIM.getInstance().getConnectionManager().disconnect(true);
        List<Integer> statuses = new ArrayList<>();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("hall_test", (status, reason) -> statuses.add(status));
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, user.token);
        WKIM.getInstance().getConnectionManager().connection();
        StandIns.await(() -> statuses.contains(IConnectionStatus.SUCCESS) ? true : null);
        EndpointManager.getInstance().invoke("chat_show_chat_view",
                new ShowChatEntity(RuntimeEnvironment.getApplication(), groupNo, (byte) 2, 0, false));
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static View shown(View root, String text) throws Exception {
        return StandIns.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return find(root, text);
        });
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
        View bar = shown(chat.getWindow().getDecorView(), "当前0/8");
        while (!"hall-runtime-bar".equals(bar.getTag())) bar = (View) bar.getParent();
        View list = chat.findViewById(com.telsatix.jusheng.R.id.recyclerView);
        assertEquals(bar.getHeight(), list.getPaddingTop());
        assertTrue(bar.getHeight() > 0);
    }

    @Test
    public void gearOpenedEventIsDrawnWithItsText() throws Exception {
        ChatActivity chat = openGroupChat("u-hall-ev", "g-hall-ev");
        StandIns.im.sendMessage("h-g-hall-ev", "g-hall-ev", 2, JsonParser.parseString("{\"type\":10200,"
                + "\"event_id\":\"e1\",\"event_type\":\"hall.gear.opened\",\"summary\":\"\","
                + "\"payload\":{\"gear_label\":\"20-22\"}}").getAsJsonObject());
        assertNotNull(shown(chat.getWindow().getDecorView(), "排档开始 20-22"));
    }
}
