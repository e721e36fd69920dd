package com.chat.base.msgitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldalin.wukongim.WKIM;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telsatix.jusheng.R;

import app.chat.ui.ChatMsgItemEntity;

/**
 * Base of the chat rows, one subclass per message type (see MessageRegistry). The default row
 * is a bubble, at the end for the user's own messages and at the start for received ones, that
 * holds the view createContentView builds, filled by bindContentView. A provider with its own
 * layout overrides getLayoutId and convert.
 */
public abstract class WKChatBaseProvider extends BaseItemProvider<ChatMsgItemEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.chat_msg_row;
    }

    public abstract View createContentView(ViewGroup parentView, WKChatIteMsgFromType from);

    public abstract void bindContentView(int position, View contentView, ChatMsgItemEntity item, WKChatIteMsgFromType from);

    /** Styles the bubble of a row; providers add to it. */
    public void refreshBubble(View contentView, ChatMsgItemEntity item, WKChatIteMsgFromType from) {
    }

    protected static WKChatIteMsgFromType fromType(ChatMsgItemEntity item) {
        return TextUtils.equals(item.message.fromUID, WKIM.getInstance().getUid())
                ? WKChatIteMsgFromType.SEND : WKChatIteMsgFromType.RECEIVED;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMsgItemEntity item) {
        FrameLayout content = helper.itemView.findViewById(R.id.msgContentLayout);
        if (content == null) {
            return;
        }
        WKChatIteMsgFromType from = fromType(item);
        ((LinearLayout) helper.itemView).setGravity(from == WKChatIteMsgFromType.SEND ? Gravity.END : Gravity.START);
        content.removeAllViews();
        View contentView = createContentView(content, from);
        if (contentView != null) {
            content.addView(contentView);
        }
        bindContentView(helper.getBindingAdapterPosition(), contentView, item, from);
        refreshBubble(contentView, item, from);
    }
}
