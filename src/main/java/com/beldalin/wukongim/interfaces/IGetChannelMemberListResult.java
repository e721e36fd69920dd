package com.beldalin.wukongim.interfaces;

import com.beldalin.wukongim.entity.WKChannelMember;

import java.util.List;

/**
 * One page of channel members; more is true when the page is full, so another may follow.
 */
public interface IGetChannelMemberListResult {
    void onResult(List<WKChannelMember> list, boolean more);
}
