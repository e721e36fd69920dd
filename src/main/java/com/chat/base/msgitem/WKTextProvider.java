/*
 * One class serves two view types. The type passed in is what getItemViewType reports, so the chat
 * adapter can register it once for text and again for unknown messages.
 */
package com.chat.base.msgitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsatix.jusheng.R;

import app.chat.ui.ChatMsgItemEntity;

/**
 * Row of a text message (type 1); also draws messages of a type no provider is registered for,
 * by their display text.
 */
public class WKTextProvider extends WKChatBaseProvider {
    private final int type;

    public WKTextProvider(int type) {
        this.type = type;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public View createContentView(ViewGroup parentView, WKChatIteMsgFromType from) {
        TextView textView = new TextView(parentView.getContext());
        textView.setTextSize(15);
        return textView;
    }

    @Override
    public void bindContentView(int position, View contentView, ChatMsgItemEntity item, WKChatIteMsgFromType from) {
        // With no content model or empty display text, the row falls back to the chat_unknown_msg
        // string, so it is not left blank.
        String text = item.message.baseContentMsgModel == null ? null : item.message.baseContentMsgModel.getDisplayContent();
        ((TextView) contentView).setText(text == null || text.isEmpty() ? context.getString(R.string.chat_unknown_msg) : text);
    }
}
