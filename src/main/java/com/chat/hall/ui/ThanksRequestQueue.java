package com.chat.hall.ui;

import com.chat.hall.data.HallThanks;
import com.chat.hall.service.ServiceError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * One thanks list read at a time: listeners that come while a read is out wait for its answer.
 * cancelPending drops the waiting listeners (the read's answer then goes nowhere).
 */
final class ThanksRequestQueue {
    interface Listener {
        void onSuccess(HallThanks.ListResponse response);

        void onFailure(ServiceError error);
    }

    private final List<Listener> waiting = new ArrayList<>();
    private boolean inFlight;
    private int generation;

    void enqueue(Consumer<Listener> request, Listener listener) {
        waiting.add(listener);
        if (inFlight) return;
        inFlight = true;
        int sent = generation;
        request.accept(new Listener() {
            @Override
            public void onSuccess(HallThanks.ListResponse response) {
                for (Listener each : take(sent)) each.onSuccess(response);
            }

            @Override
            public void onFailure(ServiceError error) {
                for (Listener each : take(sent)) each.onFailure(error);
            }
        });
    }

    private List<Listener> take(int sent) {
        if (sent != generation) return new ArrayList<>();
        inFlight = false;
        List<Listener> listeners = new ArrayList<>(waiting);
        waiting.clear();
        return listeners;
    }

    void cancelPending() {
        generation++;
        inFlight = false;
        waiting.clear();
    }

    void reset() {
        cancelPending();
    }
}
