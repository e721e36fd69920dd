/*
 * Sends a thanks card through HallThanksModel and checks that it reaches the group as an IM
 * message. Two users are added and put in a new group channel. AppConfig holds the actor as the
 * app's user, while the IM connection is opened with the host's token, so the host's client
 * receives the group's messages. After createThanks answers, the test polls the received messages
 * for a type 10200 message on the group and compares its ThanksEvent with the created card.
 * StandIns.await polls its supplier until it returns non-null, then returns that value.
 */
package com.chat.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.interfaces.IConnectionStatus;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
import com.chat.hall.data.HallThanks;
import com.chat.hall.message.HallEventContent;
import com.chat.hall.message.ThanksEvent;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.HallThanksModel;
import com.chat.hall.service.ServiceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StandIns;

/** A thanks card sent through HallThanksModel reaches the group as a 10200 thanks event. */
@RunWith(RobolectricTestRunner.class)
public class HallThanksEventTest {

    @Test
    public void sentThanksCardArrivesAsThanksEventWithItsEffect() throws Exception {
        StandIns.agree();
        // The nanoTime suffix keeps account names unique, because users added by earlier tests
        // remain.
        String actor = StandIns.addUser("thx-a" + System.nanoTime(), "pw", "小明", false);
        String host = StandIns.addUser("thx-h" + System.nanoTime(), "pw", "主播甲", false);
        String groupNo = "g-thanks-" + actor;
        StandIns.im.putChannel(groupNo, 2, "厅", "");
        StandIns.im.putMember(groupNo, actor, "小明", 0, false);
        StandIns.im.putMember(groupNo, host, "主播甲", 2, false);
        UserInfoEntity user = new UserInfoEntity();
        user.uid = actor;
        // The actor's token is saved as the app's user, and the event's actorUid is later asserted
        // to be the actor.
        user.token = StandIns.api.issueToken(actor);
        AppConfig.getInstance().saveUserInfo(user);
        String hostToken = StandIns.api.issueToken(host);
        // Disconnecting first drops any connection an earlier test opened, before init switches
        // the client to the host.
        WKIM.getInstance().getConnectionManager().disconnect(true);
        List<Integer> statuses = new ArrayList<>();
        // The listener is added before connection() so the SUCCESS status cannot be missed.
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("thanks_test", (status, reason) -> statuses.add(status));
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), host, hostToken);
        WKIM.getInstance().getConnectionManager().connection();
        // The lambda returns null until SUCCESS has been seen, which keeps await polling.
        StandIns.await(() -> statuses.contains(IConnectionStatus.SUCCESS) ? true : null);
        List<WKMsg> received = new ArrayList<>();
        // Registered before createThanks, so the event message lands in received.
        WKIM.getInstance().getMsgManager().addOnNewMsgListener("thanks_test", received::addAll);

        HallThanks.Draft draft = new HallThanks.Draft();
        draft.title = "今晚最佳";
        draft.today_waves = "12";
        draft.barrage = "谢谢主播";
        AtomicReference<Object> reply = new AtomicReference<>();
        new HallThanksModel().createThanks(groupNo, "req-1", "0", host, draft, false,
                new HallDataModel.Callback<HallThanks.ListResponse>() {
                    @Override public void onSuccess(HallThanks.ListResponse result) { reply.set(result); }
                    @Override public void onFailure(ServiceError error) { reply.set(error); }
                });

        // Waits for either callback; a ServiceError would then fail the ListResponse cast in the
        // thanksId check.
        StandIns.await(reply::get);
        ThanksEvent event = StandIns.await(() -> {
            for (WKMsg msg : received) {
                // Other messages, including ones on other channels, are skipped; returning null
                // keeps the poll going until the event arrives.
                if (msg.type == 10200 && msg.channelID.equals(groupNo)) {
                    return ((HallEventContent) msg.baseContentMsgModel).thanksPresentation();
                }
            }
            return null;
        });
        assertNotNull(event);
        assertEquals(((HallThanks.ListResponse) reply.get()).card.id, event.thanksId);
        assertEquals("今晚最佳", event.title);
        assertEquals(host, event.targetUid);
        assertEquals(actor, event.actorUid);
        // The draft sets no effect, so this key comes from the thanks flow itself rather than from
        // the draft's fields.
        assertEquals("flowers", event.effect.effectKey);
    }
}
