/*
 * Holds a channel's id, type, display name, remark, avatar data and receipt flag. It is Parcelable
 * so it can pass between Android components, and the parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.beldalin.wukongim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation target: a user (channelType 1) or a group (channelType 2).
 */
public class WKChannel implements Parcelable {
    public String channelID;
    public byte channelType;
    public String channelName;
    public String channelRemark;
    public String avatar;
    public String avatarCacheKey;
    public int receipt;

    public WKChannel() {
    }

    public WKChannel(String channelID, byte channelType) {
        this.channelID = channelID;
        this.channelType = channelType;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; swapping two strings
     * would silently exchange their values.
     */
    protected WKChannel(Parcel in) {
        channelID = in.readString();
        channelType = in.readByte();
        channelName = in.readString();
        channelRemark = in.readString();
        avatar = in.readString();
        avatarCacheKey = in.readString();
        receipt = in.readInt();
    }

    /**
     * Required by Parcelable. newArray only allocates, so its entries start null.
     */
    public static final Creator<WKChannel> CREATOR = new Creator<WKChannel>() {
        @Override
        public WKChannel createFromParcel(Parcel in) {
            return new WKChannel(in);
        }

        @Override
        public WKChannel[] newArray(int size) {
            return new WKChannel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelID);
        dest.writeByte(channelType);
        dest.writeString(channelName);
        dest.writeString(channelRemark);
        dest.writeString(avatar);
        dest.writeString(avatarCacheKey);
        dest.writeInt(receipt);
    }
}
