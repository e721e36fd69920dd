package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ActionItem;
import com.chat.base.entity.UserInfoEntity;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.search.remote.ChannelMessageSearchActivity;
import com.chat.uikit.search.remote.GlobalSearchActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;
import endpoint.EndpointManager;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** Logs uid in as the login screen does: session saved, IM connected. */
    private static void login(String uid, String name) throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        user.name = name;
        user.token = StandIns.api.issueToken(uid);
        AppConfig.getInstance().saveUserInfo(user);
        List<Integer> statuses = new ArrayList<>();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("tab_test", (status, reason) -> statuses.add(status));
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, user.token);
        WKIM.getInstance().getConnectionManager().connection();
        StandIns.await(() -> statuses.contains(IConnectionStatus.SUCCESS) ? true : null);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View shown(android.app.Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        return StandIns.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return findText(root, text);
        });
    }

    @Test
    public void messageFromImServerAppearsInConversationList() throws Exception {
        login("u-tab-1", "小赵");
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", "晚上一起吃饭");
        StandIns.im.sendMessage("u-tab-2", "u-tab-1", 1, payload);
        assertNotNull(shown(activity, "晚上一起吃饭"));
        assertNotNull(shown(activity, "u-tab-2"));
    }

    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void globalSearchFromContactsListsAConversationsHitsAndOpensTheChatAtOne() throws Exception {
        login("u-tab-5", "小孙");
        List<String> texts = new ArrayList<>(List.of("周报 第一期", "周报 第二期"));
        for (int i = 1; i <= 55; i++) texts.add("闲聊 " + i);
        texts.add("周报 第三期");
        for (String text : texts) {
            JsonObject payload = new JsonObject();
            payload.addProperty("type", 1);
            payload.addProperty("content", text);
            StandIns.im.sendMessage("u-tab-6", "u-tab-5", 1, payload);
        }
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertNotNull(shown(activity, "周报 第三期"));
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(1);
        click(shown(activity, "搜索"));
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.searchEditText);
        box.setText("周报");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View hit = shown(search, "3条相关聊天记录");
        int[] boxAt = new int[2];
        int[] hitAt = new int[2];
        box.getLocationOnScreen(boxAt);
        hit.getLocationOnScreen(hitAt);
        assertTrue(boxAt[1] < hitAt[1]);
        click(hit);
        ChannelMessageSearchActivity hits = Robolectric.buildActivity(ChannelMessageSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull(shown(hits, "周报 第三期"));
        assertNotNull(shown(hits, "周报 第二期"));
        assertEquals(3, ((RecyclerView) hits.findViewById(android.R.id.list)).getAdapter().getItemCount());
        click(shown(hits, "周报 第一期"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull(shown(chat, "周报 第一期"));
    }

    @Test
    public void mailListEntryShowsOnContactsAndOpensItsScreen() throws Exception {
        login("u-tab-3", "小钱");
        Intent labels = new Intent("com.chat.label.SHOW_LABELS");
        EndpointManager.getInstance().registerSortedMethod("mail_list_label", "mail_list", 170,
                args -> new ActionItem("label", 0, "标签", () -> RuntimeEnvironment.getApplication()
                        .startActivity(new Intent(labels).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))));
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(1);
        View entry = shown(activity, "标签");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(labels.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
