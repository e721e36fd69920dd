/*
 * Pairs a name with a ChatPageActions instance in two public, mutable fields.
 */
package com.chat.base.endpoint.entity;

import app.entity.ChatPageActions;

public class ChannelEntry {

    public String name;
    public ChatPageActions channel;

    public ChannelEntry(String name, ChatPageActions channel) {
        this.name = name;
        this.channel = channel;
    }


}
