/*
 * Holds one deferred action per owner until a matching scope and token become active, then runs
 * it. runOrDefer runs the action at once when the pair is already active and otherwise stores it,
 * replacing any earlier action for that owner. activate switches the single active pair and
 * flushes every stored action that now matches. Both methods run actions only after leaving the
 * class lock.
 */
package com.chat.hall.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class PendingActionRegistry {
    /**
     * Weak keys let an owner that is garbage-collected drop its pending action without an explicit
     * cancel.
     */
    private static final Map<Object, PendingEntry> pendingActions =
            new WeakHashMap<>();
    private static String activeScope = "";
    private static String activeToken = "";

    public static synchronized void cancel(Object ownerKey) {
        pendingActions.remove(ownerKey);
    }

    public static void runOrDefer(String scope, String token, Object ownerKey,
            Runnable action) {
        if (ownerKey == null || action == null || scope == null || scope.isEmpty()
                || token == null || token.isEmpty()) return;
        boolean active;
        synchronized (PendingActionRegistry.class) {
            pendingActions.remove(ownerKey);
            active = isActive(scope, token);
            if (!active) {
                pendingActions.put(ownerKey, new PendingEntry(scope, token, action));
            }
        }
        if (active) action.run();
    }

    public static void activate(String scope, String token) {
        if (scope == null || scope.isEmpty() || token == null || token.isEmpty()
                || token.length() > 100) return;
        List<Runnable> ready = new ArrayList<>();
        synchronized (PendingActionRegistry.class) {
            // Activating the pair that is already current does nothing, so pending actions are not
            // rescanned.
            if (activeScope.equals(scope) && activeToken.equals(token)) return;
            activeScope = scope;
            activeToken = token;
            Iterator<PendingEntry> iterator = pendingActions.values().iterator();
            while (iterator.hasNext()) {
                PendingEntry entry = iterator.next();
                if (isActive(entry.scope, entry.token)) {
                    ready.add(entry.action);
                    iterator.remove();
                }
            }
        }
        for (Runnable action : ready) action.run();
    }

    public static synchronized boolean isActive(String scope, String token) {
        // An empty active token means nothing is active, which holds from class load until the
        // first activate.
        return !activeToken.isEmpty() && activeScope.equals(scope)
                && activeToken.equals(token);
    }

    private static final class PendingEntry {
        final String scope;
        final String token;
        final Runnable action;

        PendingEntry(String scope, String token, Runnable action) {
            this.scope = scope;
            this.token = token;
            this.action = action;
        }
    }
}
