/*
 * Text message whose whole payload is {"content": ...}. The text lives in the inherited content
 * field, so the base class's display, search and parcel handling serve it unchanged.
 */
package com.beldalin.wukongim.msgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息 (type 1).
 */
public class WKTextContent extends WKMessageContent {
    public WKTextContent() {
        type = 1;
    }

    public WKTextContent(String content) {
        this();
        this.content = content;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // A payload without "content" decodes as "", not null.
        content = jsonObject.optString("content");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
