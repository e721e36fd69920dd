package com.beldalin.wukongim.msgmodel;

/**
 * The message a content replies to; travels as "reply": {"message_id": ...} in the payload.
 */
public class WKReply {
    public String message_id;
}
