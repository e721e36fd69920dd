/*
 * Holds a channel and its position index, given either directly as a WKChannel or through a
 * ChatPageActions source.
 */
package com.chat.base.endpoint.entity;

import com.beldalin.wukongim.entity.WKChannel;

import app.entity.ChatPageActions;

public class ChannelHolder {
    public WKChannel channel;
    public ChatPageActions callback;
    public int index;

    public ChannelHolder(ChatPageActions channel, int index) {
        this.callback = channel;
        this.index = index;
    }

    /**
     * A non-null callback takes precedence and its channel is read on each call; otherwise the
     * stored field is returned, which stays null when the holder was built from ChatPageActions.
     */
    public WKChannel getChannel() {
        if (callback != null) return callback.getChannel();
        return channel;
    }

    public ChannelHolder(WKChannel channel, int index) {
        this.channel = channel;
        this.index = index;
    }
}
