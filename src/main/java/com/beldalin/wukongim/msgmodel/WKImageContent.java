package com.beldalin.wukongim.msgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息 (type 2). localPath stays on this device; url, width and height are sent.
 */
public class WKImageContent extends WKMessageContent {
    public String localPath;
    public String url;
    public int width;
    public int height;

    public WKImageContent() {
        type = 2;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        return "[图片]";
    }

    @Override
    public String getSearchableWord() {
        return "[图片]";
    }
}
