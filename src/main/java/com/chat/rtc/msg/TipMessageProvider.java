/*
 * Shows tip messages, view type -7, as text painted over a rounded background. The layout comes
 * from getLayoutId rather than createContentView. All binding happens in convert, which wraps the
 * tip text of the TipMessageContent in a RoundedBackgroundSpan filled with the tipBackground
 * colour, while bindContentView does nothing. Rows are matched to this provider by the same -7
 * value that TipMessageContent assigns as its type.
 */
package com.chat.rtc.msg;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.base.ui.components.RoundedBackgroundSpan;
import com.chat.rtc.ColorRes;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;

import app.chat.ui.ChatMsgItemEntity;

import utils.DisplayUtils;

/**
 * 提示消息
 */
public class TipMessageProvider extends WKChatBaseProvider {


    @Override
    public int getItemViewType() {
        return -7;
    }

    @Override
    public View createContentView(ViewGroup viewGroup, WKChatIteMsgFromType iMsgItemViewType) {
        return null;
    }

    @Override
    public int getLayoutId() {
        // This layout is the provider's whole item view.
        return LayoutRes.tipMessage;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ChatMsgItemEntity uiChatMessageItemEntity) {
        super.convert(baseViewHolder, uiChatMessageItemEntity);
        // The cast expects tip content, and any other content type throws ClassCastException.
        // After decodeMsg the text is an empty string rather than null when the key is missing.
        TipMessageContent messageContent = (TipMessageContent) uiChatMessageItemEntity.message.baseContentMsgModel;

        TextView tvContent = baseViewHolder.getView(IdRes.contentTv);
        tvContent.setShadowLayer(DisplayUtils.dp2px(5), 0, 0, Color.TRANSPARENT);

        SpannableString spannableString = new SpannableString(messageContent.content);
        // The span takes the tipBackground colour plus 5dp and 10dp values, converted to pixels
        // with dp2px.
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(ContextCompat.getColor(context, ColorRes.tipBackground), DisplayUtils.dp2px(5), DisplayUtils.dp2px(10));
        // The range runs from 0 to the full text length, so the whole tip gets one background. A
        // flags value of 0 is passed.
        spannableString.setSpan(span, 0, messageContent.content.length(), 0);
        tvContent.setText(spannableString);
    }

    @Override
    public void bindContentView(int i, View view, ChatMsgItemEntity uiChatMessageItemEntity, WKChatIteMsgFromType iMsgItemViewType) {

    }
}
