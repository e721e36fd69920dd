/*
 * Keeps the result of the last completed request for a pair of keys and lets only the newest
 * request deliver. Each new request takes a fresh generation number, which goes into the callbacks
 * handed to the fetcher. deliverList and deliverString apply a result only while its generation is
 * still current, so cancel or a newer load silences older callbacks. Success stores the keys and a
 * copy of the list. An error only clears the loading flag.
 */
package com.chat.hall.ui;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Tracks only the latest asynchronous request for a pair of keys. */
final class LatestRequestTracker {
    interface RequestFetcher {
        void fetch(String firstKey,
            String secondKey,
            Consumer onSuccess,
            Consumer onError);
    }

    private String keyA;
    private String keyB;
    /**
     * Shared with onSuccess as is, so callers receive this same list instance.
     */
    private List results;
    private String pendingKeyA;
    private String pendingKeyB;
    private int generation;
    private boolean loading;

    LatestRequestTracker(String keyA, String keyB, List initialResults) {
        this.keyA = keyA;
        this.keyB = keyB;
        results = new ArrayList<>(initialResults);
    }

    void cancel() {
        // Makes outstanding callbacks stale. Clearing loading means a repeat of the pending pair
        // starts a new request.
        generation++;
        loading = false;
    }

    /**
     * Replays the stored result for the completed pair, ignores a repeat of the pending pair,
     * and otherwise starts a new request.
     */
    void load(String nextKeyA, String nextKeyB, RequestFetcher fetcher,
        Consumer<List> onSuccess, Consumer<String> onError) {
        // Matching keys, including the initial pair with initialResults, replay synchronously even
        // while another request is pending.
        if (Objects.equals(keyA, nextKeyA) && Objects.equals(keyB, nextKeyB)) {
            onSuccess.accept(results);
            return;
        }
        if (loading && Objects.equals(pendingKeyA, nextKeyA) && Objects.equals(pendingKeyB, nextKeyB)) {
            return;
        }
        final int requestGeneration = ++generation;
        pendingKeyA = nextKeyA;
        pendingKeyB = nextKeyB;
        loading = true;
        fetcher.fetch(nextKeyA,
            nextKeyB,
            new ListCallback(this, requestGeneration, nextKeyA, nextKeyB, onSuccess),
            new GenerationGuardedConsumer(this, requestGeneration, onError));
    }

    public static void deliverList(LatestRequestTracker owner, int requestGeneration,
        String nextKeyA, String nextKeyB, Consumer<List> onSuccess,
        List value) {
        owner.applyList(requestGeneration, nextKeyA, nextKeyB, onSuccess, value);
    }

    private void applyList(int requestGeneration, String nextKeyA, String nextKeyB,
        Consumer<List> onSuccess, List value) {
        // A request superseded by load or cancel ends here without changing any state.
        if (requestGeneration != generation) return;
        loading = false;
        keyA = nextKeyA;
        keyB = nextKeyB;
        results = new ArrayList<>(value);
        onSuccess.accept(results);
    }

    public static void deliverString(LatestRequestTracker owner, int requestGeneration,
        Consumer<String> onError, String value) {
        owner.applyString(requestGeneration, onError, value);
    }

    private void applyString(int requestGeneration, Consumer<String> onError, String value) {
        if (requestGeneration != generation) return;
        loading = false;
        onError.accept(value);
    }
}
