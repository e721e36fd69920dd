package com.chat.base.msg;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chat.base.msgitem.WKChatBaseProvider;
import com.chat.base.msgitem.WKTextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.chat.ui.ChatMsgItemEntity;
import app.chat.ui.MessageRegistry;

/**
 * The chat list: each message is drawn by the provider registered for its type in
 * MessageRegistry, text (type 1) and unknown types by WKTextProvider.
 */
public class ChatAdapter extends BaseProviderMultiAdapter<ChatMsgItemEntity> {
    private static final int TEXT = 1;
    private static final int UNKNOWN = 0;
    private final Set<Integer> types;

    public ChatAdapter() {
        super(new ArrayList<>());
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
        int type = data.get(position).message.type;
        return type == TEXT || types.contains(type) ? type : UNKNOWN;
    }
}
