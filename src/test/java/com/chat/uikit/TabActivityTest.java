package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ActionItem;
import com.chat.base.entity.UserInfoEntity;
import com.chat.favorite.ui.FavoriteListActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telsatix.jusheng.TSApplication;
import com.google.gson.JsonObject;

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

    private static View shown(TabActivity activity, String text) throws Exception {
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

    @Test
    public void favouritesEntryOnThePersonalTabOpensTheList() throws Exception {
        login("u-tab-5", "小孙");
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(2);
        View entry = shown(activity, "收藏");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        Intent list = StandIns.nextStarted(FavoriteListActivity.class);
        assertFalse(list.getBooleanExtra("favorite_pick_mode", false));
    }
}
