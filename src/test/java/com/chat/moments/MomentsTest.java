/*
 * Robolectric tests of the moments screens run against a shared local API server, which is started
 * once on a free port. Before each test, the class logs in a new owner and keeps the uid and token
 * for direct HTTP calls. publish creates a moment with a chosen creation time through a raw POST.
 * post sends JSON with the token header and parses the JSON reply. Tests cover month grouping and
 * paging in the album, the reply dialog, confirmed deletion, opening another user's settings, a
 * switch that turns back after a failed request, and liking and unliking. detail reads the
 * server's state back through MomentService.
 */
package com.chat.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.moments.adapter.MomentsDetailAdapter;
import app.moments.adapter.MonthAlbumAdapter;
import com.chat.base.ui.components.SwitchView;
import com.chat.moments.activities.MomentSettingActivity;
import com.chat.moments.activities.MomentsAlbumActivity;
import com.chat.moments.activities.MomentsDetailActivity;
import com.chat.moments.entity.MomentsAlbumItem;
import com.chat.moments.entity.MomentsReply;
import com.chat.moments.utils.AlbumSelectState;
import com.chat.moments.views.EmojiPanelDialog;
import com.telsatix.jusheng.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.chat.moments.entity.Moments;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import presenter.MomentService;
import server.ApiServer;

/** Moments against the API stand-in's moments routes. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    /**
     * Counts up once per test, so each test publishes as an owner with no moments from earlier
     * tests.
     */
    private static int nextUser;
    private String uid;
    private String token;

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
        // The chained assignment also stores the uid and token in fields, because publish and the
        // album intents use them.
        user.uid = uid = "moment-owner-" + (++nextUser);
        user.token = token = ApiServer.startShared().issueToken(user.uid);
        AppConfig.getInstance().saveUserInfo(user);
    }

    static void await(BooleanSupplier done) {
        // The five-second deadline ends the wait even if the condition never holds. await then
        // returns quietly, and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Publishes as the logged-in user (the publish screen is not in the app). */
    private String publish(String createdAt) throws Exception {
        // The body carries fixed text, one image path and the given creation time. The moment
        // number is read from the reply's moment_no field.
        return post("moments", "{\"text\":\"动态\",\"imgs\":[\"file/m.png\"],\"created_at\":\"" + createdAt + "\"}", token)
                .get("moment_no").getAsString();
    }

    private static com.google.gson.JsonObject post(String path, String json, String token) throws Exception {
        // The path is appended directly to the base URL, and the token goes in the server's token
        // header.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.startShared().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty(ApiServer.TOKEN_HEADER, token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status when the input stream is read, so a refused
        // request fails the test here instead of returning a body.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject();
    }

    private static int albumItems(MonthAlbumAdapter adapter) {
        int count = 0;
        // Sums the items of every month group, which is the total number of moments the album has
        // loaded.
        for (MomentsAlbumItem.Month month : adapter.getData()) count += month.items.size();
        return count;
    }

    @Test
    public void albumGroupsByMonthAndPagesOn() throws Exception {
        // Three more moments than one page, so a full page loads first and the rest need
        // load-more.
        int total = AlbumSelectState.PAGE_SIZE + 3;
        for (int i = 0; i < total; i++) {
            // The first three moments fall on days 01 to 03 of month 5. The rest fall in month 6
            // on day i % 28 + 1, which keeps the day between 01 and 28. For example, i = 3 gives
            // day 04.
            publish(i < 3 ? "2024-05-0" + (i + 1) + " 10:00:00" : String.format("2024-06-%02d 10:00:00", i % 28 + 1));
        }
        MomentsAlbumActivity activity = Robolectric.buildActivity(MomentsAlbumActivity.class,
                MomentsAlbumActivity.newIntent(RuntimeEnvironment.getApplication(), uid)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MonthAlbumAdapter adapter = (MonthAlbumAdapter) list.getAdapter();
        // The first page must hold at least one full page of items before load-more is tried.
        await(() -> albumItems(adapter) >= AlbumSelectState.PAGE_SIZE);
        // Load-more is tapped at most three times, stopping once every moment is shown.
        for (int i = 0; i < 3 && albumItems(adapter) < total; i++) {
            activity.findViewById(R.id.loadMoreView).performClick();
            await(() -> albumItems(adapter) == total);
        }
        assertEquals(total, albumItems(adapter));
        assertEquals(2, adapter.getData().size());
        // Two groups: month 6 comes first and holds the newer moments, and the second group holds
        // the three month-5 moments.
        assertEquals(6, adapter.getData().get(0).month);
        assertEquals(3, adapter.getData().get(1).items.size());
        // Once everything is loaded, the load-more view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loadMoreView).getVisibility());
    }

    private MomentsDetailActivity openDetail(String no) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsDetailActivity.class).putExtra("momentNo", no);
        MomentsDetailActivity activity = Robolectric.buildActivity(MomentsDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The detail loads asynchronously, so the test waits for at least one item.
        await(() -> list.getAdapter().getItemCount() > 0);
        // An exact 1080 by 1920 measure and layout makes getChildAt(0) return the bound moment
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void replyCarriesTheRepliedUserAndIsSentOnce() throws Exception {
        String no = publish("2024-06-02 09:00:00");
        String otherToken = ApiServer.startShared().issueToken("moment-friend");
        // The friend comments first with their own token, so the moment starts with one comment
        // whose author is the reply target.
        post("moments/" + no + "/comments", "{\"content\":\"你好\"}", otherToken);
        MomentsDetailActivity activity = openDetail(no);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ViewGroup comments = list.getChildAt(0).findViewById(R.id.commentLayout);
        // Tapping that comment opens the reply dialog aimed at its author.
        comments.getChildAt(0).performClick();

        EmojiPanelDialog dialog = (EmojiPanelDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.emojiClickView).performClick();
        RecyclerView emojis = dialog.findViewById(R.id.notifyEmojiView);
        // Opening the emoji panel must show more than eight emoji.
        assertTrue(emojis.getAdapter().getItemCount() > 8);
        ((EditText) dialog.findViewById(R.id.inputView)).setText("回你");
        dialog.findViewById(R.id.sendBtn).performClick();
        // Send is tapped twice. The test expects exactly two comments, the friend's and one reply,
        // so the second tap must not post again.
        dialog.findViewById(R.id.sendBtn).performClick();
        MomentsDetailAdapter adapter = (MomentsDetailAdapter) list.getAdapter();
        await(() -> adapter.getData().get(0).comments.size() == 2);
        List<MomentsReply> saved = detail(no).comments;
        assertEquals(2, saved.size());
        assertEquals("moment-friend", saved.get(1).reply_uid);
        assertEquals("moment-friend", adapter.getData().get(0).comments.get(1).reply_uid);
        // The reply's name must equal the name on the comment it answers.
        assertEquals(saved.get(0).name, saved.get(1).reply_name);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void confirmedDeleteRemovesTheMoment() throws Exception {
        String no = publish("2024-06-03 09:00:00");
        MomentsDetailActivity activity = openDetail(no);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.delete_view).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete only happens after the confirmation dialog's positive button is tapped.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        AtomicReference<Integer> status = new AtomicReference<>();
        MomentService.getInstance().getMomentDetail(no, (s, msg, m) -> status.set(s));
        await(() -> status.get() != null);
        // The server answers 404 for a deleted moment.
        assertEquals(404, (int) status.get());
    }

    @Test
    public void anotherUsersAlbumOpensTheirMomentSettings() {
        MomentsAlbumActivity own = Robolectric.buildActivity(MomentsAlbumActivity.class,
                MomentsAlbumActivity.newIntent(RuntimeEnvironment.getApplication(), uid)).setup().get();
        // On the owner's own album, the title button that opens moment settings is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.titleRightBtn).getVisibility());
        MomentsAlbumActivity album = Robolectric.buildActivity(MomentsAlbumActivity.class,
                MomentsAlbumActivity.newIntent(RuntimeEnvironment.getApplication(), "moment-friend")).setup().get();
        album.findViewById(R.id.titleRightBtn).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        // Another user's album opens the settings screen with that user's uid.
        assertEquals("moment-friend", open.getStringExtra("uid"));
        MomentSettingActivity settings = Robolectric.buildActivity(MomentSettingActivity.class, open).setup().get();
        assertEquals(settings.getString(R.string.moments_setting_title), ((TextView) settings.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void failedHideSwitchTurnsBack() {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = uid;
        // The server never issued this token, so the switch's request fails.
        user.token = "expired-session";
        AppConfig.getInstance().saveUserInfo(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentSettingActivity.class).putExtra("uid", "moment-friend");
        MomentSettingActivity activity = Robolectric.buildActivity(MomentSettingActivity.class, intent).setup().get();
        SwitchView hideHis = activity.findViewById(R.id.hideHisSwitch);
        hideHis.setPressed(true);
        hideHis.performClick();
        // The click turns the switch on at once, before the request completes.
        assertTrue(hideHis.isChecked());
        // After the failed request, the switch must turn back off.
        await(() -> !hideHis.isChecked());
        assertTrue(!hideHis.isChecked());
    }

    @Test
    public void likeThenUnlikeChangesThePraiseList() throws Exception {
        String no = publish("2024-06-01 08:00:00");
        AtomicReference<Integer> status = new AtomicReference<>();
        MomentService.getInstance().praise(no, (s, msg) -> status.set(s));
        await(() -> status.get() != null);
        assertEquals(1, detail(no).likes.size());
        assertEquals(uid, detail(no).likes.get(0).uid);

        // The status is cleared so the wait below only passes on the unlike reply.
        status.set(null);
        MomentService.getInstance().cancelPraise(no, (s, msg) -> status.set(s));
        await(() -> status.get() != null);
        assertTrue(detail(no).likes.isEmpty());
    }

    private static Moments detail(String no) {
        AtomicReference<Moments> result = new AtomicReference<>();
        // If no moment arrives within five seconds, the wait ends and this returns null.
        MomentService.getInstance().getMomentDetail(no, (s, msg, m) -> result.set(m));
        await(() -> result.get() != null);
        return result.get();
    }
}
