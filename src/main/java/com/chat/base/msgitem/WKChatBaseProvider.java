package com.chat.base.msgitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKMsg;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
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
        markHost((LinearLayout) helper.itemView, item.message, from);
        content.removeAllViews();
        View contentView = createContentView(content, from);
        if (contentView != null) {
            content.addView(contentView);
        }
        bindContentView(helper.getBindingAdapterPosition(), contentView, item, from);
        refreshBubble(contentView, item, from);
    }
    /**
     * A received group message from one of the hall's current hosts ("hall_chat_host_uids") gets
     * a "主持" mark above its bubble.
     */
    private static void markHost(LinearLayout row, WKMsg msg, WKChatIteMsgFromType from) {
        View old = row.findViewWithTag("hall-host-mark");
        if (old != null) row.removeView(old);
        if (msg.channelType != 2 || from != WKChatIteMsgFromType.RECEIVED) return;
        Object hosts = endpoint.EndpointManager.getInstance().invoke("hall_chat_host_uids", msg.channelID);
        if (!(hosts instanceof java.util.List) || !((java.util.List<?>) hosts).contains(msg.fromUID)) return;
        android.widget.TextView mark = new android.widget.TextView(row.getContext());
        mark.setTag("hall-host-mark");
        mark.setText("主持");
        mark.setTextSize(11);
        mark.setTextColor(0xFFFFFFFF);
        mark.setBackgroundColor(0xFF9D26FF);
        mark.setPadding(12, 2, 12, 2);
        row.addView(mark, 0);
    }

    /**
     * Where a message sits in a run of messages from one sender: 0 alone, 1 first, 2 inside,
     * 3 last. The bubble's corners follow it.
     */
    public int getBubbleType(WKMsg previous, WKMsg msg, WKMsg next) {
        boolean withPrevious = previous != null && TextUtils.equals(previous.fromUID, msg.fromUID);
        boolean withNext = next != null && TextUtils.equals(next.fromUID, msg.fromUID);
        if (withPrevious && withNext) return 2;
        if (withNext) return 1;
        if (withPrevious) return 3;
        return 0;
    }

    /** A long press on the bubble counts as one on its row (the chat's message menu). */
    public void setupBubble(View bubble, ChatMsgItemEntity item) {
        BaseProviderMultiAdapter<ChatMsgItemEntity> adapter = getAdapter();
        if (adapter == null) return;
        bubble.setOnLongClickListener(v -> adapter.getOnItemLongClickListener() != null
                && adapter.getOnItemLongClickListener().onItemLongClick(adapter, v, adapter.getItemPosition(item)));
    }
}
