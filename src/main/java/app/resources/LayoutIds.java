/*
 * Publishes int layout identifiers as static constants in two runs: two literal values under
 * ordinal names, then fields that each copy the matching R.layout entry. There are no methods or
 * mutable state, so callers just read the fields. The literals are constant expressions, so their
 * values are compiled into each caller. The R-backed fields carry whatever R.layout holds, and
 * they stop compiling if that entry is removed. Being abstract prevents direct instantiation but
 * still allows subclassing.
 */
package app.resources;

import com.telsatix.jusheng.R;

public abstract class LayoutIds {

    /**
     * This value is fixed in source and tied to no R entry. secondLayoutId sits 2 above it
     * (2130903044 − 2130903042), so the two are distinct and can both be case labels in one
     * switch.
     */
    public static final int firstLayoutId = 2130903042;

    public static final int secondLayoutId = 2130903044;

    // Names the callers use, from aapt's R.
    public static final int allGroupMemberItem = R.layout.all_group_member_item;
    /**
     * Each name is the R.layout entry's snake_case name rewritten in camelCase, with digits kept:
     * contact_list2 becomes contactList2 and item_search_user_type_one becomes
     * itemSearchUserTypeOne. The entries run in alphabetical order of name.
     */
    public static final int avatarList = R.layout.avatar_list;
    public static final int channelMemberItem = R.layout.channel_member_item;
    public static final int chatBubbleItem = R.layout.chat_bubble_item;
    public static final int chatInput = R.layout.chat_input;
    public static final int chatInputFooter = R.layout.chat_input_footer;
    public static final int chatSearch = R.layout.chat_search;
    public static final int checkBoxRow = R.layout.check_box_row;
    public static final int contactItem = R.layout.contact_item;
    public static final int contactList = R.layout.contact_list;
    public static final int contactList2 = R.layout.contact_list2;
    public static final int contactRow = R.layout.contact_row;
    public static final int formButton = R.layout.form_button;
    public static final int imageOnly = R.layout.image_only;
    public static final int imageSplit = R.layout.image_split;
    public static final int itemSearchChannel = R.layout.item_search_channel;
    public static final int itemSearchMessage = R.layout.item_search_message;
    public static final int itemSearchMessageResult = R.layout.item_search_message_result;
    public static final int itemSearchUser = R.layout.item_search_user;
    public static final int itemSearchUserTypeOne = R.layout.item_search_user_type_one;
    public static final int itemSwitchSettings = R.layout.item_switch_settings;
    public static final int loadingRefresh = R.layout.loading_refresh;
    public static final int mainTabs = R.layout.main_tabs;
    public static final int messageItem = R.layout.message_item;
    public static final int profileDetail = R.layout.profile_detail;
    public static final int progressButton = R.layout.progress_button;
    public static final int recycler = R.layout.recycler;
    public static final int recyclerOnly = R.layout.recycler_only;
    public static final int refreshDualList = R.layout.refresh_dual_list;
    public static final int refreshList = R.layout.refresh_list;
    public static final int refreshListLoading = R.layout.refresh_list_loading;
    /**
     * ViewIds declares a field with this same name, backed by R.id.searchInput instead of
     * R.layout.search_input. Code that statically imports both must qualify each with its class
     * name, or the bare name is ambiguous.
     */
    public static final int searchInput = R.layout.search_input;
    public static final int selectMemberItem = R.layout.select_member_item;
    public static final int tabsEmptyState = R.layout.tabs_empty_state;
    public static final int textRecycler = R.layout.text_recycler;
    public static final int textRecyclerItem = R.layout.text_recycler_item;
    public static final int textRow = R.layout.text_row;
    public static final int textSwitcher = R.layout.text_switcher;
    public static final int threeLabelItem = R.layout.three_label_item;
    public static final int twoLabelItem = R.layout.two_label_item;
}
