package com.chat.base.msgitem;

/** Whether a chat row is a message the user sent or one received. */
public enum WKChatIteMsgFromType {
    SEND, RECEIVED
}
