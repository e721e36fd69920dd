/*
 * Pairs a WKMsg with an int redDot value in two public, mutable fields.
 */
package com.beldalin.wukongim.message;

import com.beldalin.wukongim.entity.WKMsg;

class SavedMsg {
    public WKMsg wkMsg;
    public int redDot;

    public SavedMsg(WKMsg wkMsg, int redDot) {
        this.redDot = redDot;
        this.wkMsg = wkMsg;
    }
}
