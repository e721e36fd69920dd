package com.beldalin.wukongim.interfaces;

import com.beldalin.wukongim.entity.WKMsg;

/**
 * A stored message that changed (e.g. the server's ack gave it its id), delivered on the main thread.
 */
public interface IRefreshMsg {
    void onRefresh(WKMsg msg);
}
