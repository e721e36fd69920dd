/*
 * Tests the global search screen's recent searches and its result list. The first test submits ten
 * keywords through the IME search action and expects eight kept, newest first, a repeat that
 * differs only in case moved to the front, and a list that follows whichever user is saved. The
 * second seeds three messages, searches, then submits an empty box and checks that the previous
 * keyword's chat-record hit can still be tapped and opens the per-channel search with that
 * keyword.
 */
package com.chat.uikit.search.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.beldalin.wukongim.WKIM;
import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import org.junit.Test;
import server.StandIns;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recent searches of the global search screen, kept per user. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    /**
     * Reads recentSearches() on every call, so the list reflects the user saved at that moment.
     */
    private static List<String> keywords(GlobalSearchActivity activity) {
        List<String> list = new ArrayList<>();
        for (RecentSearchEntry entry : activity.recentSearches()) {
            list.add(entry.getKeyword());
        }
        return list;
    }

    @Test
    public void recentSearchIsStoredOnceCappedAtEightNewestFirst() throws Exception {
        // Each search also asks the favourites search: a logged-in user's token answers it.
        StandIns.start();
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "u1";
        user.token = StandIns.api.issueToken("u1");
        AppConfig.getInstance().saveUserInfo(user);
        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searchEditText);
        // Trace: k1 to k9 give nine entries, and K3 then matches k3 regardless of case and moves
        // to the front instead of adding a tenth; the cap of 8 drops the oldest, k1.
        for (String keyword : new String[]{"k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "K3"}) {
            box.setText(keyword);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        assertEquals(Arrays.asList("K3", "k9", "k8", "k7", "k6", "k5", "k4", "k2"), keywords(activity));
        // The tag layout holds one child per kept keyword.
        assertEquals(8, ((RecentSearchFlowLayout) activity.findViewById(R.id.recentTags)).getChildCount());
        // Another user has a history of their own.
        user.uid = "u2";
        AppConfig.getInstance().saveUserInfo(user);
        assertEquals(0, keywords(activity).size());
    }

    @Test
    public void emptiedBoxKeepsTheLastSearchsHits() throws Exception {
        StandIns.start();
        StandIns.login("u-search-1", "小林");
        for (String text : new String[]{"周报 第一期", "闲聊", "周报 第二期"}) {
            JsonObject payload = new JsonObject();
            payload.addProperty("type", 1);
            payload.addProperty("content", text);
            StandIns.im.sendMessage("u-search-2", "u-search-1", 1, payload);
        }
        // The search runs only once all three messages are stored by the SDK.
        StandIns.await(() -> WKIM.getInstance().getMsgManager().getMessages("u-search-2", (byte) 1, 0, 3).size() == 3 ? true : null);
        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searchEditText);
        box.setText("周报");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting an empty box must leave the previous hits in place.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Two of the three messages contain 周报, hence the count in the tapped label.
        assertTrue(StandIns.tap(activity, "2条相关聊天记录"));
        assertEquals("周报", StandIns.nextStarted(ChannelMessageSearchActivity.class).getStringExtra("keyword"));
    }
}
