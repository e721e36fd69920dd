package o5;

import com.chat.base.config.AppConfig;

/**
 * The signed-in user as the push receivers read it (not the recent-search entries of
 * com.chat.uikit.search.remote or the content-type table of com.chat.uikit.chat.search).
 */
public class RecentSearchEntry {
    public final String uid;

    private RecentSearchEntry(String uid) {
        this.uid = uid;
    }

    /** A snapshot of the current login; uid is null when nobody is signed in. */
    public static RecentSearchEntry getInstance() {
        return new RecentSearchEntry(AppConfig.getInstance().getUid());
    }
}
