/*
 * Wraps a WKMsg with a pending flag, false until set.
 */
package com.chat.file;

import com.beldalin.wukongim.entity.WKMsg;

public class MessageHolder {

    WKMsg message;
    boolean pending;

    MessageHolder(WKMsg message) {
        this.message = message;
    }
}
