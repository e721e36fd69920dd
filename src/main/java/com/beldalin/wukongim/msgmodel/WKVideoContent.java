package com.beldalin.wukongim.msgmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息 (type 5). The local paths stay on this device; the rest is sent.
 */
public class WKVideoContent extends WKMessageContent {
    public String localPath;
    public String url;
    public String coverLocalPath;
    public String cover;
    public int width;
    public int height;
    public int second;
    public long size;

    public WKVideoContent() {
        type = 5;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        cover = jsonObject.optString("cover");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        second = jsonObject.optInt("second");
        size = jsonObject.optLong("size");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("cover", cover);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("second", second);
            jsonObject.put("size", size);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        return "[视频]";
    }

    @Override
    public String getSearchableWord() {
        return "[视频]";
    }
}
