package com.chat.base.endpoint.entity;

import app.entity.ChatPageActions;

public class ChannelRequest extends BaseRequest {
    public interface ChannelCallback {
        void onChannel(ChatPageActions channel);
    }

    public String name;
    public ChannelCallback listener;

    /**
     * iconResId and text are BaseRequest fields; name and listener belong to this class.
     */
    public ChannelRequest(String name, int iconResId, String text, ChannelCallback listener) {
        this.name = name;
        this.iconResId = iconResId;
        this.text = text;
        this.listener = listener;
    }
}
