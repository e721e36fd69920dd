package com.chat.base.entity;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A message in a global search reply; payload holds the message body (text fields may carry highlight markup). */
public class GlobalMessage {
    public String message_id;
    public long message_seq;
    public String client_msg_no;
    public GlobalChannel from_channel;
    public GlobalChannel channel;
    public int content_type;
    public long timestamp;
    public Map<String, Object> payload = new HashMap<>();

    public GlobalChannel getChannel() {
        return channel;
    }

    public long getMessage_seq() {
        return message_seq;
    }

    public int getContentType() {
        return content_type;
    }

    public Map<String, Object> getPayload() {
        return payload == null ? new HashMap<>() : payload;
    }

    /** The text of a text message (HTML). */
    public String getHtmlText() {
        return getHtmlWithField("content");
    }

    public String getHtmlWithField(String field) {
        Object value = getPayload().get(field);
        return value == null ? "" : value.toString();
    }

    /** The payload decoded as the IM SDK's content of its type; null for an unknown type. */
    public WKMessageContent getMessageModel() {
        return WKIM.getInstance().getMsgManager().getMsgContentModel(new JSONObject(getPayload()));
    }
}
