package com.chat.base.endpoint.entity;

import android.content.Context;

/** Payload of "chat_show_chat_view": open the chat of a channel, at a message when orderSeq > 0. */
public class ShowChatEntity {
    public Context context;
    public String channelId;
    public byte channelType;
    public long tipsOrderSeq;
    public boolean isNewTask;

    public ShowChatEntity(Context context, String channelId, byte channelType, long tipsOrderSeq, boolean isNewTask) {
        this.context = context;
        this.channelId = channelId;
        this.channelType = channelType;
        this.tipsOrderSeq = tipsOrderSeq;
        this.isNewTask = isNewTask;
    }
}
