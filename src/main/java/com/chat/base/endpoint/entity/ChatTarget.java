package com.chat.base.endpoint.entity;

import com.beldalin.wukongim.entity.WKChannel;

import java.util.List;

/**
 * What the chat chooser ("chat_show_choose_chat") reports back: the channels the user picked.
 */
public class ChatTarget {
    public interface OnChosen {
        void onChosen(List<WKChannel> list);
    }

    public final OnChosen callback;

    public ChatTarget(OnChosen callback) {
        this.callback = callback;
    }
}
