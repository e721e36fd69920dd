package app.adapter;

import com.beldalin.wukongim.entity.WKChannelMember;

/**
 * A row of ChannelMemberAdapter: one channel member.
 */
public class ChannelMemberItem {
    public WKChannelMember member;

    public ChannelMemberItem(WKChannelMember member) {
        this.member = member;
    }
}
