/*
 * Holds a search's matched messages; getMessages turns a null list into an empty one, so callers
 * can iterate without a check.
 */
package com.chat.base.entity;

import java.util.ArrayList;
import java.util.List;

/** Reply of POST search/global. */
public class GlobalSearch {
    public List<GlobalMessage> messages = new ArrayList<>();

    public List<GlobalMessage> getMessages() {
        return messages == null ? new ArrayList<>() : messages;
    }
}
