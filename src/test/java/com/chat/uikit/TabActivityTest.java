/*
 * Drives the main tabs screen and the screens reached from it. StandIns is started once for the
 * whole class, and each test logs in, sends IM messages or edits server data, then looks for text
 * in the window. Started activities are not run by Robolectric. Each test builds the next screen
 * from the intent that was recorded, so consuming those intents in order matters. Helpers find a
 * shown text, then climb to the nearest ancestor with a click listener so that rows are clicked
 * the way a user would click them.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.base.config.AppConfig;
import com.chat.base.ui.components.SwitchView;
import com.chat.label.activitys.LabelActivity;
import com.chat.login.ui.WKLoginActivity;
import com.chat.login.ui.WKWebLoginActivity;
import com.chat.uikit.setting.NotificationSettingsActivity;
import com.chat.uikit.user.ChooseSexActivity;
import com.chat.uikit.user.PersonalCertificationActivity;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.search.remote.ChannelMessageSearchActivity;
import com.chat.uikit.search.remote.GlobalSearchActivity;
import com.chat.favorite.ui.FavoriteListActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telsatix.jusheng.TSApplication;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.layout.binding.ImageSplitBinding;
import app.layout.binding.SettingsBinding;
import app.resources.ViewIds;
import server.AccountScreenFixtures;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    /**
     * Runs once before all tests rather than before each, so all tests share the same StandIns
     * state and use distinct phones and uids.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static View shown(Activity activity, String text) throws Exception {
        // Searches the whole window of the activity, including views outside its content layout.
        return StandIns.shown(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void messageFromImServerAppearsInConversationList() throws Exception {
        StandIns.login("u-tab-1", "小赵");
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", "晚上一起吃饭");
        StandIns.im.sendMessage("u-tab-2", "u-tab-1", 1, payload);
        // The row must show the message text and the sender's uid as sent.
        assertNotNull(shown(activity, "晚上一起吃饭"));
        assertNotNull(shown(activity, "u-tab-2"));
    }

    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void senderNameFromImServerShowsOnRowAndChatTitle() throws Exception {
        String me = StandIns.addUser("13800000021", "secret", "小周", false);
        String friend = StandIns.addUser("13800000022", "secret", "小孙", false);
        Activity tabs = StandIns.logIn("13800000021", "secret");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", "在吗");
        StandIns.im.sendMessage(friend, me, 1, payload);
        assertTrue(StandIns.tap(tabs, "小孙"));
        // The opened chat's title must be the sender's name.
        assertEquals("小孙", StandIns.next(tabs).getTitle().toString());
    }

    @Test
    public void chatOpenedFromContactsFetchesItsTitle() throws Exception {
        String me = StandIns.addUser("13800000023", "secret", "小吴", false);
        String friend = StandIns.addUser("13800000024", "secret", "小郑", false);
        StandIns.addFriend(me, friend);
        Activity tabs = StandIns.logIn("13800000023", "secret");
        ((BottomNavigationView) tabs.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(1);
        assertTrue(StandIns.tap(tabs, "小郑"));
        Activity chat = StandIns.next(tabs);
        // The title arrives after the chat opens, so this waits for it instead of reading it once.
        assertNotNull(StandIns.await(() -> "小郑".contentEquals(chat.getTitle()) ? true : null));
    }

    @Test
    public void globalSearchFromContactsListsAConversationsHitsAndOpensTheChatAtOne() throws Exception {
        StandIns.login("u-tab-5", "小孙");
        // Three messages contain 周报, two at the start and one after 55 filler messages, so the
        // first one sits far back in history.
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
        // The newest message in the conversation list shows that all 58 were received before
        // searching.
        assertNotNull(shown(activity, "周报 第三期"));
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(1);
        click(shown(activity, "搜索"));
        // The intent the search click recorded is used to build the search screen, since
        // Robolectric records started activities instead of running them.
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.searchEditText);
        box.setText("周报");
        // Sending the IME search action runs the search without waiting for a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The conversation's hit row reports three matching messages.
        View hit = shown(search, "3条相关聊天记录");
        int[] boxAt = new int[2];
        int[] hitAt = new int[2];
        box.getLocationOnScreen(boxAt);
        hit.getLocationOnScreen(hitAt);
        // The hit must lie below the search box on screen (a smaller y is higher up).
        assertTrue(boxAt[1] < hitAt[1]);
        click(hit);
        ChannelMessageSearchActivity hits = Robolectric.buildActivity(ChannelMessageSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull(shown(hits, "周报 第三期"));
        assertNotNull(shown(hits, "周报 第二期"));
        // The hit list holds exactly the three matching messages.
        assertEquals(3, ((RecyclerView) hits.findViewById(android.R.id.list)).getAdapter().getItemCount());
        click(shown(hits, "周报 第一期"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Opening at the oldest hit must load that message even though 56 newer ones follow it.
        assertNotNull(shown(chat, "周报 第一期"));
    }

    /** Starts the app and logs a new user in on its login screen; returns the tabs it opens. */
    private static ActivityController<TabActivity> startAndLogIn(String phone, String name) throws Exception {
        StandIns.addUser(phone, "secret", name, false);
        // Logs in through the real login screen, so the tabs start from the intent that login
        // records.
        WKLoginActivity login = StandIns.startApp();
        StandIns.logIn(login, phone, "secret");
        Intent tabs = StandIns.await(() -> shadowOf(login).getNextStartedActivity());
        return Robolectric.buildActivity(TabActivity.class, tabs).setup();
    }

    /** Clicks the row that holds the shown text; returns the activity the row starts. */
    private static Intent clickRow(Activity activity, String text) throws Exception {
        View entry = shown(activity, text);
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        return StandIns.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void labelModuleEntryShowsOnContactsAndOpensLabels() throws Exception {
        TabActivity activity = startAndLogIn("13800000301", "小钱").get();
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(1);
        // The label text is read from the label module's resources, so the entry must come from
        // that module.
        Intent labels = clickRow(activity, activity.getString(com.chat.label.StringRes.LABEL));
        assertEquals(LabelActivity.class.getName(), labels.getComponent().getClassName());
    }

    @Test
    public void webLoginRowShowsAndCopiesTheServersWebAddress() throws Exception {
        TabActivity activity = startAndLogIn("13800000302", "小孙").get();
        // Waits for the server's app config to load before the personal tab's web login row is
        // used.
        assertNotNull(StandIns.await(() -> AppConfig.getInstance().getAppConfig()));
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(2);
        Intent web = clickRow(activity, activity.getString(app.login.ui.StringRes.titleWebLogin));
        WKWebLoginActivity screen = Robolectric.buildActivity(WKWebLoginActivity.class, web).setup().get();
        // The address shown and copied is the API base URL with web/ appended.
        String url = StandIns.api.baseUrl() + "web/";
        assertNotNull(shown(screen, url));
        screen.findViewById(com.telsatix.jusheng.R.id.copyButton).performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        // The copy button must put that exact address into the clipboard's first item.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void chooseSexShowsCancelAndSavedSexStaysOnPersonalTabAfterALateRefresh() throws Exception {
        ActivityController<TabActivity> tabs = startAndLogIn("13800000303", "小李");
        ((BottomNavigationView) tabs.get().findViewById(ViewIds.bottomNavigation)).setSelectedItemId(2);
        // A new user is shown as 女 on the personal tab, and that row opens the sex chooser.
        Intent choose = clickRow(tabs.get(), "女");
        // Pausing the tabs mirrors them going to the background while the chooser is in front;
        // resume later must show the saved value.
        tabs.pause();
        ChooseSexActivity screen = Robolectric.buildActivity(ChooseSexActivity.class, choose).setup().get();
        assertNotNull(shown(screen, screen.getString(app.resources.ResourceIdsJ.cancel)));
        ImageSplitBinding.bind((View) screen.findViewById(ViewIds.panelRight).getParent()).maleLayout.performClick();
        screen.findViewById(com.telsatix.jusheng.R.id.titleRightTv).performClick();
        StandIns.await(() -> screen.isFinishing() ? true : null);
        // In these results 1 stands for 男 and 0 for 女, as the later checks show.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("sex", -1));

        tabs.resume();
        assertNotNull(shown(tabs.get(), "男"));

        // The user is renamed elsewhere; the next screen's refresh is answered (男, 小李子) only after 女 is saved.
        AccountScreenFixtures.start();
        // Starting AccountScreenFixtures gives direct access to the stored users, so the name can
        // be changed behind the app's back.
        JsonObject stored = AccountScreenFixtures.list("users").stream()
                .filter(user -> user.has("phone") && "13800000303".equals(user.get("phone").getAsString())).findFirst().get();
        stored.addProperty("name", "小李子");
        CompletableFuture<Void> refreshAnswer = new CompletableFuture<>();
        // The refresh request to GET user/current is held until the future completes, so its
        // answer arrives only after the new choice is saved.
        StandIns.api.lateAnswers.put("GET user/current", refreshAnswer);
        Intent again = clickRow(tabs.get(), "男");
        tabs.pause();
        ChooseSexActivity second = Robolectric.buildActivity(ChooseSexActivity.class, again).setup().get();
        // The entry being gone shows that the second screen's refresh has been sent and is now
        // waiting.
        StandIns.await(() -> StandIns.api.lateAnswers.isEmpty() ? true : null);
        ImageSplitBinding.bind((View) second.findViewById(ViewIds.panelRight).getParent()).femaleLayout.performClick();
        second.findViewById(com.telsatix.jusheng.R.id.titleRightTv).performClick();
        StandIns.await(() -> second.isFinishing() ? true : null);
        // Releasing the late refresh only after 女 is saved makes the answer the stale 男 and 小李子
        // from the comment above.
        refreshAnswer.complete(null);
        // The late refresh must still apply the new name 小李子, yet must not take the saved sex back
        // to 男: both the local user and the server keep 0.
        assertNotNull(StandIns.await(() -> "小李子".equals(AppConfig.getInstance().getUserInfo().name) ? true : null));
        assertEquals(0, AppConfig.getInstance().getUserInfo().sex);
        assertEquals(0, stored.get("sex").getAsInt());
        tabs.resume();
        assertNotNull(shown(tabs.get(), "女"));
    }

    @Test
    public void certificationShowsItsTwoLinesAndEachNotificationSwitchSitsBesideItsLabel() throws Exception {
        TabActivity activity = startAndLogIn("13800000304", "小陈").get();
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(2);
        Activity certification = Robolectric.buildActivity(PersonalCertificationActivity.class, clickRow(activity, "实名认证")).setup().get();
        assertNotNull(shown(certification, certification.getString(R.string.personalCertificationStatus)));
        assertNotNull(shown(certification, certification.getString(R.string.personalCertificationTip)));

        Activity settings = Robolectric.buildActivity(NotificationSettingsActivity.class, clickRow(activity, "新消息通知")).setup().get();
        SettingsBinding view = SettingsBinding.bind((View) settings.findViewById(ViewIds.sectionTop).getParent());
        TextView[] labels = {view.titleText, view.firstLabel, view.secondLabel, view.thirdLabel};
        SwitchView[] switches = {view.switchMain, view.firstSwitch, view.secondSwitch, view.thirdSwitch};
        assertNotNull(shown(settings, view.thirdLabel.getText().toString()));
        // Each switch must be shown, start at or right of its label's right edge, and overlap it
        // vertically. For example, a label at x 16 and width 200 needs the switch at x 216 or
        // more.
        for (int i = 0; i < labels.length; i++) {
            int[] label = new int[2];
            int[] toggle = new int[2];
            labels[i].getLocationInWindow(label);
            switches[i].getLocationInWindow(toggle);
            assertTrue(labels[i].getText().toString(), labels[i].isShown() && switches[i].isShown() && toggle[0] >= label[0] + labels[i].getWidth()
                    && toggle[1] < label[1] + labels[i].getHeight() && label[1] < toggle[1] + switches[i].getHeight());
        }
        // The four remaining switches in the layout have no setting here and must stay hidden.
        for (SwitchView unbound : new SwitchView[]{view.fourthSwitch, view.fifthSwitch, view.sixthSwitch, view.seventhSwitch}) {
            assertFalse(unbound.isShown());
        }
    }

    @Test
    public void favouritesEntryOnThePersonalTabOpensTheList() throws Exception {
        StandIns.login("u-tab-5", "小孙");
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(2);
        View entry = shown(activity, "收藏");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        Intent list = StandIns.nextStarted(FavoriteListActivity.class);
        // getBooleanExtra defaults to false, so the list opens in browse mode whether the extra is
        // false or absent.
        assertFalse(list.getBooleanExtra("favorite_pick_mode", false));
    }
}
