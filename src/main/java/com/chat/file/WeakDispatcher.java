package com.chat.file;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.BiConsumer;

final class WeakDispatcher {

    private final WeakReference target;

    WeakDispatcher(Object target) {
        this.target = new WeakReference(target);
    }

    // The target is released after the first non-empty dispatch, so it is delivered at most once.
    boolean dispatch(List messages, BiConsumer consumer) {
        // An empty list leaves the target held, so a later non-empty call can still deliver.
        if (messages.isEmpty()) {
            return false;
        }
        Object value = this.target.get();
        // Cleared even when already collected, so later calls return false.
        this.target.clear();
        if (value == null) {
            return false;
        }
        for (Object message : messages) {
            consumer.accept(value, message);
        }
        return true;
    }
}
