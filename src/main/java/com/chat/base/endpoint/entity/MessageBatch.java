/*
 * One or more message contents addressed to a single ChatTarget.
 */
package com.chat.base.endpoint.entity;

import com.beldalin.wukongim.msgmodel.WKMessageContent;

import java.util.ArrayList;
import java.util.List;

public class MessageBatch {
    public ChatTarget target;
    public List<WKMessageContent> messages;

    /**
     * Builds a new mutable list holding just this content; a null content becomes a null element.
     */
    public MessageBatch(ChatTarget target, WKMessageContent content) {
        this.target = target;
        this.messages = new ArrayList<>();
        messages.add(content);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through here.
     */
    public MessageBatch(ChatTarget target, List<WKMessageContent> messages) {
        this.target = target;
        this.messages = messages;
    }
}
