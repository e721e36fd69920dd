/*
 * Carries a predicate that decides, for each conversation given as a raw HashMap, whether it is
 * accepted.
 */
package com.chat.base.endpoint.entity;

import java.util.HashMap;

public class FilterRequest extends BaseRequest {
    public interface FilterCallback {
        boolean accept(HashMap conversation);
    }

    public FilterCallback callback;

    public FilterRequest(FilterCallback callback) {
        this.callback = callback;
    }
}
