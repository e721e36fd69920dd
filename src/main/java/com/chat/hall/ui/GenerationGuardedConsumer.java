package com.chat.hall.ui;

import java.util.function.Consumer;

/** Hands an error string to its tracker together with the request generation it belongs to. */
public final class GenerationGuardedConsumer implements Consumer<String> {
    public final LatestRequestTracker owner;
    public final int generation;
    public final Consumer<String> callback;

    public GenerationGuardedConsumer(
        LatestRequestTracker owner,
        int generation,
        Consumer<String> callback) {
        this.owner = owner;
        this.generation = generation;
        this.callback = callback;
    }

    /**
     * The tracker decides whether the error is current; a superseded generation never reaches the
     * callback.
     */
    @Override public void accept(String error) {
        LatestRequestTracker.deliverString(owner, generation, callback, error);
    }
}
