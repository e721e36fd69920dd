/*
 * Holds drawable resource ids as static int constants for other classes to read, with no methods
 * and no state that changes. The first part is literal numbers under letter-and-suffix names; the
 * second part copies values out of the generated R.drawable class under the names callers use. The
 * two parts are independent: the literals stay whatever is written here, while the R-based
 * constants take whatever R holds when the module is built. Being abstract with only static
 * members, the class is read by name and cannot be instantiated with new.
 */
package app.hall.module;

import com.telsatix.jusheng.R;

/**
 * Drawable resource ids.
 */
public abstract class DrawableIds {
    /**
     * Each literal here is a constant variable in the Java sense, so the compiler copies its value
     * into every class that reads it; a changed number reaches those callers only after they are
     * recompiled too. The letters only name the slots and the values are not consecutive:
     * DRAWABLE_E is 2131231201 but DRAWABLE_F jumps to 2131231211, so no id can be computed from
     * its letter.
     */
    public static final int DRAWABLE_A = 2131231197;
    public static final int DRAWABLE_B = 2131231198;
    public static final int DRAWABLE_C = 2131231199;
    public static final int DRAWABLE_D = 2131231200;
    public static final int DRAWABLE_E = 2131231201;
    public static final int DRAWABLE_F = 2131231211;
    public static final int DRAWABLE_G = 2131231213;
    public static final int DRAWABLE_H = 2131231217;
    public static final int DRAWABLE_I = 2131231218;
    public static final int DRAWABLE_J = 2131231219;
    public static final int DRAWABLE_K = 2131231220;
    public static final int DRAWABLE_L = 2131231221;
    public static final int DRAWABLE_M = 2131231224;
    public static final int DRAWABLE_N = 2131231225;
    public static final int DRAWABLE_O = 2131231226;
    public static final int DRAWABLE_P = 2131231228;
    public static final int DRAWABLE_Q = 2131231230;
    public static final int DRAWABLE_R = 2131231231;
    public static final int DRAWABLE_S = 2131231232;
    public static final int DRAWABLE_T = 2131231233;
    public static final int DRAWABLE_U = 2131231234;
    public static final int DRAWABLE_V = 2131231235;
    public static final int DRAWABLE_W = 2131231236;
    public static final int DRAWABLE_X = 2131231237;
    public static final int DRAWABLE_Y = 2131231238;
    public static final int DRAWABLE_Z = 2131231239;
    /**
     * The lowercase run sits below the uppercase run numerically: DRAWABLE_LOWER_A is 2131231155
     * while DRAWABLE_A is 2131231197, so field order in this class is not numeric order and code
     * must not treat the list as sorted. Within the run the values rise with the letter but skip,
     * as from LOWER_C at 2131231157 to LOWER_D at 2131231159.
     */
    public static final int DRAWABLE_LOWER_A = 2131231155;
    public static final int DRAWABLE_LOWER_B = 2131231156;
    public static final int DRAWABLE_LOWER_C = 2131231157;
    public static final int DRAWABLE_LOWER_D = 2131231159;
    public static final int DRAWABLE_LOWER_E = 2131231161;
    public static final int DRAWABLE_LOWER_F = 2131231162;
    public static final int DRAWABLE_LOWER_G = 2131231163;
    public static final int DRAWABLE_LOWER_H = 2131231164;
    public static final int DRAWABLE_LOWER_I = 2131231165;
    public static final int DRAWABLE_LOWER_J = 2131231170;
    public static final int DRAWABLE_LOWER_K = 2131231171;
    public static final int DRAWABLE_LOWER_L = 2131231172;
    public static final int DRAWABLE_LOWER_M = 2131231177;
    public static final int DRAWABLE_LOWER_N = 2131231179;
    public static final int DRAWABLE_LOWER_O = 2131231185;
    public static final int DRAWABLE_LOWER_P = 2131231186;
    public static final int DRAWABLE_LOWER_Q = 2131231187;
    public static final int DRAWABLE_LOWER_R = 2131231188;
    public static final int DRAWABLE_LOWER_S = 2131231189;
    public static final int DRAWABLE_LOWER_T = 2131231190;
    public static final int DRAWABLE_LOWER_U = 2131231191;
    public static final int DRAWABLE_LOWER_V = 2131231192;
    public static final int DRAWABLE_LOWER_W = 2131231193;
    public static final int DRAWABLE_LOWER_X = 2131231194;
    public static final int DRAWABLE_LOWER_Y = 2131231195;
    public static final int DRAWABLE_LOWER_Z = 2131231196;
    /**
     * From here each uppercase letter has two slots, suffix 0 and suffix 1, kept in separate
     * numeric bands: A0 through Z0 span 2131231274 to 2131231300 and A1 through Z1 span 2131231335
     * to 2131231360. A letter's 1-id is not a fixed offset from its 0-id: A1 minus A0 is 61, but
     * F1 minus F0 is 60.
     */
    public static final int DRAWABLE_A0 = 2131231274;
    public static final int DRAWABLE_A1 = 2131231335;
    public static final int DRAWABLE_B0 = 2131231275;
    public static final int DRAWABLE_B1 = 2131231336;
    public static final int DRAWABLE_C0 = 2131231276;
    public static final int DRAWABLE_C1 = 2131231337;
    public static final int DRAWABLE_D0 = 2131231277;
    public static final int DRAWABLE_D1 = 2131231338;
    public static final int DRAWABLE_E0 = 2131231278;
    public static final int DRAWABLE_E1 = 2131231339;
    /**
     * F0 is 2131231280 after E0 at 2131231278, one of the gaps in the 0-band, even though E1 and
     * F1 sit next to each other at 2131231339 and 2131231340.
     */
    public static final int DRAWABLE_F0 = 2131231280;
    public static final int DRAWABLE_F1 = 2131231340;
    public static final int DRAWABLE_G0 = 2131231281;
    public static final int DRAWABLE_G1 = 2131231341;
    public static final int DRAWABLE_H0 = 2131231282;
    public static final int DRAWABLE_H1 = 2131231342;
    public static final int DRAWABLE_I0 = 2131231283;
    public static final int DRAWABLE_I1 = 2131231343;
    public static final int DRAWABLE_J0 = 2131231284;
    public static final int DRAWABLE_J1 = 2131231344;
    public static final int DRAWABLE_K0 = 2131231285;
    public static final int DRAWABLE_K1 = 2131231345;
    public static final int DRAWABLE_L0 = 2131231286;
    public static final int DRAWABLE_L1 = 2131231346;
    public static final int DRAWABLE_M0 = 2131231287;
    public static final int DRAWABLE_M1 = 2131231347;
    public static final int DRAWABLE_N0 = 2131231288;
    public static final int DRAWABLE_N1 = 2131231348;
    public static final int DRAWABLE_O0 = 2131231289;
    public static final int DRAWABLE_O1 = 2131231349;
    public static final int DRAWABLE_P0 = 2131231290;
    public static final int DRAWABLE_P1 = 2131231350;
    public static final int DRAWABLE_Q0 = 2131231291;
    public static final int DRAWABLE_Q1 = 2131231351;
    public static final int DRAWABLE_R0 = 2131231292;
    public static final int DRAWABLE_R1 = 2131231352;
    public static final int DRAWABLE_S0 = 2131231293;
    public static final int DRAWABLE_S1 = 2131231353;
    public static final int DRAWABLE_T0 = 2131231294;
    public static final int DRAWABLE_T1 = 2131231354;
    public static final int DRAWABLE_U0 = 2131231295;
    public static final int DRAWABLE_U1 = 2131231355;
    public static final int DRAWABLE_V0 = 2131231296;
    public static final int DRAWABLE_V1 = 2131231356;
    public static final int DRAWABLE_W0 = 2131231297;
    public static final int DRAWABLE_W1 = 2131231357;
    public static final int DRAWABLE_X0 = 2131231298;
    public static final int DRAWABLE_X1 = 2131231358;
    public static final int DRAWABLE_Y0 = 2131231299;
    public static final int DRAWABLE_Y1 = 2131231359;
    public static final int DRAWABLE_Z0 = 2131231300;
    public static final int DRAWABLE_Z1 = 2131231360;
    /**
     * Lowercase letters a through u carry three slots each, suffixes 0, 1 and 2, again in three
     * bands: LOWER_A0 is 2131231240, LOWER_A1 is 2131231301 and LOWER_A2 is 2131231361. The 2-band
     * runs without gaps, one per letter, from LOWER_A2 at 2131231361 to LOWER_U2 at 2131231381.
     */
    public static final int DRAWABLE_LOWER_A0 = 2131231240;
    public static final int DRAWABLE_LOWER_A1 = 2131231301;
    public static final int DRAWABLE_LOWER_A2 = 2131231361;
    public static final int DRAWABLE_LOWER_B0 = 2131231241;
    public static final int DRAWABLE_LOWER_B1 = 2131231302;
    public static final int DRAWABLE_LOWER_B2 = 2131231362;
    public static final int DRAWABLE_LOWER_C0 = 2131231242;
    public static final int DRAWABLE_LOWER_C1 = 2131231303;
    public static final int DRAWABLE_LOWER_C2 = 2131231363;
    public static final int DRAWABLE_LOWER_D0 = 2131231243;
    public static final int DRAWABLE_LOWER_D1 = 2131231305;
    public static final int DRAWABLE_LOWER_D2 = 2131231364;
    public static final int DRAWABLE_LOWER_E0 = 2131231244;
    public static final int DRAWABLE_LOWER_E1 = 2131231306;
    public static final int DRAWABLE_LOWER_E2 = 2131231365;
    public static final int DRAWABLE_LOWER_F0 = 2131231245;
    public static final int DRAWABLE_LOWER_F1 = 2131231309;
    public static final int DRAWABLE_LOWER_F2 = 2131231366;
    public static final int DRAWABLE_LOWER_G0 = 2131231246;
    public static final int DRAWABLE_LOWER_G1 = 2131231310;
    public static final int DRAWABLE_LOWER_G2 = 2131231367;
    public static final int DRAWABLE_LOWER_H0 = 2131231247;
    public static final int DRAWABLE_LOWER_H1 = 2131231311;
    public static final int DRAWABLE_LOWER_H2 = 2131231368;
    public static final int DRAWABLE_LOWER_I0 = 2131231248;
    public static final int DRAWABLE_LOWER_I1 = 2131231312;
    public static final int DRAWABLE_LOWER_I2 = 2131231369;
    public static final int DRAWABLE_LOWER_J0 = 2131231250;
    public static final int DRAWABLE_LOWER_J1 = 2131231313;
    public static final int DRAWABLE_LOWER_J2 = 2131231370;
    public static final int DRAWABLE_LOWER_K0 = 2131231253;
    public static final int DRAWABLE_LOWER_K1 = 2131231314;
    public static final int DRAWABLE_LOWER_K2 = 2131231371;
    public static final int DRAWABLE_LOWER_L0 = 2131231254;
    public static final int DRAWABLE_LOWER_L1 = 2131231315;
    public static final int DRAWABLE_LOWER_L2 = 2131231372;
    public static final int DRAWABLE_LOWER_M0 = 2131231257;
    public static final int DRAWABLE_LOWER_M1 = 2131231316;
    public static final int DRAWABLE_LOWER_M2 = 2131231373;
    public static final int DRAWABLE_LOWER_N0 = 2131231258;
    public static final int DRAWABLE_LOWER_N1 = 2131231317;
    public static final int DRAWABLE_LOWER_N2 = 2131231374;
    public static final int DRAWABLE_LOWER_O0 = 2131231259;
    public static final int DRAWABLE_LOWER_O1 = 2131231318;
    public static final int DRAWABLE_LOWER_O2 = 2131231375;
    public static final int DRAWABLE_LOWER_P0 = 2131231260;
    public static final int DRAWABLE_LOWER_P1 = 2131231319;
    public static final int DRAWABLE_LOWER_P2 = 2131231376;
    public static final int DRAWABLE_LOWER_Q0 = 2131231261;
    public static final int DRAWABLE_LOWER_Q1 = 2131231320;
    public static final int DRAWABLE_LOWER_Q2 = 2131231377;
    public static final int DRAWABLE_LOWER_R0 = 2131231262;
    public static final int DRAWABLE_LOWER_R1 = 2131231321;
    public static final int DRAWABLE_LOWER_R2 = 2131231378;
    public static final int DRAWABLE_LOWER_S0 = 2131231263;
    public static final int DRAWABLE_LOWER_S1 = 2131231322;
    public static final int DRAWABLE_LOWER_S2 = 2131231379;
    public static final int DRAWABLE_LOWER_T0 = 2131231265;
    public static final int DRAWABLE_LOWER_T1 = 2131231323;
    public static final int DRAWABLE_LOWER_T2 = 2131231380;
    public static final int DRAWABLE_LOWER_U0 = 2131231266;
    public static final int DRAWABLE_LOWER_U1 = 2131231325;
    public static final int DRAWABLE_LOWER_U2 = 2131231381;
    /**
     * From LOWER_V on, only suffixes 0 and 1 are defined, so code that walks the lowercase
     * suffixes letter by letter has its last suffix-2 slot at LOWER_U2.
     */
    public static final int DRAWABLE_LOWER_V0 = 2131231267;
    public static final int DRAWABLE_LOWER_V1 = 2131231326;
    public static final int DRAWABLE_LOWER_W0 = 2131231268;
    public static final int DRAWABLE_LOWER_W1 = 2131231327;
    public static final int DRAWABLE_LOWER_X0 = 2131231270;
    public static final int DRAWABLE_LOWER_X1 = 2131231328;
    public static final int DRAWABLE_LOWER_Y0 = 2131231272;
    public static final int DRAWABLE_LOWER_Y1 = 2131231330;
    /**
     * LOWER_Z0 is 2131231273 and DRAWABLE_A0 is 2131231274, so the lowercase and uppercase 0-bands
     * meet with no gap, the same way LOWER_Z at 2131231196 sits just below DRAWABLE_A at
     * 2131231197.
     */
    public static final int DRAWABLE_LOWER_Z0 = 2131231273;
    public static final int DRAWABLE_LOWER_Z1 = 2131231331;

    // Names the callers use, from aapt's R.
    public static final int CHECKED = R.drawable.checked;
    /**
     * CLOSE and close further down both read R.drawable.close, and CLOSE_ICON and closeIcon both
     * read R.drawable.close_icon, so each pair holds one value and either name works for callers.
     * Pointing one name of a pair at another resource means editing its R reference here, after
     * which the two names no longer agree.
     */
    public static final int CLOSE = R.drawable.close;
    public static final int CLOSE_ICON = R.drawable.close_icon;
    /**
     * The dark and light confirm cards are two separate resources; this class holds both ids and
     * leaves the choice between them to the caller.
     */
    public static final int CONFIRM_CARD_DARK = R.drawable.confirm_card_dark;
    public static final int CONFIRM_CARD_LIGHT = R.drawable.confirm_card_light;
    public static final int CONFIRM_CLOSE = R.drawable.confirm_close;
    public static final int SEARCH = R.drawable.search;
    /**
     * UNCHECKED, uncheckedIcon, ic_unchecked and checkboxUnchecked read four different drawables,
     * and the checked forms likewise, so similar names here do not mean the same image.
     */
    public static final int UNCHECKED = R.drawable.unchecked;
    /**
     * Every R-based constant needs its R.drawable entry to exist at build time; deleting or
     * renaming a drawable file makes this class fail to compile rather than fail at runtime.
     */
    public static final int addButtonBackground = R.drawable.add_button_background;
    public static final int addIcon = R.drawable.add_icon;
    public static final int arrowDownIcon = R.drawable.arrow_down_icon;
    /**
     * Field names follow no single style: the badge and ic_ fields copy the resource name, others
     * turn it into camelCase and the first few upper-case it, so trace a drawable's users by the
     * R.drawable name on the right.
     */
    public static final int badge_active = R.drawable.badge_active;
    public static final int badge_charm = R.drawable.badge_charm;
    public static final int badge_daily_rank = R.drawable.badge_daily_rank;
    public static final int badge_lights_out = R.drawable.badge_lights_out;
    public static final int badge_newcomer = R.drawable.badge_newcomer;
    public static final int badge_weekly_rank = R.drawable.badge_weekly_rank;
    public static final int buttonPrimaryBackground = R.drawable.button_primary_background;
    public static final int buttonSecondaryBackground = R.drawable.button_secondary_background;
    public static final int cancelButton = R.drawable.cancel_button;
    public static final int cancelButtonBackground = R.drawable.cancel_button_background;
    public static final int cardBackground = R.drawable.card_background;
    public static final int categoryRowBackground = R.drawable.category_row_background;
    public static final int checkboxChecked = R.drawable.checkbox_checked;
    public static final int checkboxUnchecked = R.drawable.checkbox_unchecked;
    public static final int checkedIcon = R.drawable.checked_icon;
    public static final int chevronIcon = R.drawable.chevron_icon;
    public static final int clearIcon = R.drawable.clear_icon;
    /**
     * Same resource as CLOSE above; removing either name leaves the drawable reachable through the
     * other.
     */
    public static final int close = R.drawable.close;
    public static final int closeIcon = R.drawable.close_icon;
    public static final int confirmBackground = R.drawable.confirm_background;
    public static final int confirmButton = R.drawable.confirm_button;
    public static final int confirmButtonBackground = R.drawable.confirm_button_background;
    /**
     * Most bubble drawables come paired with a pointer drawable of the same prefix (default,
     * leave, mention, report, task), but eventBubble has no pointer constant in this class, so
     * code that loads both for a kind must handle that case.
     */
    public static final int defaultBubble = R.drawable.default_bubble;
    public static final int defaultPointer = R.drawable.default_pointer;
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int emptyIcon = R.drawable.empty_icon;
    public static final int eventBubble = R.drawable.event_bubble;
    public static final int guildBound = R.drawable.guild_bound;
    public static final int guildUnbound = R.drawable.guild_unbound;
    public static final int highlight = R.drawable.highlight;
    public static final int ic_checked = R.drawable.ic_checked;
    public static final int ic_unchecked = R.drawable.ic_unchecked;
    public static final int iconClear = R.drawable.icon_clear;
    public static final int iconClose = R.drawable.icon_close;
    public static final int iconRadioChecked = R.drawable.icon_radio_checked;
    public static final int iconRadioUnchecked = R.drawable.icon_radio_unchecked;
    public static final int iconRedo = R.drawable.icon_redo;
    public static final int iconSearch = R.drawable.icon_search;
    public static final int iconUndo = R.drawable.icon_undo;
    public static final int inputBackground = R.drawable.input_background;
    public static final int leaveBubble = R.drawable.leave_bubble;
    public static final int leavePointer = R.drawable.leave_pointer;
    public static final int memberRowBackground = R.drawable.member_row_background;
    public static final int mentionBubble = R.drawable.mention_bubble;
    public static final int mentionPointer = R.drawable.mention_pointer;
    public static final int normalBackground = R.drawable.normal_background;
    public static final int popupBackground = R.drawable.popup_background;
    public static final int primaryButton = R.drawable.primary_button;
    public static final int primaryButtonBackground = R.drawable.primary_button_background;
    public static final int removeIcon = R.drawable.remove_icon;
    public static final int reportBubble = R.drawable.report_bubble;
    public static final int reportPanelBackground = R.drawable.report_panel_background;
    public static final int reportPointer = R.drawable.report_pointer;
    public static final int reportRowBackground = R.drawable.report_row_background;
    /**
     * The scope set is not symmetric: scopeAll and scopeMine each have an Icon variant, while
     * scopeLocked has only one constant.
     */
    public static final int scopeAll = R.drawable.scope_all;
    public static final int scopeAllIcon = R.drawable.scope_all_icon;
    public static final int scopeLocked = R.drawable.scope_locked;
    public static final int scopeMine = R.drawable.scope_mine;
    public static final int scopeMineIcon = R.drawable.scope_mine_icon;
    public static final int screenshotBoxBackground = R.drawable.screenshot_box_background;
    public static final int secondaryButtonIcon = R.drawable.secondary_button_icon;
    public static final int selectedBackground = R.drawable.selected_background;
    public static final int selectedIcon = R.drawable.selected_icon;
    public static final int selectedItem = R.drawable.selected_item;
    public static final int sheetBackground = R.drawable.sheet_background;
    public static final int sortAscending = R.drawable.sort_ascending;
    public static final int sortDescending = R.drawable.sort_descending;
    /**
     * Tabs have two separate pairs, tabActive with tabInactive and tabButtonBackground with
     * tabButtonSelectedBackground, each constant reading its own resource.
     */
    public static final int tabActive = R.drawable.tab_active;
    public static final int tabButtonBackground = R.drawable.tab_button_background;
    public static final int tabButtonSelectedBackground = R.drawable.tab_button_selected_background;
    public static final int tabInactive = R.drawable.tab_inactive;
    public static final int tagBackground = R.drawable.tag_background;
    public static final int taskBubble = R.drawable.task_bubble;
    public static final int taskPointer = R.drawable.task_pointer;
    /**
     * The three thanksPending constants read separate drawables that share one prefix; none of
     * them is repeated under another name in this class.
     */
    public static final int thanksPendingBackground = R.drawable.thanks_pending_background;
    public static final int thanksPendingFlower = R.drawable.thanks_pending_flower;
    public static final int thanksPendingLabel = R.drawable.thanks_pending_label;
    public static final int titleBarIcon = R.drawable.title_bar_icon;
    public static final int uncheckedIcon = R.drawable.unchecked_icon;
    public static final int unselectedIcon = R.drawable.unselected_icon;
}
