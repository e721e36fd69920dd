package com.chat.uikit.search.remote;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
import com.chat.favorite.ui.DetailTextActivity;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.TSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandIns;
import service.FavoriteRequests;

/** Recent searches of the global search screen, kept per user. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    private static List<String> keywords(GlobalSearchActivity activity) {
        List<String> list = new ArrayList<>();
        for (RecentSearchEntry entry : activity.recentSearches()) {
            list.add(entry.getKeyword());
        }
        return list;
    }

    @Test
    public void recentSearchIsStoredOnceCappedAtEightNewestFirst() {
        UserInfoEntity user = new UserInfoEntity();
        user.uid = "u1";
        AppConfig.getInstance().saveUserInfo(user);
        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searchEditText);
        for (String keyword : new String[]{"k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "K3"}) {
            box.setText(keyword);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        assertEquals(Arrays.asList("K3", "k9", "k8", "k7", "k6", "k5", "k4", "k2"), keywords(activity));
        assertEquals(8, ((RecentSearchFlowLayout) activity.findViewById(R.id.recentTags)).getChildCount());
        // Another user has a history of their own.
        user.uid = "u2";
        AppConfig.getInstance().saveUserInfo(user);
        assertEquals(0, keywords(activity).size());
    }

    @Test
    public void favouriteHitOpensItsDetail() throws Exception {
        StandIns.start();
        StandIns.login("u-search-fav");
        com.alibaba.fastjson.JSONObject payload = new com.alibaba.fastjson.JSONObject();
        payload.put("content", "周末去爬山");
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("type", 1);
        body.put("payload", payload);
        List<Integer> saved = new ArrayList<>();
        new FavoriteRequests().add(body, (code, msg) -> {
            saved.add(code);
            return kotlin.Unit.INSTANCE;
        });
        StandIns.await(() -> saved.isEmpty() ? null : true);
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();

        GlobalSearchActivity activity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.searchEditText);
        box.setText("爬山");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.resultList);
        View hit = StandIns.await(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0 ? list.getChildAt(list.getChildCount() - 1) : null;
        });
        assertEquals("收藏：周末去爬山", ((TextView) hit.findViewById(android.R.id.text1)).getText().toString());
        hit.performClick();
        StandIns.nextStarted(DetailTextActivity.class);
    }
}
