package com.beldalin.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Base of every message content. A content is stored and sent as the JSON of encodeMsg() plus its
 * "type"; MsgManager builds the registered subclass for a type and fills it through decodeMsg().
 */
public class WKMessageContent implements Parcelable {
    public int type;
    public String content;
    public WKReply reply;

    public WKMessageContent() {
    }

    public static final Creator<WKMessageContent> CREATOR = new Creator<WKMessageContent>() {
        @Override
        public WKMessageContent createFromParcel(Parcel in) {
            return new WKMessageContent(in);
        }

        @Override
        public WKMessageContent[] newArray(int size) {
            return new WKMessageContent[size];
        }
    };

    protected WKMessageContent(Parcel in) {
        type = in.readInt();
        content = in.readString();
        String replyId = in.readString();
        if (replyId != null) {
            reply = new WKReply();
            reply.message_id = replyId;
        }
    }

    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        return this;
    }

    public JSONObject encodeMsg() {
        return new JSONObject();
    }

    public String getDisplayContent() {
        return content;
    }

    public String getSearchableWord() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeString(reply == null ? null : reply.message_id);
    }
}
