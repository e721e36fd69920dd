/*
 * Tracks the loading, content, empty or error state of one history list and ignores stale replies:
 * each beginRequest hands out a new id, and succeed or fail apply only for that latest id while
 * still loading. close invalidates any outstanding id and blocks new requests.
 */
package com.chat.hall.ui;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HallReportHistoryState {
    enum Status {LOADING, CONTENT, EMPTY, ERROR}

    Status status = Status.LOADING;
    List items = Collections.emptyList();
    String errorMessage = "";
    private int requestId;
    private boolean closed;

    int beginRequest() {
        // -1 never matches, since isCurrentRequest also needs a positive id.
        if (closed) return -1;
        status = Status.LOADING;
        errorMessage = "";
        items = Collections.emptyList();
        return ++requestId;
    }

    void close() {
        closed = true;
        requestId++;
        items = Collections.emptyList();
    }

    boolean succeed(int id, List loaded) {
        if (!isCurrentRequest(id)) return false;
        // Copies loaded, so later changes by the caller don't reach the shown items; an empty
        // result means EMPTY.
        items = Collections.unmodifiableList(new ArrayList(loaded));
        status = items.isEmpty() ? Status.EMPTY : Status.CONTENT;
        return true;
    }

    boolean fail(int id, String message) {
        if (!isCurrentRequest(id)) return false;
        items = Collections.emptyList();
        status = Status.ERROR;
        // A null or blank message is replaced by the default retry text.
        errorMessage = message == null || message.trim().isEmpty() ? "加载失败，请重试" : message;
        return true;
    }

    private boolean isCurrentRequest(int id) {
        return !closed && id > 0 && id == requestId && status == Status.LOADING;
    }
}
