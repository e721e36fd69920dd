package com.beldalin.wukongim.interfaces;

import com.beldalin.wukongim.entity.WKChannel;

/**
 * A channel (and a group's members) stored from the IM server's answer, delivered on the main
 * thread; isEnd is true when the answer is complete.
 */
public interface IRefreshChannel {
    void onRefreshChannel(WKChannel channel, boolean isEnd);
}
