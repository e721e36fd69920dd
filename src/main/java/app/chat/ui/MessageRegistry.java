package app.chat.ui;

import com.chat.base.msgitem.WKChatBaseProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat row providers by message type, as the modules register them; every chat list
 * (ChatAdapter) draws a message with the provider of its type.
 */
public class MessageRegistry {
    private static final MessageRegistry instance = new MessageRegistry();
    private final Map<Integer, WKChatBaseProvider> providers = new LinkedHashMap<>();

    public static MessageRegistry getInstance() {
        return instance;
    }

    public synchronized void register(int type, WKChatBaseProvider provider) {
        providers.put(type, provider);
    }

    public void registerProvider(int type, WKChatBaseProvider provider) {
        register(type, provider);
    }

    public synchronized Map<Integer, WKChatBaseProvider> getProviders() {
        return new LinkedHashMap<>(providers);
    }
}
