/*
 * Runs the favourites screens against the shared ApiServer. Each test logs in a fresh owner, saves
 * favourites through FavoriteRequests, then drives FavoriteListActivity, DetailTextActivity or
 * GlobalSearchActivity and reads results back from the adapter, the views or the server. Network
 * callbacks are awaited by idling the main looper in a bounded loop, and row views are read only
 * after firstRow forces a measure and layout. The tests cover tab and keyword filtering, the copy
 * and delete menus, the video play mark, a global search hit and cursor paging.
 */
package com.chat.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.AppConfig;
import com.chat.base.config.UrlUtils;
import com.chat.base.entity.UserInfoEntity;
import com.chat.favorite.entity.FavoriteEntity;
import com.chat.favorite.entity.FavoriteKind;
import com.chat.favorite.entity.FavoriteListV2Response;
import com.chat.favorite.ui.FavoriteAdapter;
import com.chat.favorite.ui.DetailTextActivity;
import com.chat.favorite.ui.FavoriteListActivity;
import com.chat.uikit.search.remote.GlobalSearchActivity;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.TSApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.StandIns;
import service.FavoriteRequests;

/** The favourites list against the API stand-in's favourites routes. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {
    /**
     * Counter behind the per-test uid, so each test's saves sit under an owner that no earlier
     * test used.
     */
    private static int nextUser;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        UrlUtils.setBaseUrl(ApiServer.startShared().baseUrl());
    }

    @Before
    public void login() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "fav-owner-" + (++nextUser);
        user.token = ApiServer.startShared().issueToken(user.uid);
        AppConfig.getInstance().saveUserInfo(user);
    }

    /**
     * Polls done for up to five seconds, idling the main looper between checks so that callbacks
     * posted there run. It returns quietly on timeout, and the assertion that follows reports the
     * failure.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Adds one favourite and blocks until the callback reports its code, which must be 200. The
     * tests below use type 1 for text, 2 for an image path and 5 for a video path.
     */
    private static void save(int type, String content) {
        JSONObject payload = new JSONObject();
        payload.put("content", content);
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("author_uid", "u2");
        body.put("author_name", "小王");
        body.put("payload", payload);
        AtomicReference<Integer> code = new AtomicReference<>();
        new FavoriteRequests().add(body, (c, msg) -> {
            code.set(c);
            // The callback is a Kotlin function type, so the Java lambda has to return Unit.
            return kotlin.Unit.INSTANCE;
        });
        await(() -> code.get() != null);
        assertEquals(Integer.valueOf(200), code.get());
    }

    private static List<FavoriteKind> kinds(FavoriteAdapter adapter) {
        List<FavoriteKind> kinds = new ArrayList<>();
        // Maps each row to its resolved kind so that a filtered list can be compared as a whole,
        // for example [IMAGE] after the image tab is chosen.
        for (FavoriteEntity item : adapter.getData()) kinds.add(item.resolvedKind());
        return kinds;
    }

    @Test
    public void savedTextAndImageShowUnderTheirTabsAndKeywordNarrows() {
        save(1, "周五下午开会");
        save(2, "file/preview/a.png");
        save(1, "记得买牛奶");
        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        FavoriteAdapter adapter = (FavoriteAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // Nothing is filtered yet, so all three saves are expected in the list.
        await(() -> adapter.getData().size() == 3);
        assertEquals(3, adapter.getData().size());

        LinearLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getChildAt(1).performClick(); // 图片
        // Of the three saves, only the type-2 one resolves to IMAGE.
        await(() -> adapter.getData().size() == 1);
        assertEquals(List.of(FavoriteKind.IMAGE), kinds(adapter));

        tabs.getChildAt(1).performClick(); // back to all kinds
        ((EditText) activity.findViewById(R.id.searchEt)).setText("牛奶");
        // Waits on both size and kind, because a size of one already holds under the image tab,
        // before the tab is cleared and the keyword applies.
        await(() -> adapter.getData().size() == 1 && adapter.getData().get(0).resolvedKind() == FavoriteKind.TEXT);
        assertEquals("记得买牛奶", adapter.getData().get(0).content());
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920 so that the RecyclerView creates its
     * row views; before this pass, getChildAt(0) may have no row to return.
     */
    private static View firstRow(RecyclerView list) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void longPressMenusCopyOnTheDetailAndDeleteTheRow() {
        save(1, "周五下午开会");
        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        FavoriteAdapter adapter = (FavoriteAdapter) list.getAdapter();
        await(() -> adapter.getData().size() == 1);
        View row = firstRow(list);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Tapping the row's content starts the text detail; the started intent is captured and
        // used to build that activity.
        row.findViewById(R.id.contentView).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailTextActivity.class.getName(), open.getComponent().getClassName());
        DetailTextActivity detail = Robolectric.buildActivity(DetailTextActivity.class, open).setup().get();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        detail.findViewById(R.id.textView).performLongClick();
        StandIns.pickFromPopup(detail.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周五下午开会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Long-pressing the row's text opens the list's menu, where the delete entry is picked by
        // its label.
        row.findViewById(R.id.favorite_content_txt).performLongClick();
        StandIns.pickFromPopup(activity.getString(R.string.favorite_delete));
        // The wait ends when no row with a non-zero item type is left; the server is then asked
        // directly to confirm the deletion.
        await(() -> adapter.getData().stream().noneMatch(item -> item.getItemType() != 0));
        AtomicReference<FavoriteListV2Response> page = new AtomicReference<>();
        // With a limit of 20 and an empty cursor, the first page must come back with no items.
        new FavoriteRequests().list("", null, null, 20, "", (c, msg, result) -> {
            page.set(result);
            return kotlin.Unit.INSTANCE;
        });
        await(() -> page.get() != null);
        assertTrue(page.get().getItems().isEmpty());
    }

    @Test
    public void savedVideoRowShowsItsPlayMarkAndLongPressOpensItsMenu() {
        save(5, "file/preview/v.mp4");
        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        FavoriteAdapter adapter = (FavoriteAdapter) list.getAdapter();
        await(() -> adapter.getData().size() == 1);
        View row = firstRow(list);
        // Only the type-5 save exists, so the first row is the video.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_play).getVisibility());
        row.findViewById(R.id.layFavoriteContent).performLongClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void globalSearchShowsAFavouriteHitThatOpensItsDetail() throws Exception {
        save(1, "周末去爬山");
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searchEditText);
        box.setText("爬山");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.resultList);
        await(() -> list.getAdapter().getItemCount() > 0);
        View hit = firstRow(list);
        assertEquals("收藏：周末去爬山", ((TextView) hit.findViewById(android.R.id.text1)).getText().toString());
        hit.performClick();
        StandIns.nextStarted(DetailTextActivity.class);
    }

    @Test
    public void pagingByCursorEndsWithHasMoreFalse() {
        // 25 saves with pages of 20: the first page returns 20 items with has_more true and a next
        // cursor, and the second returns the last 5 with has_more false and an empty cursor, so
        // the loop runs exactly twice.
        for (int i = 0; i < 25; i++) save(1, "第" + i + "条");
        List<FavoriteEntity> all = new ArrayList<>();
        String cursor = "";
        boolean more = true;
        int pages = 0;
        while (more) {
            AtomicReference<FavoriteListV2Response> page = new AtomicReference<>();
            new FavoriteRequests().list("", null, null, 20, cursor, (c, msg, result) -> {
                page.set(result);
                return kotlin.Unit.INSTANCE;
            });
            await(() -> page.get() != null);
            all.addAll(page.get().getItems());
            cursor = page.get().getNext_cursor();
            more = page.get().getHas_more();
            pages++;
        }
        assertEquals(2, pages);
        assertEquals(25, all.size());
        assertFalse(more);
        assertTrue(cursor.isEmpty());
    }
}
