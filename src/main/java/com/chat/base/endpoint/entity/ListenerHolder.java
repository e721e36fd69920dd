/*
 * Wraps a callback that is told either a selected status string with an online flag, or a
 * dismissal.
 */
package com.chat.base.endpoint.entity;

public class ListenerHolder {
    public interface ListenerCallback {
        void onSelected(String status, boolean online);

        void onDismiss();
    }

    public ListenerCallback listener;

    public ListenerHolder(ListenerCallback listener) {
        this.listener = listener;
    }
}
