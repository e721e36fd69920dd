/*
 * Carries an image message's remote address and pixel size. decodeMsg fills them from a received
 * payload and encodeMsg writes them back out. The parcel methods copy every field, the local path
 * included, so the content can pass between Android components. The base class writes its own
 * fields first, so the parcel constructor must read in that same order.
 */
package com.beldalin.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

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
        // Setting type here means every instance, whether built for sending or for decoding,
        // carries the image kind.
        type = 2;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // The opt getters never throw: a missing "url" gives "" and a missing size gives 0, so a
        // partial payload still decodes.
        url = jsonObject.optString("url");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null url leaves the key out, because put with a null value removes the mapping.
            jsonObject.put("url", url);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        // Lists and search show a fixed label for images, never the address.
        return "[图片]";
    }

    @Override
    public String getSearchableWord() {
        return "[图片]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localPath);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected WKImageContent(Parcel in) {
        super(in);
        // Reads must mirror writeToParcel exactly (base fields, then localPath, url, width,
        // height), or every later field comes back shifted.
        localPath = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Parcelable.Creator<WKImageContent> CREATOR = new Parcelable.Creator<WKImageContent>() {
        @Override
        public WKImageContent createFromParcel(Parcel in) {
            return new WKImageContent(in);
        }

        @Override
        public WKImageContent[] newArray(int size) {
            return new WKImageContent[size];
        }
    };
}
