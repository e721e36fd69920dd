/*
 * Query holding a group id and a callback that receives the result as a raw List.
 */
package com.chat.base.endpoint.entity;

import java.util.List;

public class GroupQuery {
    public final String groupId;
    public final ResultCallback callback;

    public interface ResultCallback {
        void onResult(List groups);
    }

    /**
     * The serviceId argument is stored as groupId.
     */
    public GroupQuery(String serviceId, ResultCallback callback) {
        this.groupId = serviceId;
        this.callback = callback;
    }
}
