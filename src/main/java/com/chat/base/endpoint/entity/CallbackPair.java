/*
 * Pairs a success listener, which receives a raw untyped List, with an error listener, which
 * receives a numeric code and a message; both references are final and fixed at construction.
 */
package com.chat.base.endpoint.entity;

import java.util.List;

public class CallbackPair {
    public interface ResultListener {
        void onResult(List list);
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public final ResultListener resultListener;
    public final ErrorListener errorListener;

    public CallbackPair(ResultListener resultListener, ErrorListener errorListener) {
        this.resultListener = resultListener;
        this.errorListener = errorListener;
    }
}
