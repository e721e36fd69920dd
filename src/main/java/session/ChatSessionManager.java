/*
 * Keeps one process-wide list of registered chat sessions so that logout can close every one still
 * open.
 */
package session;

import com.chat.base.endpoint.entity.ChatSession;

import java.util.ArrayList;
import java.util.List;

/** The chat sessions open in the app; logout closes them all. */
public class ChatSessionManager {
    private static final ChatSessionManager INSTANCE = new ChatSessionManager();
    private final List<ChatSession> sessions = new ArrayList<>();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(ChatSession session) {
        sessions.add(session);
    }

    public void logout() {
        List<ChatSession> open;
        // Copy and clear happen under the lock, and the closes run outside it. A session added
        // after the clear stays for the next logout.
        synchronized (this) {
            open = new ArrayList<>(sessions);
            sessions.clear();
        }
        for (ChatSession session : open) {
            if (session.isOpen()) {
                session.close();
            }
        }
    }
}
