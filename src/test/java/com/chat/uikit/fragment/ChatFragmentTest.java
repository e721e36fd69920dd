package com.chat.uikit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.beldalin.wukongim.msgmodel.WKTextContent;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.uikit.chat.ChatActivity;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.ChatMsgItemEntity;
import app.chat.ui.MessageRegistry;
import endpoint.EndpointManager;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static void connectAs(String uid) throws Exception {
        WKIM.getInstance().getConnectionManager().disconnect(true);
        List<Integer> statuses = new ArrayList<>();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("chat_test", (status, reason) -> statuses.add(status));
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, StandIns.api.issueToken(uid));
        WKIM.getInstance().getConnectionManager().connection();
        StandIns.await(() -> statuses.contains(IConnectionStatus.SUCCESS) ? true : null);
    }

    /** Opens the chat with channel the way the app does, through "chat_show_chat_view". */
    private static ChatActivity openChat(String channelId) {
        EndpointManager.getInstance().invoke("chat_show_chat_view",
                new ShowChatEntity(RuntimeEnvironment.getApplication(), channelId, (byte) 1, 0, false));
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View shown(ChatActivity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        return StandIns.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return findText(root, text);
        });
    }

    @Test
    public void sentTextShowsAndReachesTheOtherUser() throws Exception {
        connectAs("u-chat-a");
        ChatActivity chat = openChat("u-chat-b");
        ((EditText) chat.findViewById(R.id.chatEditText)).setText("明天见");
        chat.findViewById(R.id.chatSendBtn).performClick();
        assertNotNull(shown(chat, "明天见"));
        StandIns.await(() -> WKIM.getInstance().getMsgManager().getSendingMessages().isEmpty() ? true : null);

        List<WKMsg> received = new ArrayList<>();
        WKIM.getInstance().getMsgManager().addOnNewMsgListener("chat_test", received::addAll);
        connectAs("u-chat-b");
        StandIns.await(() -> received.isEmpty() ? null : true);
        assertEquals("u-chat-a", received.get(0).fromUID);
        assertEquals("明天见", ((WKTextContent) received.get(0).baseContentMsgModel).content);
        WKIM.getInstance().getMsgManager().removeNewMsgListener("chat_test");
    }

    @Test
    public void messageOfRegisteredTypeIsDrawnByItsProvider() throws Exception {
        MessageRegistry.getInstance().register(777, new WKChatBaseProvider() {
            @Override
            public int getItemViewType() {
                return 777;
            }

            @Override
            public View createContentView(ViewGroup parentView, WKChatIteMsgFromType from) {
                return new TextView(parentView.getContext());
            }

            @Override
            public void bindContentView(int position, View contentView, ChatMsgItemEntity item, WKChatIteMsgFromType from) {
                ((TextView) contentView).setText("红包来自 " + item.message.fromUID);
            }
        });
        connectAs("u-chat-c");
        ChatActivity chat = openChat("u-chat-d");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 777);
        StandIns.im.sendMessage("u-chat-d", "u-chat-c", 1, payload);
        assertNotNull(shown(chat, "红包来自 u-chat-d"));
    }
}
