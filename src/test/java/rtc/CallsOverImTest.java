/*
 * Exercises the app's call flows end to end against the in-process API and IM servers. Each test
 * logs the app's user in with login(), which saves a user with an issued token, points the IM
 * client at the server's port and starts the app's modules. The other side then acts through the
 * room API over HTTP with createRoom(), get() and post(), all going through request(). Tests watch
 * started intents, dialogs, notifications and views, polling with lambdas that return null until
 * their condition holds, and advance the main looper with idle(). setUp resets the shared call
 * state; tearDown leaves any caller room and disconnects IM.
 */
package rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKCMD;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ChannelListRequest;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.uikit.chat.ChatActivity;
import com.chat.rtc.IdRes;
import com.chat.rtc.msg.CallRecordContent;
import com.chat.rtc.msg.CallTextUtils;
import com.chat.rtc.multi.ChooseRTCMemberActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsatix.jusheng.TSApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.call.CallManager;
import app.call.CallStateHolder;
import app.call.RtcContextHolder;
import endpoint.EndpointManager;
import rtc.conference.MeetingActivity;
import rtc.conference.MultiCallWaitingAnswerActivity;
import rtc.p2p.CallActivity;
import server.RtcRoutes;
import server.StandIns;
import wkrtc.MediaCapabilities;
import wkrtc.Participant;
import wkrtc.PeerClient;
import wkrtc.PeerClientConfig;
import wkrtc.Presenter;
import wkrtc.RemoteMediaCallback;
import wkrtc.RtcCallback;
import wkrtc.RtcConfig;
import wkrtc.RtcEngine;
import wkrtc.RtcError;

/**
 * Calls as the IM server drives them: the app's user is logged in to the IM stand-in, the other
 * side acts through the room API with its own token.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsOverImTest {
    private Application app;
    /**
     * Every message handed to the listener registered under "test", in arrival order; tests search
     * it for a call record.
     */
    private final List<WKMsg> received = new ArrayList<>();
    /** An activity of the app the user is on: the app is in the foreground. */
    private ActivityController<Activity> inApp;
    /** The calling side's conference client, in tests where the other user calls. */
    private PeerClient caller;

    @Before
    public void setUp() throws Exception {
        // Started first, since login and every room call below reach these servers.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so call code that checks microphone and camera permissions finds them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Call code takes its context from this shared holder; it is pointed at the application
        // before any call starts.
        RtcContextHolder.current.contextRef = new WeakReference<>(app);
        // The call state is static and outlives a single test, so busy and room id are reset here;
        // the busy test sets both.
        CallStateHolder.state.busy = false;
        CallStateHolder.state.roomId = "";
        WKIM.getInstance().getMsgManager().addOnNewMsgListener("test", received::addAll);
        // Tests that need the app in the background pause and stop this activity.
        inApp = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // A caller exists only after answerVideoInviteAsVoice; leaving its room keeps it from
        // lingering into the next test.
        if (caller != null) caller.leave(null);
        // Disconnects so the next test's login connects afresh as its own user.
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    /** Logs uid in as the app's user and starts the app's modules (the IM connection among them). */
    private String login(String uid) throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        // The token is issued by the API server, and the same token is returned so tests can call
        // the API as the app's user.
        user.token = StandIns.api.issueToken(uid);
        // Saved before the modules start, so the IM connection they open is made for this user.
        AppConfig.getInstance().saveUserInfo(user);
        WKIM.getInstance().setServerAddress("127.0.0.1:" + StandIns.im.getPort());
        ((TSApplication) app).initAllAfterAgree();
        // A second of alternating looper and real time lets the IM connection come up before the
        // test acts.
        idle(1000);
        return user.token;
    }

    @Test
    public void invitedUserAnswersThenCallerHangsUpLeavingAConnectedRecord() throws Exception {
        login("imB");
        String tokenA = StandIns.api.issueToken("imA");
        // imA rings imB in a one-to-one voice room, channel type 1 and imB the only invitee; the
        // invite reaches the app over IM.
        String roomId = createRoom(tokenA, "imB", 1, "imB").get("room_id").getAsString();

        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(roomId, opened.getStringExtra("roomID"));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
        // Accepting is what makes the app join the room from its side.
        screen.findViewById(IdRes.acceptButton).performClick();

        // Both must hold at once: the mute flag is set and the in-call bar is showing.
        assertNotNull(StandIns.await(() -> CallManager.instance.micMuted && screen.inCallBar.getVisibility() == View.VISIBLE ? true : null));
        // The caller is in the room from the start; the room starts once the answer joined it.
        JsonObject room = StandIns.await(() -> {
            JsonObject r = get("rtc/rooms/" + roomId, tokenA);
            return r.get("started_at").getAsLong() > 0 ? r : null;
        });
        // Every participant, the caller and imB, must have status 1.
        for (JsonElement p : room.getAsJsonArray("participants")) assertEquals(1, p.getAsJsonObject().get("status").getAsInt());

        // The caller ends the call through the API; the app must close the screen, receive a call
        // record for this room and return the call manager to idle.
        post("rtc/rooms/" + roomId + "/hangup", tokenA, "{}");
        assertNotNull(StandIns.await(() -> screen.isFinishing() ? true : null));
        CallRecordContent record = (CallRecordContent) StandIns.await(() -> received.stream()
                .filter(m -> m.baseContentMsgModel instanceof CallRecordContent).findFirst().map(m -> m.baseContentMsgModel).orElse(null));
        assertEquals(roomId, record.room_id);
        // The record's text must begin with the expected duration prefix, which this test takes as
        // proof the call connected.
        assertTrue(CallTextUtils.buildResultText(app, record, true).startsWith("通话时长"));
        assertTrue(CallManager.instance.idle);
    }

    @Test
    public void busyUserRefusesAnInviteWithBusy() throws Exception {
        login("imD");
        // Marks the app's user as already in another room before the invite arrives.
        CallStateHolder.state.busy = true;
        CallStateHolder.state.roomId = "another-room";
        String tokenA = StandIns.api.issueToken("imC");
        String roomId = createRoom(tokenA, "imD", 0, "imD").get("room_id").getAsString();

        // Polls until the room has a nonzero end time, that is, until the app's refusal has ended
        // it.
        JsonObject refused = StandIns.await(() -> {
            JsonObject r = get("rtc/rooms/" + roomId, tokenA);
            return r.get("ended_at").getAsLong() != 0 ? r : null;
        });
        // Index 1 is taken as the callee, the entry after the caller's.
        JsonObject callee = refused.getAsJsonArray("participants").get(1).getAsJsonObject();
        assertEquals("busy", callee.get("reason").getAsString());
        // A refused invite must not open any call screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineBatchSkipsTheInviteOfARoomCancelledInIt() throws Exception {
        login("imF");
        String tokenE = StandIns.api.issueToken("imE");
        // Created while the IM command path is off: the invites come only through the offline batch.
        RtcRoutes.im = null;
        String cancelled = createRoom(tokenE, "imF", 0, "imF").get("room_id").getAsString();
        String waiting = createRoom(tokenE, "imF", 0, "imF").get("room_id").getAsString();
        // Restored right after, so later commands reach the app over IM again.
        RtcRoutes.im = StandIns.im;

        // The batch holds, in order, an invite and a cancel for the first room and an invite for
        // the second; only the second may open a screen.
        EndpointManager.getInstance().invoke("rtc_offline_data", Arrays.asList(
                cmd("room.invoke", cancelled), cmd("room.cancel", cancelled), cmd("room.invoke", waiting)));
        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(waiting, opened.getStringExtra("roomID"));
        // A further second with nothing started shows the cancelled room's invite is not opened
        // late.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void groupCallShowsWhoJoinedAndDropsWhoTimedOut() throws Exception {
        login("gA");
        String tokenB = StandIns.api.issueToken("gB");
        String tokenC = StandIns.api.issueToken("gC");
        // The app's user starts a group video call through the endpoint: group1 with channel type
        // 2 and picked members gB and gC.
        EndpointManager.getInstance().invoke("create_video_call", new ChannelListRequest("group1", (byte) 2,
                Arrays.asList(new WKChannel("gB", (byte) 1), new WKChannel("gC", (byte) 1))));
        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MeetingActivity.class.getName(), opened.getComponent().getClassName());
        // The caller comes first in uids, followed by the picked members in order.
        assertEquals(Arrays.asList("gA", "gB", "gC"), opened.getStringArrayListExtra("uids"));
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, opened).setup().get();
        String roomId = screen.roomId;

        // gB goes through prejoin and joined, while gC refuses with reason timeout.
        post("rtc/rooms/" + roomId + "/prejoin", tokenB, "{}");
        post("rtc/rooms/" + roomId + "/joined", tokenB, "{}");
        post("rtc/rooms/" + roomId + "/refuse", tokenC, "{\"reason\":\"timeout\"}");
        // Two children in the layout, one tagged gB and none tagged gC; the other child is not
        // checked by tag.
        assertNotNull(StandIns.await(() -> screen.videoChatLayout.getChildCount() == 2 ? true : null));
        assertNotNull(screen.videoChatLayout.findViewWithTag("gB"));
        assertNull(screen.videoChatLayout.findViewWithTag("gC"));

        // gB is the only other user in the call, so its hangup must finish the screen.
        post("rtc/rooms/" + roomId + "/hangup", tokenB, "{}");
        assertNotNull(StandIns.await(() -> screen.isFinishing() ? true : null));
    }

    @Test
    public void unansweredGroupInviteRefusesWithTimeout() throws Exception {
        login("wC");
        String tokenA = StandIns.api.issueToken("wA");
        // wA invites wB and wC into group2; as wC, the app gets the group waiting screen.
        String roomId = createRoom(tokenA, "group2", 2, "wB", "wC").get("room_id").getAsString();
        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MultiCallWaitingAnswerActivity.class.getName(), opened.getComponent().getClassName());
        MultiCallWaitingAnswerActivity screen = Robolectric.buildActivity(MultiCallWaitingAnswerActivity.class, opened).setup().get();

        // 31 s of looper time pass with no answer; by then the screen must have finished and
        // refused for the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(screen.isFinishing());
        // Polls for wC's participant entry until it carries a reason.
        JsonObject me = StandIns.await(() -> {
            for (JsonElement p : get("rtc/rooms/" + roomId, tokenA).getAsJsonArray("participants")) {
                JsonObject o = p.getAsJsonObject();
                if (o.get("uid").getAsString().equals("wC") && o.has("reason")) return o;
            }
            return null;
        });
        assertEquals("timeout", me.get("reason").getAsString());
        // Refusing by timeout must also clear the busy flag.
        assertTrue(!CallStateHolder.state.busy);
    }

    @Test
    public void groupInviteFromAStrangerShowsTheInvitersNameOnTheWaitingScreenAndTheNotice() throws Exception {
        login("sC");
        // A user the app's user does not know, given a display name the screens must show.
        String uidA = StandIns.addUser("13800003201", "pass32", "邀请的小李", false);
        createRoom(StandIns.api.issueToken(uidA), "group3", 2, "sC");
        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        ActivityController<MultiCallWaitingAnswerActivity> waiting = Robolectric.buildActivity(MultiCallWaitingAnswerActivity.class, opened).setup();
        // The inviter's name must appear somewhere in the waiting screen's view tree.
        assertNotNull(StandIns.shown(waiting.get().getWindow().getDecorView(), "邀请的小李"));
        waiting.get().findViewById(IdRes.waitingDeclineView).performClick();
        // Declines, then takes the waiting screen through its end before the background part
        // starts.
        waiting.pause().stop().destroy();

        // In the background another stranger's invite posts a notice titled with the inviter's name.
        inApp.pause().stop();
        // Gives the app a moment to register that it left the foreground.
        idle(100);
        String uidB = StandIns.addUser("13800003202", "pass32", "邀请的小赵", false);
        String tokenB = StandIns.api.issueToken(uidB);
        String roomId = createRoom(tokenB, "group3", 2, "sC").get("room_id").getAsString();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // A notification whose title equals the second inviter's name must appear; the title is
        // compared as a string.
        assertNotNull(StandIns.await(() -> shadowOf(notices).getAllNotifications().stream().anyMatch(n ->
                "邀请的小赵".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) ? true : null));
        // Cancelling the room must remove the notification again.
        post("rtc/rooms/" + roomId + "/cancel", tokenB, "{}");
        assertNotNull(StandIns.await(() -> shadowOf(notices).getAllNotifications().isEmpty() ? true : null));
        inApp.start().resume();
    }

    @Test
    public void chooserStopsAtMaxCountAndBackspaceDropsTheLastPick() throws Exception {
        StandIns.addGroup("gk-group", "三人群");
        // A group of four members, the app's user kA among them.
        for (String uid : new String[]{"kA", "k1", "k2", "k3"}) StandIns.addGroupMember("gk-group", uid, "成员" + uid, 0, false);
        login("kA");
        ChatActivity chat = openChat("gk-group", (byte) 2);
        // Waits until all four members have synced, so the chooser reads a full list.
        assertNotNull(StandIns.await(() -> WKIM.getInstance().getChannelMembersManager().getMembers("gk-group", (byte) 2).size() == 4 ? true : null));
        // Set directly on the shared call state; the limit of 3 counts the app's user.
        CallStateHolder.state.maxCount = 3;
        ChooseRTCMemberActivity screen = chooserFromVideoItem(chat);

        // The chooser lists the three members other than the app's user.
        assertEquals(3, screen.memberAdapter.getData().size());
        for (int i = 0; i < 3; i++) {
            screen.memberAdapter.getOnItemClickListener().onItemClick(screen.memberAdapter, screen.getWindow().getDecorView(), i);
        }
        // This user and two picks make three: the third pick is refused.
        assertEquals(Arrays.asList("k1", "k2"), screen.pickedUids);
        assertEquals("最多只能选择3人", ShadowToast.getTextOfLatestToast());

        RecyclerView chips = screen.findViewById(IdRes.chipRecyclerView);
        EditText search = chips.findViewById(IdRes.searchEt);
        // A released delete key in the chip row's search field removes the latest pick, k2.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(Arrays.asList("k1"), screen.pickedUids);

        // Confirming starts the call with the app's user first, then the remaining pick.
        screen.findViewById(IdRes.chooseConfirmTv).performClick();
        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("kA", "k1"), opened.getStringArrayListExtra("uids"));
    }

    @Test
    public void calleeSeesTheCallerAndAnswersItsVideoRequests() throws Exception {
        login("vB");
        String uidA = StandIns.addUser("13800003101", "pass31", "来电的小王", false);
        String tokenA = StandIns.api.issueToken(uidA);
        // After this returns, the caller field holds the other side's conference client.
        CallActivity screen = answerVideoInviteAsVoice(tokenA, "vB");
        // The call screen must identify the caller by uid and show its display name.
        assertEquals(uidA, screen.toUid);
        assertEquals("来电的小王", screen.nameView.getText().toString());

        // The caller asks for video twice: declined, the call stays voice; accepted, the call goes
        // on as video with the host's front camera capturing, and the caller hears yes.
        List<String> answers = new CopyOnWriteArrayList<>();
        // Collects every message forwarded to the caller's client; the app's answers to video
        // requests arrive here.
        caller.observers.add(new RemoteMediaCallback() {
            @Override public void onRemoteTrack(Participant participant) { }
            @Override public void onRemoteMedia(Presenter stream) { }
            @Override public void forwardMessage(String message, String from) { answers.add(message); }
            @Override public void onDisconnected() { }
        });
        AlertDialog ask = requestVideo(null);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        // Call type 0 is voice, as in createRoom, so the declined request leaves the call
        // unchanged.
        assertEquals(0, CallManager.instance.callType);
        assertTrue(!screen.isFinishing() && screen.inCallBar.getVisibility() == View.VISIBLE);
        // Passing the declined dialog makes requestVideo wait for a new one, so the old dialog is
        // not answered twice.
        requestVideo(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Matched as a substring, so the answer must contain these keys next to each other in
        // exactly this order.
        assertNotNull(StandIns.await(() -> answers.stream().anyMatch(m -> m.contains("\"cmd\":\"video_response\",\"status\":1")) ? true : null));
        idle(300);
        // Call type 1 is video, and the session's capturer must be running.
        assertEquals(1, CallManager.instance.callType);
        assertTrue(CallManager.instance.session.videoCapturer.capturing);
        assertTrue(!screen.isFinishing() && !CallManager.instance.idle);
        post("rtc/rooms/" + screen.roomId + "/hangup", tokenA, "{}");
        assertNotNull(StandIns.await(() -> screen.isFinishing() ? true : null));
    }

    @Test
    public void minimizedCallShowsAFloatingWindowWhoseTapReopensIt() throws Exception {
        login("fB");
        String tokenA = StandIns.api.issueToken("fA");
        CallActivity screen = answerVideoInviteAsVoice(tokenA, "fB");
        // Overlay permission is granted so that minimizing can add the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(IdRes.minimize).performClick();
        assertTrue(screen.isFinishing());
        // The floating window is read from the call state's overlays under the key "floatingView".
        View window = (View) CallStateHolder.state.overlays.get("floatingView");
        // Gives the window time to be attached before the check.
        idle(100);
        assertTrue(window.isAttachedToWindow());

        // The tap must start CallActivity with isRestart set, detach the window and leave no
        // overlays behind.
        window.performClick();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getBooleanExtra("isRestart", false));
        assertTrue(!window.isAttachedToWindow() && CallStateHolder.state.overlays.isEmpty());
        // The rebuilt screen must stay open with the in-call bar showing, so the call continues.
        CallActivity again = Robolectric.buildActivity(CallActivity.class, reopened).setup().get();
        assertTrue(!again.isFinishing() && again.inCallBar.getVisibility() == View.VISIBLE);

        post("rtc/rooms/" + again.roomId + "/hangup", tokenA, "{}");
        assertNotNull(StandIns.await(() -> again.isFinishing() ? true : null));
    }

    @Test
    public void inviteInTheBackgroundPostsANoticeWhoseTapOpensTheCall() throws Exception {
        login("nB");
        // Sends the app to the background before the invite arrives.
        inApp.pause().stop();
        idle(100);
        String tokenA = StandIns.api.issueToken("nA");
        String roomId = createRoom(tokenA, "nB", 1, "nB").get("room_id").getAsString();
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // Takes the first notification once any exists.
        Notification notice = StandIns.await(() -> shadowOf(notices).getAllNotifications().stream().findFirst().orElse(null));
        // In the background the invite must post a notice instead of opening the call screen
        // directly.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The content intent is a PendingIntent; the shadow returns the intent it wraps, and
        // building the activity it names simulates the tap.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup();
        // Each poll consumes one started intent, so any start other than CallActivity on the way
        // is dropped until the call screen appears.
        Intent opened = StandIns.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && CallActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        assertEquals(roomId, opened.getStringExtra("roomID"));
        // Opening the call must clear the notice.
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
        // Ends the room so nothing stays ringing after the test.
        post("rtc/rooms/" + roomId + "/cancel", tokenA, "{}");
    }

    /**
     * The other user (token) rings callee from a video room and takes part with its voice through
     * the conference client; the app's user answers as voice on the call screen the invite opened.
     */
    private CallActivity answerVideoInviteAsVoice(String token, String callee) throws Exception {
        // A video room, call type 1, on the one-to-one channel of the callee, who is also the only
        // invitee.
        String roomId = createRoom(token, 1, callee, 1, callee).get("room_id").getAsString();
        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
        // prejoin returns the key the conference client joins with.
        String key = JsonParser.parseString(post("rtc/rooms/" + roomId + "/prejoin", token, "{}"))
                .getAsJsonObject().get("token").getAsString();
        // Kept in the field so tests can send as the caller and tearDown can leave the room.
        caller = new PeerClient(new PeerClientConfig(null));
        // Join and publish results are ignored; a failure shows only as the await below never
        // being met.
        RtcCallback ignore = new RtcCallback() {
            @Override public void onSuccess(Object result) { }
            @Override public void onError(RtcError error) { }
        };
        caller.join(key, ignore);
        caller.publish(new RtcEngine(null, new RtcConfig()), new MediaCapabilities(new ArrayList<>(), new ArrayList<>()), ignore);

        // Answering with this button takes the call as voice.
        screen.findViewById(IdRes.answerButton).performClick();
        // The app must have remote media and show the in-call bar before the screen is handed
        // back.
        assertNotNull(StandIns.await(() -> CallManager.instance.remoteMedia != null
                && screen.inCallBar.getVisibility() == View.VISIBLE ? true : null));
        return screen;
    }

    /** The caller asks for video; returns the question dialog, a new one after shown. */
    private AlertDialog requestVideo(AlertDialog shown) throws Exception {
        // Sent over the conference client with status 0, naming the room the call manager is in.
        caller.send(new JSONObject().put("room_id", CallManager.instance.roomId).put("cmd", "request_video")
                .put("status", 0).toString(), null);
        // Accepts only a showing dialog other than the one passed in; with null, any showing
        // dialog will do.
        return StandIns.await(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void callRecordAndTipAreDrawnInTheChatAndTheRecordRedials() throws Exception {
        login("rA");
        // Login first, so the chat opens as rA.
        RecyclerView list = openChat("rB", (byte) 1).findViewById(com.telsatix.jusheng.R.id.recyclerView);
        JsonObject record = new JsonObject();
        record.addProperty("type", 9989);
        record.addProperty("call_type", 1);
        record.addProperty("second", 65);
        record.addProperty("room_id", "ended-room");
        // Sent by rB to rA on channel type 1; its call type 1 and 65 seconds must match the
        // expected text built below.
        StandIns.im.sendMessage("rB", "rA", 1, record);
        JsonObject tip = new JsonObject();
        tip.addProperty("type", -7);
        tip.addProperty("content", "对方已挂断");
        StandIns.im.sendMessage("rB", "rA", 1, tip);

        // Both messages must be drawn as rows, the record first and the tip second.
        assertNotNull(StandIns.await(() -> list.getChildCount() == 2 ? true : null));
        // The expected text comes from a fresh record with the same call type and duration, so the
        // wording is not written into the test.
        CallRecordContent content = new CallRecordContent();
        content.callType = 1;
        content.second = 65;
        assertEquals(CallTextUtils.buildResultText(app, content, true),
                ((android.widget.TextView) list.getChildAt(0).findViewById(IdRes.contentTv)).getText().toString());
        assertEquals("对方已挂断", ((android.widget.TextView) list.getChildAt(1).findViewById(IdRes.contentTv)).getText().toString());

        // Tapping the record's bubble must redial rB with the same call type.
        list.getChildAt(0).findViewById(IdRes.bubbleLayout).performClick();
        Intent call = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("rB", call.getStringExtra("toUID"));
        assertEquals(1, call.getIntExtra("callType", -1));
    }

    @Test
    public void groupChatsVideoItemCallsThePickedMembersInAGroupRoom() throws Exception {
        StandIns.im.putChannel("gv-group", 2, "周末群", "");
        for (String uid : new String[]{"gvA", "gvB", "gvC", "gvD"}) StandIns.im.putMember("gv-group", uid, "成员" + uid, 0, false);
        // The token is kept to read the created room as gvA.
        String token = login("gvA");
        ChatActivity chat = openChat("gv-group", (byte) 2);
        assertNotNull(StandIns.await(() -> WKIM.getInstance().getChannelMembersManager().getMembers("gv-group", (byte) 2).size() == 4 ? true : null));
        ChooseRTCMemberActivity screen = chooserFromVideoItem(chat);
        // Picks the first two listed members, which must be gvB and gvC for the uids check below.
        for (int i = 0; i < 2; i++) {
            screen.memberAdapter.getOnItemClickListener().onItemClick(screen.memberAdapter, screen.getWindow().getDecorView(), i);
        }
        screen.findViewById(IdRes.chooseConfirmTv).performClick();

        Intent opened = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MeetingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Arrays.asList("gvA", "gvB", "gvC"), opened.getStringArrayListExtra("uids"));
        JsonObject room = get("rtc/rooms/" + opened.getStringExtra("roomID"), token);
        // The room must belong to the group channel, type 2.
        assertEquals(2, room.get("channel_type").getAsInt());
        assertEquals("gv-group", room.get("channel_id").getAsString());
        List<String> invited = new ArrayList<>();
        for (JsonElement p : room.getAsJsonArray("participants")) invited.add(p.getAsJsonObject().get("uid").getAsString());
        // Only the picked members are invited; gvD is not.
        assertTrue(invited.containsAll(Arrays.asList("gvB", "gvC")) && !invited.contains("gvD"));
    }

    /** The group chat's more panel: its video item opens the call's member chooser. */
    private ChooseRTCMemberActivity chooserFromVideoItem(ChatActivity chat) throws Exception {
        // Opens the chat's extras bar so its items exist in the view tree.
        chat.findViewById(com.telsatix.jusheng.R.id.extrasBar).performClick();
        ArrayList<View> items = new ArrayList<>();
        // Finds views showing the item's label; the label's parent is the clickable item.
        chat.getWindow().getDecorView().findViewsWithText(items, "视频通话", View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        // The chooser is started as an intent and built here from it.
        Intent chooser = StandIns.await(() -> shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(ChooseRTCMemberActivity.class, chooser).setup().get();
    }

    /** Opens the chat with channelId the way the app does, through "chat_show_chat_view". */
    private ChatActivity openChat(String channelId, byte channelType) {
        // The start intent is read at once after the invoke, with no waiting, so this path relies
        // on the endpoint starting the chat synchronously.
        EndpointManager.getInstance().invoke("chat_show_chat_view", new ShowChatEntity(app, channelId, channelType, 0, false));
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static WKCMD cmd(String key, String roomId) throws Exception {
        // A command whose payload carries only the room id.
        return new WKCMD(key, new JSONObject().put("room_id", roomId));
    }

    /** POST rtc/rooms as the caller: channel, channel type (1 a user, 2 a group), invitees; call type voice. */
    private static JsonObject createRoom(String token, String channel, int channelType, String... uids) throws Exception {
        // Delegates with call type 0, voice.
        return createRoom(token, 0, channel, channelType, uids);
    }

    /** POST rtc/rooms as the caller with a call type (0 voice, 1 video). */
    private static JsonObject createRoom(String token, int callType, String channel, int channelType, String... uids) throws Exception {
        JsonObject body = new JsonObject();
        // Every room is created with an empty name and invite_on 1; a status other than 200 fails
        // the test inside request().
        body.addProperty("name", "");
        body.addProperty("channel_id", channel);
        body.addProperty("channel_type", channelType);
        body.addProperty("call_type", callType);
        JsonArray list = new JsonArray();
        for (String uid : uids) list.add(uid);
        body.add("uids", list);
        body.addProperty("invite_on", 1);
        return JsonParser.parseString(post("rtc/rooms", token, body.toString())).getAsJsonObject();
    }

    private static JsonObject get(String path, String token) {
        // Checked exceptions are rethrown unchecked, so callers, the polling lambdas included,
        // need not declare them.
        try {
            return JsonParser.parseString(request("GET", path, token, null)).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String post(String path, String token, String json) throws Exception {
        return request("POST", path, token, json);
    }

    private static String request(String method, String path, String token, String json) throws Exception {
        // The path is appended directly to the server's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.api.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The API identifies the user by this token header.
        c.setRequestProperty("token", token);
        if (json != null) {
            c.setRequestProperty("Content-Type", "application/json");
            // Needed before the body is written; GET requests pass null and send no body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Anything but 200 fails here, before the body is read; getInputStream would throw on an
        // error status anyway.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString(StandardCharsets.UTF_8);
        }
    }

    private static void idle(long ms) throws InterruptedException {
        // Alternates 20 ms of looper time with 20 ms of real sleep, so background threads can post
        // results that the looper then runs; idle(1000) makes 50 such steps.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
