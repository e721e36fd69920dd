package com.chat.base.msg;

import com.beldalin.wukongim.entity.WKMsg;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKTextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.chat.ui.ChatMsgItemEntity;
import app.chat.ui.MessageRegistry;
import app.entity.ChatPageActions;

/**
 * The chat list: each message is drawn by the provider registered for its type in
 * MessageRegistry, text (type 1) and unknown types by WKTextProvider; a revoked message by the
 * provider of REVOKE. The rows reach their chat page through getConversationContext.
 */
public class ChatAdapter extends BaseProviderMultiAdapter<ChatMsgItemEntity> {
    /** Placeholder type of a revoked message's row. */
    public static final int REVOKE = -5;
    private static final int TEXT = 1;
    private static final int UNKNOWN = 0;
    private final Set<Integer> types;
    private final ChatPageActions conversationContext;
    private WKMsg replyMsg;

    public ChatAdapter(ChatPageActions conversationContext) {
        super(new ArrayList<>());
        this.conversationContext = conversationContext;
        addItemProvider(new WKTextProvider(TEXT));
        addItemProvider(new WKTextProvider(UNKNOWN));
        java.util.Map<Integer, WKChatBaseProvider> providers = MessageRegistry.getInstance().getProviders();
        for (WKChatBaseProvider provider : providers.values()) {
            addItemProvider(provider);
        }
        types = providers.keySet();
    }

    @Override
    protected int getItemType(List<? extends ChatMsgItemEntity> data, int position) {
        WKMsg msg = data.get(position).message;
        if (msg.remoteExtra.revoke == 1 && types.contains(REVOKE)) {
            return REVOKE;
        }
        int type = msg.type;
        return type == TEXT || types.contains(type) ? type : UNKNOWN;
    }

    public ChatPageActions getConversationContext() {
        return conversationContext;
    }

    /** The message the next text answers (set when a revoked reply is edited again). */
    public void setReplyMsg(WKMsg msg) {
        replyMsg = msg;
    }

    public WKMsg getReplyMsg() {
        return replyMsg;
    }

    /** Puts text back into the chat's input. */
    public void setEditContent(String content) {
        conversationContext.setDraftText(content, true);
    }
}
