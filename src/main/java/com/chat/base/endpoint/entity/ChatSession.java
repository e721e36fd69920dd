/*
 * Session contract reporting channel membership and open state; close declares no checked
 * exception, so try-with-resources needs no catch.
 */
package com.chat.base.endpoint.entity;

public interface ChatSession extends AutoCloseable {

    boolean contains(String channelId);

    boolean isOpen();

    @Override
    void close();
}
