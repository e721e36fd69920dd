package com.beldalin.wukongim.interfaces;

import com.beldalin.wukongim.entity.WKMsg;

import java.util.List;

/**
 * New messages received from the server, delivered on the main thread.
 */
public interface INewMsgListener {
    void newMsg(List<WKMsg> list);
}
