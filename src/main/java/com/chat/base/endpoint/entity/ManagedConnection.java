package com.chat.base.endpoint.entity;

/**
 * Same open and close shape as ConnectionHandle, but a separate type.
 */
public interface ManagedConnection {
    void open();

    void close();
}
