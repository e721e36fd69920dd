package baseres;

import com.telsatix.jusheng.R;

/** Layouts used from this package's callers, from aapt's R. */
public final class Layouts {
    public static final int recentEmojiLayout = R.layout.recent_emoji_layout;

    private Layouts() {
    }
}
