package com.beldalin.wukongim.interfaces;

import com.beldalin.wukongim.entity.WKCMD;

/**
 * A command pushed by the server, delivered on the main thread.
 */
public interface ICMDListener {
    void onMsg(WKCMD cmd);
}
