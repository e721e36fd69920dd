package com.chat.imgeditor.gallery.model;

import android.net.Uri;

/** One device image in the gallery grid, with its check state. */
public class ImageItem {
    private final Uri uri;
    private boolean checked;

    public ImageItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }
}
