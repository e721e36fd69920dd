/*
 * Holds thirteen drawables as int constants, each equal to the R.drawable entry whose snake-case
 * name it mirrors, such as ownerTagBg for owner_tag_bg. The private constructor leaves only the
 * static fields.
 */
package app.resources;

import com.telsatix.jusheng.R;

/** Drawables used in this package, from aapt's R. */
public final class DrawableIds {
    public static final int addMemberIcon = R.drawable.add_member_icon;
    /**
     * The seven decorationIcon fields are listed alphabetically, not from first to seventh, so
     * their order here says nothing about their numbering.
     */
    public static final int decorationIconFifth = R.drawable.decoration_icon_fifth;
    public static final int decorationIconFirst = R.drawable.decoration_icon_first;
    public static final int decorationIconFourth = R.drawable.decoration_icon_fourth;
    public static final int decorationIconSecond = R.drawable.decoration_icon_second;
    public static final int decorationIconSeventh = R.drawable.decoration_icon_seventh;
    public static final int decorationIconSixth = R.drawable.decoration_icon_sixth;
    public static final int decorationIconThird = R.drawable.decoration_icon_third;
    public static final int deleteMemberIcon = R.drawable.delete_member_icon;
    public static final int guestTagBg = R.drawable.guest_tag_bg;
    public static final int managerTagBg = R.drawable.manager_tag_bg;
    public static final int ownerTagBg = R.drawable.owner_tag_bg;
    public static final int titleRightButton = R.drawable.title_right_button;

    private DrawableIds() {
    }
}
