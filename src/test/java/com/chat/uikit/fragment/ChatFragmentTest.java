/*
 * Exercises the chat screen end to end under Robolectric against API and IM servers that
 * StandIns.start() brings up once for the whole class. connectAs saves a user, reinitialises the
 * WKIM singleton for that uid and blocks until the connection reports SUCCESS; openChat goes
 * through the "chat_show_chat_view" endpoint and builds a ChatActivity from the intent it starts.
 * Tests then act on the UI (the input, long-press menus, the extras panel, dialogs and choosers)
 * and check the IM server's stored history, the next started intent or what the window shows. The
 * servers, the saved user and the WKIM connection carry over between tests, so a test that needs a
 * live session calls connectAs before opening its chat.
 */
package com.chat.uikit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.Spanned;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.beldalin.wukongim.msgmodel.WKTextContent;
import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.ui.components.ClickableContentSpan;
import com.chat.base.msg.ChatAdapter;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.ChatSettingsActivity;
import com.chat.uikit.chat.ChooseChatActivity;
import com.chat.uikit.chat.search.MessageRecordActivity;
import com.chat.imgeditor.IMGEditActivity;
import com.chat.imgeditor.view.IMGView;
import com.chat.uikit.group.UpdateInGroupNameActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.chat.label.activitys.ChooseUserLabelActivity;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.TSApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import endpoint.EndpointManager;
import server.ApiServer;
import server.StandIns;
import tasks.LabelModel;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class; the servers and every message they store outlive single tests,
        // so tests mostly use uids of their own.
        StandIns.start();
    }

    private static void connectAs(String uid) throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        user.token = StandIns.api.issueToken(uid);
        AppConfig.getInstance().saveUserInfo(user);
        // Drops any earlier session first, so init and connection below start a session for the
        // new uid instead of reusing the previous one.
        WKIM.getInstance().getConnectionManager().disconnect(true);
        List<Integer> statuses = new ArrayList<>();
        // The listener is added before connecting so the SUCCESS status cannot arrive unseen; it
        // collects every status, and only whether SUCCESS is among them matters.
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("chat_test", (status, reason) -> statuses.add(status));
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, user.token);
        WKIM.getInstance().getConnectionManager().connection();
        // StandIns.await treats null as not done yet, so the lambda turns false into null;
        // elsewhere its result is the first non-null value the lambda returned.
        StandIns.await(() -> statuses.contains(IConnectionStatus.SUCCESS) ? true : null);
    }

    /** Opens the chat with channel the way the app does, through "chat_show_chat_view". */
    private static ChatActivity openChat(String channelId) {
        // One-to-one chats use channel type 1 here; the group tests pass 2 together with a g- id.
        return openChat(channelId, (byte) 1);
    }

    private static ChatActivity openChat(String channelId, byte channelType) {
        // The endpoint only starts an activity; Robolectric records that intent without launching
        // it, so the test takes it from the shadow application and builds the ChatActivity itself.
        EndpointManager.getInstance().invoke("chat_show_chat_view",
                new ShowChatEntity(RuntimeEnvironment.getApplication(), channelId, channelType, 0, false));
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static View shown(ChatActivity activity, String text) throws Exception {
        // Searches the whole decor view, so text in the title bar or the extras panel counts as
        // well as message rows.
        return StandIns.shown(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void sentTextShowsAndReachesTheOtherUser() throws Exception {
        connectAs("u-chat-a");
        ChatActivity chat = openChat("u-chat-b");
        ((EditText) chat.findViewById(R.id.messageInput)).setText("明天见");
        chat.findViewById(R.id.sendButton).performClick();
        // Checked right after the click, so the row shows locally before the server has answered.
        assertNotNull(shown(chat, "明天见"));
        // Waits until the SDK's sending list is empty, so the message has left before the session
        // below switches to the receiver.
        StandIns.await(() -> WKIM.getInstance().getMsgManager().getSendingMessages().isEmpty() ? true : null);

        List<WKMsg> received = new ArrayList<>();
        // Added before reconnecting as b so the messages delivered on connect land in received; it
        // is removed at the end because the WKIM singleton outlives this test.
        WKIM.getInstance().getMsgManager().addOnNewMsgListener("chat_test", received::addAll);
        connectAs("u-chat-b");
        StandIns.await(() -> received.isEmpty() ? null : true);
        // The first delivered message must be the one a just sent, with its text content intact.
        assertEquals("u-chat-a", received.get(0).fromUID);
        assertEquals("明天见", ((WKTextContent) received.get(0).baseContentMsgModel).content);
        WKIM.getInstance().getMsgManager().removeNewMsgListener("chat_test");
    }

    /** Long-presses the chat row showing text and picks title from its menu. */
    private static void pickFromMenu(ChatActivity chat, String text, String title) throws Exception {
        View row = shown(chat, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        pickFromMenu(row, title);
    }

    private static void pickFromMenu(View row, String title) {
        row.performLongClick();
        // The long press opens a popup menu, whose entry is then picked by its title through
        // StandIns.
        StandIns.pickFromPopup(title);
    }

    /** Sends text from the chat's input and waits until its row learnt the server's message id (the ack). */
    private static void sendText(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        // The activity's first fragment is the ChatFragment; its adapter rows are read because a
        // non-empty messageID on the row holding the text marks the server's acknowledgement.
        ChatAdapter rows = ((ChatFragment) chat.getSupportFragmentManager().getFragments().get(0)).getChatAdapter();
        assertNotNull(StandIns.await(() -> rows.getData().stream().anyMatch(row ->
                row.message.content.contains(text) && !android.text.TextUtils.isEmpty(row.message.messageID)) ? true : null));
    }

    @Test
    public void revokedOwnTextOffersReEditThatRefillsTheInput() throws Exception {
        connectAs("u-chat-e");
        ChatActivity chat = openChat("u-chat-f");
        sendText(chat, "说错了");
        // The revoke entry acts on the acknowledged message, which is why sendText waited for the
        // message id.
        pickFromMenu(chat, "说错了", "撤回");
        TextView notice = (TextView) shown(chat, "你撤回了一条消息 重新编辑");
        ((EditText) chat.findViewById(R.id.messageInput)).setText("");
        Spanned text = (Spanned) notice.getText();
        // Clicking the notice's first ClickableContentSpan directly does what tapping its link
        // would do.
        text.getSpans(0, text.length(), ClickableContentSpan.class)[0].onClick(notice);
        assertEquals("说错了", ((EditText) chat.findViewById(R.id.messageInput)).getText().toString());
        // The server's stored copy of the revoked message names e as the one who revoked it.
        assertEquals("u-chat-e", StandIns.im.history("u-chat-f", "u-chat-e", 1).get(0).get("revoker").getAsString());
    }

    /**
     * other sends me 60 messages, the 3rd "周五聚餐"; in the chat's history (聊天记录) the user
     * searches "聚餐" and taps the hit: the chat that opens at it.
     */
    private static ChatActivity openAtHistoryHit(String me, String other) throws Exception {
        connectAs(me);
        // Sixty messages put the 3rd one far from the newest, which the chat shows on opening as
        // checked below, so seeing the 3rd later proves the chat opened at the hit.
        for (int i = 1; i <= 60; i++) {
            JsonObject payload = new JsonObject();
            payload.addProperty("type", 1);
            payload.addProperty("content", i == 3 ? "周五聚餐" : "消息 " + i);
            StandIns.im.sendMessage(other, me, 1, payload);
        }
        ChatActivity chat = openChat(other);
        assertNotNull(shown(chat, "消息 60"));
        // extrasBar opens the more panel; the clickable item is the parent of the 聊天记录 label.
        chat.findViewById(R.id.extrasBar).performClick();
        ((View) shown(chat, "聊天记录").getParent()).performClick();
        MessageRecordActivity history = Robolectric.buildActivity(MessageRecordActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) history.findViewById(R.id.searchEt)).setText("聚餐");
        RecyclerView hits = history.findViewById(R.id.recyclerView);
        // Taps the hit once the search has shown it (each keystroke restarts the search).
        Intent opened = StandIns.await(() -> {
            // The click repeats on every poll because each keystroke restarts the search and can
            // replace the rows; getNextStartedActivity stays null until a tap starts something,
            // which keeps await polling.
            if (hits.getChildCount() > 0) hits.getChildAt(0).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
    }

    @Test
    public void historyHitOpensTheChatAtThatMessage() throws Exception {
        assertNotNull(shown(openAtHistoryHit("u-chat-o", "u-chat-p"), "周五聚餐"));
    }

    @Test
    public void messageInAnotherChatKeepsTheReadingPosition() throws Exception {
        ChatActivity atHit = openAtHistoryHit("u-chat-t", "u-chat-u");
        assertNotNull(shown(atHit, "周五聚餐"));
        // The first visible position of the chat opened at the hit is the reading position that
        // must not move.
        LinearLayoutManager rows = (LinearLayoutManager) ((RecyclerView) ((ChatFragment) atHit.getSupportFragmentManager()
                .getFragments().get(0)).getMessageList()).getLayoutManager();
        int first = rows.findFirstVisibleItemPosition();
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", "在吗");
        // A message from a third user into another chat; the wait below lasts until the SDK has
        // stored it, then idling the main looper runs any list update it caused before positions
        // are compared.
        StandIns.im.sendMessage("u-chat-v", "u-chat-t", 1, payload);
        StandIns.await(() -> WKIM.getInstance().getMsgManager().getMessages("u-chat-v", (byte) 1, 0, 1).isEmpty() ? null : true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(atHit, "周五聚餐"));
        assertEquals(first, rows.findFirstVisibleItemPosition());
    }

    /** With the app started (the user agreed, the saved session logged in), the more panel lists its items; 收藏 opens the favourites' picker. */
    @Test
    public void morePanelListsBuiltInItemsAndTheModulesItems() throws Exception {
        // Only the user is saved, with no connectAs; StandIns.agree() then starts the app so the
        // modules add their items to the more panel.
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "u-chat-g";
        user.token = StandIns.api.issueToken(user.uid);
        AppConfig.getInstance().saveUserInfo(user);
        StandIns.agree();
        ChatActivity chat = openChat("u-chat-h");
        chat.findViewById(R.id.extrasBar).performClick();
        // Each label must appear somewhere in the window once the panel is open, and the label is
        // the assertion's message when it does not.
        for (String label : new String[]{"语音通话", "视频通话", "文件", "名片", "收藏", "聊天记录"}) {
            assertNotNull(label, shown(chat, label));
        }
        ((View) shown(chat, "收藏").getParent()).performClick();
        // The favourites list must open in pick mode; the extra defaults to false, so a missing
        // extra fails too.
        assertEquals(true, StandIns.nextStarted(com.chat.favorite.ui.FavoriteListActivity.class).getBooleanExtra("favorite_pick_mode", false));
    }

    @Test
    public void fileItemSendsThePickedFileMessageToTheChat() throws Exception {
        // The file message comes from r in a different chat than the one opened below, and the
        // test expects the file picker to offer it.
        connectAs("u-chat-q");
        JsonObject file = new JsonObject();
        // A type 8 payload with name, size and a url relative to the API base.
        file.addProperty("type", 8);
        file.addProperty("name", "合同.pdf");
        file.addProperty("size", 2048);
        file.addProperty("url", "file/preview/1");
        StandIns.im.sendMessage("u-chat-r", "u-chat-q", 1, file);
        // Waits until the SDK has stored r's message locally before the picker is opened.
        StandIns.await(() -> WKIM.getInstance().getMsgManager().getMessages("u-chat-r", (byte) 1, 0, 1).isEmpty() ? null : true);
        ChatActivity chat = openChat("u-chat-s");
        chat.findViewById(R.id.extrasBar).performClick();
        ((View) shown(chat, "文件").getParent()).performClick();

        // The 文件 item shows an AlertDialog; its list is found by walking the dialog's decor view.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView files = findRecycler(dialog.getWindow().getDecorView());
        View row = StandIns.await(() -> files.getChildCount() > 0 ? files.getChildAt(0) : null);
        assertEquals("合同.pdf", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        row.findViewById(R.id.checkBox).setPressed(true);
        row.findViewById(R.id.checkBox).performClick();
        // The positive button sends the checked file to the chat that is open, which is s.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(StandIns.await(() -> {
            // Returns the name of the first payload in q to s history that has one; only non-null
            // is asserted.
            for (JsonObject message : StandIns.im.history("u-chat-q", "u-chat-s", 1)) {
                if (message.getAsJsonObject("payload").has("name")) return message.getAsJsonObject("payload").get("name").getAsString();
            }
            return null;
        }));
    }

    /**
     * Depth-first in child order, returning the first RecyclerView found, the view itself
     * included, or null if the tree has none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void forwardSendsTheContentToTheChosenChat() throws Exception {
        connectAs("u-chat-i");
        // Sending to k first gives k a conversation, so that k is among the chooser's entries.
        sendText(openChat("u-chat-k"), "你好");
        ChatActivity chat = openChat("u-chat-j");
        sendText(chat, "转给你");
        pickFromMenu(chat, "转给你", "转发");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChooseChatActivity choose = Robolectric.buildActivity(ChooseChatActivity.class, chooser).setup().get();
        // The chooser's content root has a ListView as its first child, and its items compare
        // equal to channel id strings.
        ListView list = (ListView) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Keeps the last matching position; with no match it stays -1.
            if ("u-chat-k".equals(list.getItemAtPosition(i))) position = i;
        }
        // performItemClick with a null view still calls the list's item listener with that
        // position.
        list.performItemClick(null, position, position);
        assertNotNull(StandIns.await(() -> {
            for (JsonObject message : StandIns.im.history("u-chat-i", "u-chat-k", 1)) {
                if ("转给你".equals(message.getAsJsonObject("payload").get("content").getAsString())) return true;
            }
            return null;
        }));
    }

    @Test
    public void groupHeaderOpensSettingsWhoseRowEditsTheNameInThatGroup() throws Exception {
        connectAs("u-chat-l");
        // Channel type 2 with a g- id opens a group chat.
        ChatActivity chat = openChat("g-chat-l", (byte) 2);
        ((View) chat.findViewById(R.id.titleText).getParent()).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ChatSettingsActivity.class, settings).setup().get()
                .findViewById(R.id.inGroupNameRow).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateInGroupNameActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the group id under the "groupNo" extra.
        assertEquals("g-chat-l", edit.getStringExtra("groupNo"));
    }

    @Test
    public void personalChatSettingsLabelRowNamesTheLabelsAndOpensTheChooser() throws Exception {
        connectAs("u-chat-o");
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        List<Integer> saved = new ArrayList<>();
        // Creates the label 同事 holding p on the server; the callback records the result code, and
        // only the arrival of some code is waited for.
        new LabelModel().addLabel("同事", List.of("u-chat-p"), (code, msg) -> saved.add(code));
        StandIns.await(() -> saved.isEmpty() ? null : true);
        ChatActivity chat = openChat("u-chat-p");
        ((View) chat.findViewById(R.id.titleText).getParent()).performClick();
        ChatSettingsActivity settings = Robolectric.buildActivity(ChatSettingsActivity.class,
                StandIns.nextStarted(ChatSettingsActivity.class)).setup().get();
        TextView row = settings.findViewById(R.id.labelRow);
        // The row's text is filled in after the labels load, so it is polled until it ends with
        // the label name.
        assertNotNull(StandIns.await(() -> row.getText().toString().endsWith("同事") ? true : null));
        row.performClick();
        assertEquals("u-chat-p", StandIns.nextStarted(ChooseUserLabelActivity.class).getStringExtra("uid"));
        // A one-to-one chat's settings put no views into the hall containers, while the group chat
        // opened next must put at least one.
        assertEquals(0, hallViews(settings));

        ((View) openChat("g-chat-o", (byte) 2).findViewById(R.id.titleText).getParent()).performClick();
        assertTrue(hallViews(Robolectric.buildActivity(ChatSettingsActivity.class,
                StandIns.nextStarted(ChatSettingsActivity.class)).setup().get()) > 0);
    }

    /** The views the hall sections put on a chat's settings screen. */
    private static int hallViews(ChatSettingsActivity settings) {
        // Counts only the direct children of the six containers.
        int count = 0;
        for (int id : new int[]{R.id.hallHeader, R.id.hallBody, R.id.hallFooter, R.id.hallContent, R.id.dataCenterContainer, R.id.financeContainer}) {
            count += ((ViewGroup) settings.findViewById(id)).getChildCount();
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedImageRowIsSentBackWithAnUploadedUrl() throws Exception {
        // A 40×20 PNG uploaded as n, so the image message below points at a path the server really
        // serves.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection upload = (HttpURLConnection) new URL(StandIns.api.baseUrl() + "file/upload").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "image/png");
        upload.setRequestProperty(ApiServer.TOKEN_HEADER, StandIns.api.issueToken("u-chat-n"));
        upload.getOutputStream().write(png.toByteArray());
        // The upload's JSON reply gives the stored path, used as the message url.
        String path = JsonParser.parseReader(new InputStreamReader(upload.getInputStream())).getAsJsonObject().get("path").getAsString();
        connectAs("u-chat-m");
        ChatActivity chat = openChat("u-chat-n");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 2);
        payload.addProperty("url", path);
        payload.addProperty("width", 40);
        payload.addProperty("height", 20);
        StandIns.im.sendMessage("u-chat-n", "u-chat-m", 1, payload);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The first row to show up in the chat is n's image, and its menu entry 编辑 opens the
        // editor.
        pickFromMenu(StandIns.await(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null), "编辑");
        Intent edit = StandIns.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        IMGView editView = editor.findViewById(R.id.imgEditView);
        // The editor must load the image at its full 40×20 size.
        assertEquals(40, editView.getResultBitmap().getWidth());
        assertEquals(20, editView.getResultBitmap().getHeight());

        // The edited image sent back to the chat arrives with a url whose bytes the server serves.
        editor.findViewById(R.id.imgEditDone).performClick();
        // Done shows a dialog whose send-to-chat option leads on to the chat chooser.
        StandIns.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.gallery_send_to_chat)).performClick();
        ChooseChatActivity choose = Robolectric.buildActivity(ChooseChatActivity.class, StandIns.nextStarted(ChooseChatActivity.class)).setup().get();
        ListView chats = (ListView) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
        // Offline at the pick (nothing listens on port 1), the upload fails: the image goes out
        // once the user is back online and logs in again.
        UrlUtils.setBaseUrl("http://127.0.0.1:1/");
        // The first chat in the chooser is picked while the base URL points where nothing listens.
        chats.performItemClick(null, 0, 0);
        // Gives the failing upload time to run against the dead URL before the real one is
        // restored.
        Thread.sleep(1000);
        UrlUtils.setBaseUrl(StandIns.api.baseUrl());
        // Reconnecting as m is the new login after which the image is expected to go out.
        connectAs("u-chat-m");
        JsonObject sent = StandIns.await(() -> StandIns.im.history("u-chat-m", "u-chat-n", 1).stream()
                .map(message -> message.getAsJsonObject("payload"))
                .filter(message -> message.get("type").getAsInt() == 2 && !path.equals(message.get("url").getAsString()))
                .findFirst().orElse(null));
        assertNotNull(sent);
        // Fetches the bytes the server serves at the sent url and checks that they decode to the
        // same 40×20 size.
        Bitmap served = BitmapFactory.decodeStream(new URL(StandIns.api.baseUrl() + sent.get("url").getAsString()).openStream());
        assertEquals(40, served.getWidth());
        assertEquals(20, served.getHeight());
    }
}
