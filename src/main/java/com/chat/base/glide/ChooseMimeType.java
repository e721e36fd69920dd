package com.chat.base.glide;

/** What the image picker lets the user choose. */
public enum ChooseMimeType {
    img, video, all;

    public String mimeType() {
        return this == img ? "image/*" : this == video ? "video/*" : "*/*";
    }
}
