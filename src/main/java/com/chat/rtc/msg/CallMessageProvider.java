/*
 * Renders a call-record chat message as a bubble holding a call icon and a result text, and starts
 * a new one-to-one call when that bubble is tapped. createContentView inflates the layout,
 * bindContentView fills it from the message's CallRecordContent, and refreshBubble restyles only
 * the bubble. Whether the message was received or sent decides alignment, tint colour, icon
 * position and icon margins. The wording comes from CallTextUtils, and a tap hands the
 * conversation context and the record's callType to the "wk_p2p_call" endpoint.
 */
package com.chat.rtc.msg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.chat.base.endpoint.entity.ChannelHolder;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.base.views.BubbleLayout;
import com.chat.rtc.ColorRes;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;

import java.util.Objects;

import endpoint.EndpointManager;

import app.chat.ui.ChatMsgItemEntity;

import utils.DisplayUtils;

public class CallMessageProvider extends WKChatBaseProvider {
    private void startP2PCall(CallRecordContent content, View view) {
        // requireNonNull throws if the provider is not attached to an adapter, and the cast
        // expects that adapter to be a ChatAdapter. Passing the record's callType lets the
        // endpoint start the same kind of call again.
        EndpointManager.getInstance().invoke("wk_p2p_call", new ChannelHolder(((ChatAdapter) Objects.requireNonNull(getAdapter())).getConversationContext(), content.callType));
    }

    @Override
    public int getItemViewType() {
        // The chat adapter uses this value to route items to this provider.
        return 9989;
    }

    @Override
    public View createContentView(ViewGroup viewGroup, WKChatIteMsgFromType iMsgItemViewType) {
        // attachToRoot is false, so the adapter decides where the inflated view is added.
        return LayoutInflater.from(getContext()).inflate(LayoutRes.callMessage, viewGroup, false);
    }

    @Override
    public void refreshBubble(View view, ChatMsgItemEntity uiChatMessageItemEntity, WKChatIteMsgFromType iMsgItemViewType) {
        // The bubble style is recomputed here from the previous and next messages because it
        // depends on those neighbours.
        super.refreshBubble(view, uiChatMessageItemEntity, iMsgItemViewType);
        BubbleLayout bubble = view.findViewById(IdRes.bubbleLayout);
        bubble.setBubbleStyle(getBubbleType(uiChatMessageItemEntity.previousMsg, uiChatMessageItemEntity.message, uiChatMessageItemEntity.nextMsg), iMsgItemViewType, uiChatMessageItemEntity.message.type);
    }

    @Override
    public void bindContentView(int i, View view, ChatMsgItemEntity uiChatMessageItemEntity, WKChatIteMsgFromType iMsgItemViewType) {
        LinearLayout msgLay = view.findViewById(IdRes.msgLayout);
        BubbleLayout bubble = view.findViewById(IdRes.bubbleLayout);
        AppCompatImageView ivCallIcon = view.findViewById(IdRes.callIconIv);
        TextView tvText = view.findViewById(IdRes.contentTv);
        // The cast expects call-record content; any other content type throws ClassCastException
        // here.
        CallRecordContent content = (CallRecordContent) uiChatMessageItemEntity.message.baseContentMsgModel;
        boolean received = iMsgItemViewType == WKChatIteMsgFromType.RECEIVED;

        // Received calls align to the start and sent calls to the end. The icon tint and the text
        // colour always use the same colour resource for a side.
        if (iMsgItemViewType == WKChatIteMsgFromType.RECEIVED) {
            msgLay.setGravity(GravityCompat.START);
            theme.ColorRes.setImageTint(getContext(), ivCallIcon, ColorRes.receivedCallColor);
            tvText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.receivedCallColor));
        } else {
            msgLay.setGravity(GravityCompat.END);
            tvText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.sentCallColor));
            theme.ColorRes.setImageTint(getContext(), ivCallIcon, ColorRes.sentCallColor);
        }

        ivCallIcon.setImageResource(CallTextUtils.getCallIcon(content.callType));
        // Views are recycled, so the icon is removed and re-added on every bind. Index 0 puts it
        // before the text for received calls, and indexOfChild(tvText) + 1 puts it right after the
        // text for sent calls. For example, a sent call with children [icon, text] becomes [text]
        // after removal, the text sits at index 0, and the icon is added at 1, giving [text,
        // icon].
        LinearLayout sendingLay = view.findViewById(IdRes.contentLayout);
        sendingLay.removeView(ivCallIcon);
        sendingLay.addView(ivCallIcon, received ? 0 : sendingLay.indexOfChild(tvText) + 1);

        // The 6dp gap always sits between icon and text: it is an end margin when the icon leads
        // and a start margin when it trails. The other margin is reset to 0 so a recycled view
        // does not keep the previous side's spacing.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivCallIcon.getLayoutParams();
        iconParams.setMarginStart(received ? 0 : DisplayUtils.dp2px(6));
        iconParams.setMarginEnd(received ? DisplayUtils.dp2px(6) : 0);
        ivCallIcon.setLayoutParams(iconParams);

        // This uses the same style computation as refreshBubble, so a freshly bound view matches a
        // refreshed one.
        bubble.setBubbleStyle(getBubbleType(uiChatMessageItemEntity.previousMsg, uiChatMessageItemEntity.message, uiChatMessageItemEntity.nextMsg), iMsgItemViewType, uiChatMessageItemEntity.message.type);
        // The received flag changes the wording only for declined and busy results.
        tvText.setText(CallTextUtils.buildResultText(getContext(), content, received));
        setupBubble(bubble, uiChatMessageItemEntity);

        // The listener captures this bind's content, and each rebind replaces it, so a recycled
        // view uses the current record's call type.
        bubble.setOnClickListener(v -> startP2PCall(content, v));
    }
}
