/*
 * Decides which entries the "more" panel shows and where they sit in dp. buildItems puts the five
 * built-in keys first in fixed order, each linked to the first remote name equal to it, then
 * appends every remote position left unclaimed. The lookup methods map a key to its title, label,
 * icon and size, giving a default or 0 for other keys. The layout helpers place items on a
 * 4-column grid.
 */
package app.chat.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LabelMenuIcon;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 把内置的 5 个菜单项（语音通话、视频通话、文件、名片、收藏）与远端下发的菜单项按 key（name 字段）
 * 匹配合并，并给出面板布局用到的尺寸（dp）。
 */
public abstract class MoreMenuItems {

    /** key 既是远端 ChannelRequest.name，也用作本地内置项的稳定标识。 */
    private static final String KEY_VOICE_CALL = "js_more_voice_call";
    private static final String KEY_VIDEO_CALL = "js_more_video_call";
    private static final String KEY_CHOOSE_FILE = "chooseFile";
    private static final String KEY_CHOOSE_CARD = "chooseCard";
    private static final String KEY_FAVORITE = "favorite";

    /** 默认渲染列表的 key 顺序：语音通话 / 视频通话 / 文件 / 名片 / 收藏。 */
    private static final String[] DEFAULT_KEYS = new String[] {
            KEY_VOICE_CALL,
            KEY_VIDEO_CALL,
            KEY_CHOOSE_FILE,
            KEY_CHOOSE_CARD,
            KEY_FAVORITE
    };

    /** 一项菜单元素定义。key 是按 name 字段匹配远端的标识；remoteIndex 是对应远端项在列表中的位置。 */
    public static final class MenuItem {
        public final String key;
        /** 对应远端项的位置；内置项没匹配到远端时为 -1。 */
        public final int remoteIndex;
        /** 是否为内置菜单项（内置项使用本地图标和文字）。 */
        public final boolean builtIn;

        MenuItem(@NonNull String key, int remoteIndex, boolean builtIn) {
            this.key = key;
            this.remoteIndex = remoteIndex;
            this.builtIn = builtIn;
        }
    }

    /** 根据数据侧收到的 ChannelRequest 名称列表，把 5 个默认菜单项与远端命中关系拼成最终的显示列表。 */
    @NonNull
    public static List<MenuItem> buildItems(@Nullable List<String> remoteNames) {
        List<MenuItem> result = new ArrayList<>();
        // One flag per remote position, so a remote name claimed by a built-in key is not appended
        // a second time.
        boolean[] used = new boolean[remoteNames == null ? 0 : remoteNames.size()];

        // 先按默认顺序为每一个内置 key 配上第一个匹配远端的项
        for (String defaultKey : DEFAULT_KEYS) {
            // Only the first matching index is claimed. A second remote entry with the same name
            // stays unused and is appended later as a non-built-in item.
            int remoteIdx = indexOfKey(remoteNames, defaultKey);
            if (remoteIdx >= 0) {
                used[remoteIdx] = true;
            }
            // Built-in items are added even without a remote match; their remoteIndex is then -1.
            result.add(new MenuItem(defaultKey, remoteIdx, true));
        }

        // 远端没命中默认 key 的项追加在后面，使用远端的图标和 label
        for (int i = 0; i < used.length; i++) {
            if (used[i]) continue;
            // Appended items get an empty key, so the key lookups give them the default hint, a
            // 24dp icon and 0 for label and icon.
            String key = "";
            MenuItem fallback = new MenuItem(key, i, false);
            result.add(fallback);
        }
        return result;
    }

    private static int indexOfKey(@Nullable List<String> names, @NonNull String key) {
        if (names == null || key.isEmpty()) return -1;
        for (int i = 0; i < names.size(); i++) {
            if (key.equals(names.get(i))) return i;
        }
        return -1;
    }

    /**
     * Only the two call keys have their own hint; every other key, the empty one included, gets
     * the default hint.
     */
    public static int titleRes(@NonNull String key) {
        if (KEY_VOICE_CALL.equals(key)) return StringIds.voiceCallHint;
        if (KEY_VIDEO_CALL.equals(key)) return StringIds.videoCallHint;
        return StringIds.defaultHint;
    }

    static final int columnCount = 4;
    static final int itemWidthDp = 50;

    /** 行数：ceil(N / 4)。0 项返回 0。 */
    static int rowCount(int itemCount) {
        if (itemCount <= 0) return 0;
        // Example: 5 items give (5 + 3) / 4 = 2 rows.
        return (itemCount + columnCount - 1) / columnCount;
    }

    /** 相邻两列左边缘之间的距离（dp）。 */
    static int columnStride() {
        return 91;
    }

    /** 第 index 项的左边距（dp）。 */
    static int itemLeft(int index) {
        // Example: index 5 is in column 1, so its left edge is 91 * 1 + 26 = 117dp.
        return columnStride() * (index % columnCount) + 26;
    }

    /** 单个菜单项的高度（dp）。 */
    static int itemHeight() {
        return 71;
    }

    /** 相邻两行上边缘之间的距离（dp）。 */
    static int rowStride() {
        return itemHeight() + 26;
    }

    /** 第 index 项的上边距（dp）。 */
    static int itemTop(int index) {
        // Example: index 5 is in row 1, so its top edge is 97 * 1 + 26 = 123dp.
        return rowStride() * (index / columnCount) + 26;
    }

    /** 内容总高度（dp），至少 220。 */
    static int contentHeight(int itemCount) {
        int rows = rowCount(itemCount);
        // Rows, plus 26dp of padding above and below and 26dp between rows. Example: 5 items make
        // 2 rows, so 142 + 52 + 26 = 220; 9 items make 3 rows, so 213 + 52 + 52 = 317.
        return Math.max(220, itemHeight() * rows + 52 + Math.max(0, rows - 1) * 26);
    }

    /** 内置菜单项的图标资源。 */
    public static int iconRes(@NonNull String key) {
        if (KEY_VOICE_CALL.equals(key)) return LabelMenuIcon.iconVoiceCall;
        if (KEY_VIDEO_CALL.equals(key)) return LabelMenuIcon.iconVideoCall;
        if (KEY_CHOOSE_FILE.equals(key)) return LabelMenuIcon.iconChooseFile;
        if (KEY_CHOOSE_CARD.equals(key)) return LabelMenuIcon.iconChooseCard;
        if (KEY_FAVORITE.equals(key)) return LabelMenuIcon.iconFavorite;
        return 0;
    }

    /** icon 渲染尺寸（dp）：视频通话和收藏为 26dp，其余为 24dp。 */
    public static int iconSize(@NonNull String key) {
        if (KEY_VIDEO_CALL.equals(key) || KEY_FAVORITE.equals(key)) return 26;
        return 24;
    }

    public static int labelRes(@NonNull String key) {
        if (KEY_VOICE_CALL.equals(key)) return StringIds.voiceCallLabel;
        if (KEY_VIDEO_CALL.equals(key)) return StringIds.videoCallLabel;
        if (KEY_CHOOSE_FILE.equals(key)) return StringIds.chooseFileLabel;
        if (KEY_CHOOSE_CARD.equals(key)) return StringIds.chooseCardLabel;
        if (KEY_FAVORITE.equals(key)) return StringIds.favoriteLabel;
        return 0;
    }
}
