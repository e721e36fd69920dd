package com.chat.uikit.group;

import com.beldalin.wukongim.entity.WKChannelMember;

/** A member row of a pick list: checked 0 not picked, 1 picked, 2 fixed (cannot be changed). */
public class GroupMemberEntity {
    public WKChannelMember member;
    public int checked;

    public GroupMemberEntity(WKChannelMember member) {
        this.member = member;
    }
}
