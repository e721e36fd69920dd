/*
 * Holds sixteen string resources as int constants, each equal to the R.string field with exactly
 * the same name, so the field names here stay in snake case. No instance can be made, because the
 * only constructor is private.
 */
package app.res.id;

import com.telsatix.jusheng.R;

/** Strings used in this package, from aapt's R. */
public final class StringRes {
    public static final int album_title = R.string.album_title;
    public static final int close = R.string.close;
    public static final int comment_failed = R.string.comment_failed;
    public static final int comment_hint = R.string.comment_hint;
    public static final int delete = R.string.delete;
    public static final int delete_moment_tip = R.string.delete_moment_tip;
    public static final int load_failed = R.string.load_failed;
    public static final int load_more = R.string.load_more;
    public static final int loading = R.string.loading;
    public static final int moment_detail_title = R.string.moment_detail_title;
    /**
     * Like its neighbours, monthctt is copied as is from R.string.monthctt; renaming this field
     * would not rename the resource.
     */
    public static final int monthctt = R.string.monthctt;
    public static final int no_data = R.string.no_data;
    public static final int reply_hint_format = R.string.reply_hint_format;
    public static final int today = R.string.today;
    public static final int yearctt = R.string.yearctt;
    public static final int yesterday = R.string.yesterday;

    private StringRes() {
    }
}
