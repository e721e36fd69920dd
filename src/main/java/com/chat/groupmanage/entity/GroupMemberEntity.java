/*
 * Adapter item wrapping a WKChannelMember with isSetDelete and isChecked flags; getItemType
 * returns the mutable itemType field, 1 unless changed, which a multi-item adapter uses to choose
 * the row type.
 */
package com.chat.groupmanage.entity;

import com.beldalin.wukongim.entity.WKChannelMember;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupMemberEntity implements MultiItemEntity {

    public GroupMemberEntity(WKChannelMember channelMember) {
        this.channelMember = channelMember;
    }

    public WKChannelMember channelMember;

    public boolean isSetDelete;

    public boolean isChecked;

    public int itemType = 1;

    public String pying;

    @Override
    public int getItemType() {
        return itemType;
    }

}
