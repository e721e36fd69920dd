package com.chat.imgeditor.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/** How the gallery lets the user choose: one image (a tap returns it) or up to a number of them. */
public class ChooseConfig implements Parcelable {
    private final boolean singleChoose;
    private final int maxChooseCount;

    /** Several images, at most nine. */
    public ChooseConfig() {
        this(false, 9);
    }

    public ChooseConfig(boolean singleChoose, int maxChooseCount) {
        this.singleChoose = singleChoose;
        this.maxChooseCount = maxChooseCount;
    }

    public boolean isSingleChoose() {
        return singleChoose;
    }

    public int getMaxChooseCount() {
        return maxChooseCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(singleChoose ? 1 : 0);
        dest.writeInt(maxChooseCount);
    }

    public static final Creator<ChooseConfig> CREATOR = new Creator<ChooseConfig>() {
        @Override
        public ChooseConfig createFromParcel(Parcel in) {
            return new ChooseConfig(in.readInt() == 1, in.readInt());
        }

        @Override
        public ChooseConfig[] newArray(int size) {
            return new ChooseConfig[size];
        }
    };
}
