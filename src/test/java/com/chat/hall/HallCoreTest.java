/*
 * Exercises HallDataModel's REST calls and the HallEventContent codec, with every request made
 * after a HallTestServer login. HallTestServer.result takes a lambda that gets a callback, and
 * returns whatever that callback delivered: a result object or a ServiceError, as the casts and
 * instanceof checks here rely on. The metadata test writes two room profiles and reads them back
 * in one batch. The conflict test writes the same public setting twice with the same second
 * argument. The round-trip test decodes JSON, encodes it again and decodes the result.
 */
package com.chat.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallConversationMetadataBatch;
import com.chat.hall.message.HallEventContent;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.chat.hall.ui.HallTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The hall REST client against the API server stand-in, and the hall event content. */
@RunWith(RobolectricTestRunner.class)
public class HallCoreTest {

    /**
     * Runs before each test, so every model call below is made as the user HallTestServer.login
     * sets up.
     */
    @Before
    public void login() {
        HallTestServer.login("hall");
    }

    /**
     * Builds a change map from alternating key and value arguments, so changes("a", "1", "b", "2")
     * gives {a: 1, b: 2}; an odd count reads past the array and throws. The true flag makes the
     * fastjson object keep insertion order.
     */
    private static JSONObject changes(String... pairs) {
        JSONObject changes = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) changes.put(pairs[i], pairs[i + 1]);
        return changes;
    }

    @Test
    public void conversationMetadataForTwoGroupsComesBackPerGroup() {
        HallDataModel model = new HallDataModel();
        // Each write is awaited through result before the next one starts, so both profiles exist
        // before the batch read.
        HallTestServer.result(callback -> model.updateRoomProfile("g1", "0", changes("platform_name", "抖音", "platform_room_id", "r-1"), callback));
        HallTestServer.result(callback -> model.updateRoomProfile("g2", "0", changes("platform_name", "快手", "platform_room_id", "r-2"), callback));

        // The groups are requested as g2 then g1, and the assertions expect the items back in that
        // order with each group's own fields.
        HallConversationMetadataBatch batch = (HallConversationMetadataBatch) HallTestServer.result(
                callback -> model.getConversationMetadata(Arrays.asList("g2", "g1"), callback));
        assertEquals(2, batch.items.size());
        assertEquals("g2", batch.items.get(0).group_no);
        assertEquals("快手", batch.items.get(0).platform_name);
        assertEquals("r-1", batch.items.get(1).platform_room_id);
    }

    @Test
    public void staleVersionReachesTheCallerAsAConflict() {
        HallDataModel model = new HallDataModel();
        // The first write must succeed, or the second one below would not meet a version that the
        // first has already moved on.
        assertFalse(HallTestServer.result(callback -> model.updatePublicSetting("g3", "0", changes("welcome", "欢迎"), callback))
                instanceof ServiceError);

        // This repeats the first write with the same "0" argument; the server must answer HTTP
        // 409, which the ServiceError reports both as a conflict and as a reason to reload.
        ServiceError error = (ServiceError) HallTestServer.result(
                callback -> model.updatePublicSetting("g3", "0", changes("welcome", "再次欢迎"), callback));
        assertEquals(409, error.httpStatus);
        assertTrue(error.isConflict());
        assertTrue(error.needsReload());
    }

    @Test
    public void hallEventContentRoundTrip() throws Exception {
        // The away presentation reads these payload fields; started_at is 12:30 UTC, and the
        // display check below expects it shown at 20:30, eight hours later.
        org.json.JSONObject payload = new org.json.JSONObject()
                .put("message_schema_version", 1).put("status", "active").put("version", "1")
                .put("member_uid", "u9").put("member_display_name", "小王")
                .put("started_at", "2024-05-01T12:30:00Z");
        org.json.JSONObject json = new org.json.JSONObject()
                .put("schema_version", 1).put("event_id", "e1").put("event_type", "hall.away.changed")
                .put("summary", "离场").put("payload", payload);

        HallEventContent decoded = (HallEventContent) new HallEventContent().decodeMsg(json);
        // Decoding the output of encodeMsg shows that encoding keeps every field that decodeMsg
        // and the presentations read.
        HallEventContent again = (HallEventContent) new HallEventContent().decodeMsg(decoded.encodeMsg());

        assertEquals(HallEventContent.CONTENT_TYPE, again.type);
        assertEquals("hall.away.changed", again.eventType);
        assertNotNull(again.awayPresentation());
        // Passes only if the time is formatted in a UTC+8 zone: 12:30:00Z becomes 20:30:00.
        assertEquals("[公会] 小王 于 2024-05-01 20:30:00 离场了", again.getDisplayContent());
    }
}
