/*
 * Holds eight layouts as int constants equal to their R.layout entries. Most names turn the
 * snake-case resource name into camel case, such as itemAlbumImg for item_album_img, while
 * dialog_feed_comment_layout keeps the resource name unchanged.
 */
package app.res.id;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LayoutRes {
    public static final int dialog_feed_comment_layout = R.layout.dialog_feed_comment_layout;
    public static final int itemAlbumImg = R.layout.item_album_img;
    public static final int itemAlbumMonth = R.layout.item_album_month;
    public static final int itemChannelAvatar = R.layout.item_channel_avatar;
    public static final int itemChannelName = R.layout.item_channel_name;
    public static final int itemMoments = R.layout.item_moments;
    public static final int itemPraise = R.layout.item_praise;
    public static final int itemUploadImg = R.layout.item_upload_img;

    private LayoutRes() {
    }
}
