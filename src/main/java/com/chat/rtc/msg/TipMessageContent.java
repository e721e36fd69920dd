/*
 * Carries a single text string for a message whose type is -7, the same value TipMessageProvider
 * returns as its item view type. decodeMsg and encodeMsg move that text through the JSON key
 * "content", and the same text serves both search and display.
 */
package com.chat.rtc.msg;

import com.beldalin.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容消息
 */
public class TipMessageContent extends WKMessageContent {
    public TipMessageContent() {
        type = -7;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // optString returns an empty string when the key is missing.
        content = jsonObject.optString("content");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getSearchableWord() {
        return content;
    }

    @Override
    public String getDisplayContent(){
        return content;
    }
}
