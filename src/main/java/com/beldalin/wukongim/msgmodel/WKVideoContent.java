/*
 * Carries a video message. decodeMsg and encodeMsg map the remote url, cover, pixel size, duration
 * in seconds and byte size to and from the payload. The parcel methods copy all eight fields,
 * local paths included, after the base class's own. writeToParcel and the parcel constructor must
 * list the fields in the same order with matching int and long calls, or every later field reads
 * shifted.
 */
package com.beldalin.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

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
        // Every instance carries type 5, whether built for sending or for decoding.
        type = 5;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // Missing keys default to "" or 0 instead of throwing, so older or partial payloads still
        // decode.
        url = jsonObject.optString("url");
        cover = jsonObject.optString("cover");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        second = jsonObject.optInt("second");
        // size is read as a long so byte counts above the int range survive.
        size = jsonObject.optLong("size");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null url or cover drops that key, since put with a null value removes the mapping.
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
        // The list and search show a fixed label for videos instead of the url.
        return "[视频]";
    }

    @Override
    public String getSearchableWord() {
        return "[视频]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localPath);
        dest.writeString(url);
        dest.writeString(coverLocalPath);
        dest.writeString(cover);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(second);
        // This writeLong pairs with readLong in the constructor below; mixing int and long here
        // would misalign the parcel.
        dest.writeLong(size);
    }

    protected WKVideoContent(Parcel in) {
        super(in);
        localPath = in.readString();
        url = in.readString();
        coverLocalPath = in.readString();
        cover = in.readString();
        width = in.readInt();
        height = in.readInt();
        second = in.readInt();
        size = in.readLong();
    }

    public static final Parcelable.Creator<WKVideoContent> CREATOR = new Parcelable.Creator<WKVideoContent>() {
        @Override
        public WKVideoContent createFromParcel(Parcel in) {
            return new WKVideoContent(in);
        }

        @Override
        public WKVideoContent[] newArray(int size) {
            return new WKVideoContent[size];
        }
    };
}
