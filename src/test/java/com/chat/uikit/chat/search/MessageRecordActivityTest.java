/*
 * Drives MessageRecordActivity under Robolectric against a local API server, whose search route
 * reads the history held by an in-process IM server that is handed over through SearchRoutes.im.
 * setUp starts both servers, points the client at the API server's URL and saves a freshly named
 * logged-in user. Each test seeds messages with text, opens the screen scoped to the friend's
 * channel, types a keyword and polls the adapter until the expected number of hits appears. The
 * second test also checks paging: 20 hits on the first page, then the last 5 after load more.
 */
package com.chat.uikit.chat.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.GlobalMessage;
import com.chat.base.entity.UserInfoEntity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telsatix.jusheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import imserver.ImServer;
import server.ApiServer;
import server.SearchRoutes;

/** The chat history search against the API stand-in's search/global over the IM stand-in's history. */
@RunWith(RobolectricTestRunner.class)
public class MessageRecordActivityTest {
    private ImServer im;
    private String me;
    private String friend;

    @Before
    public void setUp() throws Exception {
        // Set before startShared so the shared server sees the port setting; the client's base URL
        // is then read back from the running server rather than assumed.
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        ApiServer api = ApiServer.startShared();
        UrlUtils.setBaseUrl(api.baseUrl());
        // The second argument is a callback given a uid and token, and here it answers false for
        // every pair.
        im = new ImServer(0, (uid, token) -> false);
        im.start();
        // Must be set before any search runs, or the search route has no history to read from this
        // test's server.
        SearchRoutes.im = im;
        // A fresh pair of users per test, so earlier tests' messages are not in this chat.
        me = "me" + System.nanoTime();
        friend = "friend" + System.nanoTime();
        UserInfoEntity user = new UserInfoEntity();
        user.uid = me;
        // The token is issued by the same API server that answers the search, and saveUserInfo
        // stores it with the uid as the current user.
        user.token = api.issueToken(me);
        AppConfig.getInstance().saveUserInfo(user);
    }

    /**
     * Writes a payload with type 1 and the given content straight into the IM server's history on
     * channel type 1, without going through the app.
     */
    private void text(String from, String to, String content) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("content", content);
        im.sendMessage(from, to, 1, payload);
    }

    /**
     * Channel id is the friend and channel type is byte 1, the same type text uses, so the search
     * covers the same one-to-one conversation; setup() takes the activity through create, start
     * and resume.
     */
    private MessageRecordActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageRecordActivity.class)
                .putExtra("channel_id", friend).putExtra("channel_type", (byte) 1);
        return Robolectric.buildActivity(MessageRecordActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<GlobalMessage> shown(MessageRecordActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return ((MessageSearchAdapter) list.getAdapter()).getData();
    }

    /**
     * Polls up to 300 rounds, each running main-looper tasks due in the next 20 ms and sleeping 20
     * ms for background threads, so about 6 s at most; on timeout it returns quietly and the
     * assertion after it reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void keywordFindsTheTwoMessagesHoldingIt() throws Exception {
        // Two of the three messages hold the keyword; the one sent between them does not.
        text(friend, me, "明天下午开会");
        text(me, friend, "好的，我准时到");
        text(me, friend, "开会地点在三楼");
        MessageRecordActivity activity = open();
        ((EditText) activity.findViewById(R.id.searchEt)).setText("开会");
        // Setting the box's text is what starts the search; await only waits, so the assertEquals
        // below is what fails if the count never reaches 2.
        await(() -> shown(activity).size() == 2);

        List<GlobalMessage> hits = shown(activity);
        assertEquals(2, hits.size());
        // Newest first, the keyword marked for highlighting.
        assertEquals("<mark>开会</mark>地点在三楼", hits.get(0).getHtmlText());
        assertEquals("明天下午<mark>开会</mark>", hits.get(1).getHtmlText());
    }

    @Test
    public void loadMoreFetchesTheNextPage() throws Exception {
        // 25 matching messages fill a first page of 20 and leave 5 for the second page.
        for (int i = 1; i <= 25; i++) {
            text(friend, me, "周报 第" + i + "期");
        }
        MessageRecordActivity activity = open();
        ((EditText) activity.findViewById(R.id.searchEt)).setText("周报");
        await(() -> shown(activity).size() == 20);
        assertEquals(20, shown(activity).size());

        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        await(() -> shown(activity).size() == 25);
        assertEquals(25, shown(activity).size());
        // Hits are newest first, so row 24, the last of 25, is the first message sent.
        assertTrue(shown(activity).get(24).getHtmlText().endsWith("第1期"));
    }
}
