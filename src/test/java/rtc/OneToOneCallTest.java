/*
 * Plays a one-to-one call end to end against a local API server. setUp starts the shared server,
 * signs in callA through AppConfig, issues a token for callB and prepares the RTC context holder
 * that CallActivity reads. The test creates a room, marks the call state busy and launches the
 * screen as the caller. It then acts as B by posting prejoin, joined and hangup with B's token,
 * advancing the main looper between steps and polling for each expected state with await.
 */
package rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.chat.rtc.IdRes;
import com.chat.rtc.entity.RTCRoom;
import com.chat.rtc.service.RTCRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.webrtc.WKEglBaseFactory;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.call.CallManager;
import app.call.CallStateHolder;
import app.call.RtcContextHolder;
import rtc.p2p.CallActivity;
import server.ApiServer;

/** A calls B from the 1:1 call screen; B answers and hangs up through the room API as its own user. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneCallTest {
    private ApiServer api;
    private String tokenB;

    @Before
    public void setUp() throws Exception {
        // Port "0" lets the shared server take a free port, so every URL below is built from
        // api.baseUrl() rather than a fixed address.
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        api = ApiServer.startShared();
        UrlUtils.setBaseUrl(api.baseUrl());
        UserInfoEntity a = new UserInfoEntity();
        a.uid = "callA";
        a.token = api.issueToken("callA");
        AppConfig.getInstance().saveUserInfo(a);
        tokenB = api.issueToken("callB");
        RtcContextHolder.current.contextRef = new WeakReference<>(RuntimeEnvironment.getApplication());
        // The EGL base lives in a static holder and is created only on the first run, so later
        // tests in the same process reuse it.
        if (RtcContextHolder.current.eglBase == null) RtcContextHolder.current.eglBase = WKEglBaseFactory.create();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void calleeAnswersThenHangsUpAndBothEnd() throws Exception {
        AtomicReference<RTCRoom> created = new AtomicReference<>();
        RTCRepository.getInstance().createRoom("callB", (byte) 1, 0, Collections.singletonList("callB"),
                (room, code, msg) -> created.set(room));
        // createRoom reports through its callback, so the room is only read after await has seen
        // the callback store it.
        await(() -> created.get() != null);
        String roomId = created.get().room_id;
        // The busy flag and room id are set before the screen starts, and the end of the test
        // checks that the hangup path clears busy again.
        CallStateHolder.state.busy = true;
        CallStateHolder.state.roomId = roomId;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("callType", 0).putExtra("roomID", roomId).putExtra("loginUID", "callA")
                .putExtra("toUID", "callB").putExtra("toName", "B").putExtra("isCreate", true);
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        CallActivity activity = controller.get();
        // The caller's session joins the room; B is still ringing.
        await(() -> CallManager.instance.session != null && CallManager.instance.session.peerClient != null);
        assertFalse(CallManager.instance.micMuted);

        // B answers: prejoin and joined as B, then A's room check sees B in the call.
        assertEquals(200, post("rtc/rooms/" + roomId + "/prejoin", tokenB));
        assertEquals(200, post("rtc/rooms/" + roomId + "/joined", tokenB));
        // Moving the looper clock 15 s ahead lets A's scheduled room checks run and notice that B
        // has joined.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> CallManager.instance.micMuted);
        await(() -> activity.inCallBar.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The status line turns into a running mm:ss timer once connected, for example "00:02"
        // after the 2 s idle above.
        await(() -> ((TextView) activity.findViewById(IdRes.statusText)).getText().toString().matches("\\d\\d:\\d\\d"));

        // B hangs up: the room ends and A's next room check closes the screen.
        assertEquals(200, post("rtc/rooms/" + roomId + "/hangup", tokenB));
        // Another 15 s step lets the next room check see the ended room and finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(activity::isFinishing);
        assertTrue(CallManager.instance.idle);
        assertFalse(CallStateHolder.state.busy);
        controller.destroy();
    }

    /**
     * Sends "{}" as the body with B's token in the server's token header and returns only the HTTP
     * status.
     */
    private int post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty(ApiServer.TOKEN_HEADER, token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // Closing the body stream before getResponseCode completes the request that
        // getResponseCode then sends and reads.
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /**
     * Polls for up to 8 s of wall time, draining the main looper on each pass, then asserts the
     * condition once more so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }
}
