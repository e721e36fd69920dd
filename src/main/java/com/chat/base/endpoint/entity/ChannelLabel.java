/*
 * A selectable label with an id, a name and member channels, made Parcelable so it can be passed
 * in an Intent or Bundle.
 */
package com.chat.base.endpoint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldalin.wukongim.entity.WKChannel;

import java.util.List;

public class ChannelLabel implements Parcelable {
    public String labelName;
    public boolean isSelected;
    public String labelId;
    public List<WKChannel> members;

    public ChannelLabel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (flag byte, name, id, members);
     * reordering either side corrupts the rebuilt object.
     */
    protected ChannelLabel(Parcel in) {
        isSelected = in.readByte() != 0;
        labelName = in.readString();
        labelId = in.readString();
        members = in.createTypedArrayList(WKChannel.CREATOR);
    }

    public static final Creator<ChannelLabel> CREATOR = new Creator<ChannelLabel>() {
        @Override
        public ChannelLabel createFromParcel(Parcel in) {
            return new ChannelLabel(in);
        }

        @Override
        public ChannelLabel[] newArray(int size) {
            return new ChannelLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a single byte of 1 or 0, and the reading constructor turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(labelName);
        dest.writeString(labelId);
        // Members are written in WKChannel's own Parcelable form and rebuilt through
        // WKChannel.CREATOR.
        dest.writeTypedList(members);
    }
}
