/*
 * Shares one asynchronous fetch among every subscriber that arrives while it is in flight. The
 * first subscribe starts the fetch, later ones only join its listener list, and the result or
 * error is delivered to all of them once. A generation counter lets invalidate discard the outcome
 * of a fetch started before it, while reset only detaches the pending batch, so the next subscribe
 * starts a new fetch.
 */
package com.chat.hall.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RequestCoalescer {
    private final class PendingBatch {
        final int batchGeneration;
        final List<BatchCallback> listeners = new ArrayList<BatchCallback>();
        /**
         * Set by the first completion, so a fetcher that calls back twice, or calls both success
         * and error, reaches the listeners only once.
         */
        boolean flushed;

        PendingBatch(int generation) {
            this.batchGeneration = generation;
        }
    }

    private int generation;
    private PendingBatch pending;

    /** Callback interface for work functions. */
    interface BatchCallback {
        void onSuccess(Object data);

        void onError(Object error);
    }

    /** Asynchronous work function. */
    interface BatchFetcher {
        void fetch(BatchCallback callback);
    }

    /** Subscribe to batch work. If there is a pending batch, appends. If not, creates a new one. */
    void subscribe(BatchFetcher fetcher, BatchCallback callback) {
        PendingBatch currentBatch = pending;
        if (currentBatch != null) {
            currentBatch.listeners.add(callback);
            return;
        }

        final PendingBatch newBatch = new PendingBatch(generation);
        newBatch.listeners.add(callback);
        pending = newBatch;
        // pending is set before fetch runs, so a fetcher that calls back synchronously drains this
        // same batch and clears it.
        fetcher.fetch(new BatchCallback() {
            @Override
            public void onSuccess(Object result) {
                for (BatchCallback listener : drainBatch(newBatch)) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Object error) {
                for (BatchCallback listener : drainBatch(newBatch)) {
                    listener.onError(error);
                }
            }
        });
    }

    private List<BatchCallback> drainBatch(PendingBatch batch) {
        if (batch.flushed) return Collections.emptyList();
        batch.flushed = true;
        // Clears pending only while it is still this batch, so a newer batch started after reset
        // or invalidate is not lost.
        if (pending == batch) pending = null;
        List<BatchCallback> result = batch.batchGeneration == generation
                ? new ArrayList<BatchCallback>(batch.listeners)
                : Collections.<BatchCallback>emptyList();
        batch.listeners.clear();
        return result;
    }

    /** Increments generation, invalidating any in-flight batch results. */
    void invalidate() {
        generation++;
        pending = null;
    }

    /** Resets pending state. */
    void reset() {
        pending = null;
    }
}
