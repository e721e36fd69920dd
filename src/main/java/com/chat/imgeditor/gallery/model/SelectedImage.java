/*
 * Carries only the uri of a chosen ImageItem, without its check state, so the choice can travel in
 * an Intent. writeToParcel and the private Parcel constructor each handle that single uri and must
 * stay in step.
 */
package com.chat.imgeditor.gallery.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A chosen image as the gallery returns it under "IMAGES". */
public class SelectedImage implements Parcelable {
    private final Uri uri;

    public SelectedImage(ImageItem item) {
        this.uri = item.getUri();
    }

    private SelectedImage(Parcel in) {
        // Uri's class loader is passed so the parcel can rebuild the Uri object.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<SelectedImage> CREATOR = new Creator<SelectedImage>() {
        @Override
        public SelectedImage createFromParcel(Parcel in) {
            return new SelectedImage(in);
        }

        @Override
        public SelectedImage[] newArray(int size) {
            return new SelectedImage[size];
        }
    };
}
