/*
 * Binds a channel id string to a ChatPageActions instance; both fields stay public and mutable.
 */
package com.chat.base.endpoint.entity;

import app.entity.ChatPageActions;

public class ChannelBinding {
    public String channelId;
    public ChatPageActions channel;

    public ChannelBinding(String channelId, ChatPageActions channel) {
        this.channelId = channelId;
        this.channel = channel;
    }
}
