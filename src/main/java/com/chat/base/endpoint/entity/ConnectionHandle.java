/*
 * Contract for something opened and closed through two argument-less calls.
 */
package com.chat.base.endpoint.entity;

public interface ConnectionHandle {
    void open();

    void close();
}
