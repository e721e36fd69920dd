/*
 * Robolectric tests of the label screens run against a shared local API server. The class starts
 * the server once on a free port and points the app's base URL at it. Before each test, the class
 * logs in as a new user with a server-issued token, so labels made in earlier tests are not seen.
 * await pumps the main looper until a condition holds or five seconds pass. labels fetches what
 * the server stored through LabelModel. Tests cover creating and listing a label, name validation
 * on the screen and on the server, adding a member from a chosen chat, and adding a user to a
 * label through an endpoint.
 */
package com.chat.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.beldalin.wukongim.WKIM;
import com.chat.label.activitys.ChooseUserLabelActivity;
import com.chat.label.activitys.LabelActivity;
import com.chat.uikit.chat.ChooseChatActivity;
import com.google.gson.JsonObject;
import com.chat.label.activitys.LabelEditActivity;
import com.chat.label.adapter.KLabelAdapter;
import com.chat.label.entity.KLabel;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.TSApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import endpoint.EndpointManager;
import server.ApiServer;
import server.StandIns;
import tasks.LabelModel;

/** Label screens against the API stand-in's label routes. */
@RunWith(RobolectricTestRunner.class)
public class LabelScreensTest {
    /**
     * Counts up once per test, giving owner ids label-owner-1, label-owner-2 and so on.
     */
    private static int nextUser;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port. The property has to be set before startShared
        // creates the server.
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        UrlUtils.setBaseUrl(ApiServer.startShared().baseUrl());
    }

    @Before
    public void login() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "label-owner-" + (++nextUser);
        // The token comes from the same server the app calls, so the requests made in this test
        // are accepted as this owner's.
        user.token = ApiServer.startShared().issueToken(user.uid);
        AppConfig.getInstance().saveUserInfo(user);
    }

    static void await(BooleanSupplier done) {
        // The five-second deadline ends the wait even if the condition never holds. await then
        // returns quietly, and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Draining the main looper runs the callbacks that network replies post there, which
            // is what the condition waits for.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private static List<KLabel> labels() {
        AtomicReference<List<KLabel>> result = new AtomicReference<>();
        // The result code is ignored. If no list arrives, the wait runs its full five seconds and
        // this returns null.
        new LabelModel().getLabels((code, msg, list) -> result.set(list));
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void labelCreatedWithTwoMembersListsWithCountTwo() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        // The server is expected to answer 200 for a named label with two member uids.
        new LabelModel().addLabel("同事", Arrays.asList("u1", "u2"), (c, msg) -> code.set(c));
        await(() -> code.get() != null);
        assertEquals(Integer.valueOf(200), code.get());

        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        KLabelAdapter adapter = (KLabelAdapter) list.getAdapter();
        // The list loads asynchronously, so the test waits for the one label before reading it.
        await(() -> adapter.getData().size() == 1);
        KLabel label = adapter.getData().get(0);
        assertEquals("同事", label.getName());
        // The count and member list should both reflect the two uids sent at creation.
        assertEquals(2, label.getCount());
        assertEquals(2, label.getMembers().size());

        View delete = activity.findViewById(R.id.actionTv);
        // The delete action stays hidden until an item is long-pressed.
        assertFalse(delete.isShown());
        StandIns.shown(activity.getWindow().getDecorView(), "同事");
        list.getChildAt(0).performLongClick();
        assertTrue(delete.isShown());
    }

    @Test
    public void emptyOrOverLongNameIsRefused() {
        LabelEditActivity activity = Robolectric.buildActivity(LabelEditActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.inputEt);
        // A name of only spaces must be treated as empty.
        input.setText("  ");
        activity.findViewById(R.id.titleRightTv).performClick();
        assertEquals(activity.getString(R.string.label_name_empty), ShadowToast.getTextOfLatestToast());
        // Twenty-one characters, one more than the 20 passed into the too-long message.
        input.setText("一二三四五六七八九十一二三四五六七八九十一");
        activity.findViewById(R.id.titleRightTv).performClick();
        assertEquals(activity.getString(R.string.label_name_too_long, 20), ShadowToast.getTextOfLatestToast());

        // The stand-in holds the same rule for requests that bypass the screen.
        AtomicReference<Integer> code = new AtomicReference<>();
        // The server is expected to answer 400 for an empty name. The empty list from labels()
        // then confirms nothing was stored.
        new LabelModel().addLabel("", Arrays.asList("u1"), (c, msg) -> code.set(c));
        await(() -> code.get() != null);
        assertEquals(Integer.valueOf(400), code.get());
        assertTrue(labels().isEmpty());
    }

    @Test
    public void labelMadeByTappingAddMemberHoldsTheChosenChat() throws Exception {
        StandIns.start();
        // Logging in as label-im-a and receiving a message from label-im-b creates a conversation.
        // The wait on the conversation manager ensures the chat chooser has that chat to list.
        StandIns.login("label-im-a");
        JsonObject hello = new JsonObject();
        hello.addProperty("type", 1);
        hello.addProperty("content", "你好");
        StandIns.im.sendMessage("label-im-b", "label-im-a", 1, hello);
        StandIns.await(() -> WKIM.getInstance().getConversationManager().getAll().isEmpty() ? null : true);

        LabelActivity list = Robolectric.buildActivity(LabelActivity.class).setup().get();
        list.findViewById(R.id.titleRightTv).performClick();
        // Robolectric records started activities without launching them, so each screen in the
        // chain is built from the intent the previous one started.
        Intent open = StandIns.nextStarted(LabelEditActivity.class);
        LabelEditActivity edit = Robolectric.buildActivity(LabelEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.inputEt)).setText("同学");
        StandIns.tap(edit.findViewById(R.id.tagHintTv));
        Intent chooser = StandIns.nextStarted(ChooseChatActivity.class);
        ChooseChatActivity choose = Robolectric.buildActivity(ChooseChatActivity.class, chooser).setup().get();
        // The chooser's list is taken as the first child of the content view.
        ListView chats = (ListView) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
        // Position 0 is the only conversation, the one with label-im-b.
        chats.performItemClick(null, 0, 0);
        edit.findViewById(R.id.titleRightTv).performClick();
        // Saving ends with the edit screen finishing, and only then is the label expected on the
        // server.
        await(edit::isFinishing);

        KLabel label = labels().get(0);
        assertEquals("同学", label.getName());
        // The chosen chat's peer, not the logged-in user, becomes the label's member.
        assertEquals("label-im-b", label.getMembers().get(0).getUid());
    }

    @Test
    public void aUsersLabelsShowAsChipsAndTheTappedOneIsSaved() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        // A label with one existing member is created first, so the chooser has a chip to show and
        // the save must keep that member.
        new LabelModel().addLabel("家人", Arrays.asList("u-other"), (c, msg) -> code.set(c));
        await(() -> code.get() != null);
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        // Invoking k_choose_user_label with a user id must start ChooseUserLabelActivity for that
        // user.
        EndpointManager.getInstance().invoke("k_choose_user_label", "u-target");
        Intent open = StandIns.nextStarted(ChooseUserLabelActivity.class);
        ChooseUserLabelActivity choose = Robolectric.buildActivity(ChooseUserLabelActivity.class, open).setup().get();
        ViewGroup chips = choose.findViewById(R.id.flowLayout);
        // The test waits for two children in the flow layout, of which the first is the existing
        // label's chip.
        await(() -> chips.getChildCount() == 2);
        TextView chip = (TextView) chips.getChildAt(0);
        assertEquals("家人", chip.getText().toString());
        StandIns.tap(chip);
        choose.findViewById(R.id.confirmTv).performClick();
        await(choose::isFinishing);

        List<String> uids = new java.util.ArrayList<>();
        labels().get(0).getMembers().forEach(member -> uids.add(member.getUid()));
        // The existing member stays first and the chosen user is appended after it.
        assertEquals(Arrays.asList("u-other", "u-target"), uids);
    }
}
