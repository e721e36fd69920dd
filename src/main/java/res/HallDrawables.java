/*
 * Collects drawable resource ids from the generated R class under upper-case names for this
 * package's screens. Each constant is an id to pass to setImageResource or setBackgroundResource,
 * not a Drawable object. Every field copies the R.drawable entry with the same name in lower case,
 * so a drawable renamed or removed in the resources must be changed here as well.
 */
package res;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class HallDrawables {
    public static final int AVATAR_PLACEHOLDER_BG = R.drawable.avatar_placeholder_bg;
    public static final int BUTTON_OUTLINE_BG = R.drawable.button_outline_bg;
    public static final int BUTTON_PRIMARY_BG = R.drawable.button_primary_bg;
    public static final int BUTTON_SECONDARY_BG = R.drawable.button_secondary_bg;
    public static final int CARD_BG = R.drawable.card_bg;
    public static final int GEAR_HEADER_BG = R.drawable.gear_header_bg;
    public static final int IC_ADD_MEMBER = R.drawable.ic_add_member;
    public static final int IC_ADD_TIME = R.drawable.ic_add_time;
    public static final int IC_ARROW = R.drawable.ic_arrow;
    public static final int IC_BACK = R.drawable.ic_back;
    public static final int IC_CHECKED = R.drawable.ic_checked;
    public static final int IC_CLOSE = R.drawable.ic_close;
    public static final int IC_DELETE = R.drawable.ic_delete;
    public static final int IC_DROPDOWN = R.drawable.ic_dropdown;
    public static final int IC_EMPTY_HOST = R.drawable.ic_empty_host;
    public static final int IC_SEARCH = R.drawable.ic_search;
    public static final int IC_UNCHECKED = R.drawable.ic_unchecked;
    public static final int MEMBER_SELECTED_BG = R.drawable.member_selected_bg;
    public static final int OPTION_SELECTED_BG = R.drawable.option_selected_bg;
    public static final int PANEL_BG = R.drawable.panel_bg;
    public static final int RANGE_LABEL_BG = R.drawable.range_label_bg;
    public static final int ROW_BG = R.drawable.row_bg;
    public static final int SEARCH_BG = R.drawable.search_bg;
    /**
     * TAG_NORMAL_BG and TAG_OVERNIGHT_BG map to different R entries, so each can be restyled on
     * its own.
     */
    public static final int TAG_NORMAL_BG = R.drawable.tag_normal_bg;
    public static final int TAG_OVERNIGHT_BG = R.drawable.tag_overnight_bg;
    public static final int TIME_CHIP_BG = R.drawable.time_chip_bg;
    public static final int TIME_SECTION_BG = R.drawable.time_section_bg;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private HallDrawables() {
    }
}
