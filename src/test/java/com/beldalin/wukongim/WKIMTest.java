package com.beldalin.wukongim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.beldalin.wukongim.entity.WKCMD;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.beldalin.wukongim.msgmodel.WKTextContent;
import com.chat.rtc.msg.TipMessageContent;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import imserver.ImServer;

/**
 * The SDK against the IM server stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class WKIMTest {
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Integer> statuses = new ArrayList<>();
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        tokens.put("a", UUID.randomUUID().toString());
        tokens.put("b", UUID.randomUUID().toString());
        server = new ImServer(0, (uid, token) -> token.equals(tokens.get(uid)));
        WKIM.getInstance().setServerAddress("127.0.0.1:" + server.start());
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("test", (status, reason) -> statuses.add(status));
    }

    @After
    public void tearDown() throws Exception {
        WKIM.getInstance().getConnectionManager().disconnect(true);
        server.stop();
    }

    private void login(String uid, String token) {
        statuses.clear();
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, token);
        WKIM.getInstance().getConnectionManager().connection();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void textAndRegisteredContentSentByOneUserArriveDecodedAtTheOther() throws Exception {
        WKIM.getInstance().getMsgManager().registerContentMsg(TipMessageContent.class);
        login("a", tokens.get("a"));
        await(() -> statuses.contains(IConnectionStatus.SUCCESS));
        assertEquals(server.getRsaPublicKey(), WKIM.getInstance().getCmdManager().getRsaPublicKey());
        WKChannel toB = new WKChannel("b", (byte) 1);
        WKIM.getInstance().getMsgManager().send(new WKTextContent("你好"), toB);
        TipMessageContent tip = new TipMessageContent();
        tip.content = "提示";
        WKIM.getInstance().getMsgManager().send(tip, toB);
        await(() -> WKIM.getInstance().getMsgManager().getSendingMessages().isEmpty());
        WKIM.getInstance().getConnectionManager().disconnect(true);

        List<WKMsg> received = new ArrayList<>();
        WKIM.getInstance().getMsgManager().addOnNewMsgListener("test", received::addAll);
        login("b", tokens.get("b"));
        await(() -> received.size() == 2);
        WKMsg text = received.get(0);
        assertEquals("a", text.fromUID);
        assertEquals("a", text.channelID);
        assertEquals("你好", ((WKTextContent) text.baseContentMsgModel).content);
        assertEquals("提示", ((TipMessageContent) received.get(1).baseContentMsgModel).content);
        assertEquals(text.messageSeq * 1000, WKIM.getInstance().getMsgManager().getMessageOrderSeq(text.messageSeq, "a", (byte) 1));
        assertEquals("你好", WKIM.getInstance().getMsgManager().getWithMessageID(text.messageID).baseContentMsgModel.getDisplayContent());
    }

    @Test
    public void serverCommandReachesCmdListener() throws Exception {
        List<WKCMD> cmds = new ArrayList<>();
        WKIM.getInstance().getCmdManager().addCmdListener("test", cmds::add);
        login("b", tokens.get("b"));
        await(() -> statuses.contains(IConnectionStatus.SUCCESS));
        JsonObject param = new JsonObject();
        param.addProperty("room_id", "r1");
        server.sendCmd("a", "b", 1, "room.invoke", param);
        await(() -> cmds.size() == 1);
        assertEquals("room.invoke", cmds.get(0).cmdKey);
        assertEquals("r1", cmds.get(0).paramJsonObject.optString("room_id"));
    }

    @Test
    public void lostConnectionReconnects() throws Exception {
        login("a", tokens.get("a"));
        await(() -> statuses.contains(IConnectionStatus.SUCCESS));
        statuses.clear();
        server.dropConnections();
        await(() -> statuses.contains(IConnectionStatus.CONNECTING) && statuses.contains(IConnectionStatus.SUCCESS));
    }

    @Test
    public void refusedTokenIsNotRetried() throws Exception {
        login("a", "wrong");
        await(() -> statuses.contains(IConnectionStatus.KICKED));
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IConnectionStatus.KICKED, (int) statuses.get(statuses.size() - 1));
    }
}
