package com.chat.uikit.search.remote;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;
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
}
