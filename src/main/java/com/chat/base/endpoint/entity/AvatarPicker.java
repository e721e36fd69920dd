/*
 * Carries what an avatar picker needs: the host activity, the current avatar bitmap, a circular
 * flag and a listener that is handed the chosen avatar as a String.
 */
package com.chat.base.endpoint.entity;

import android.graphics.Bitmap;

public class AvatarPicker {
    public interface ImageSelectListener {
        void onImageSelected(String avatar);
    }

    public Bitmap avatar;
    public boolean circular;
    public ImageSelectListener listener;
    public androidx.appcompat.app.AppCompatActivity host;

    public AvatarPicker(androidx.appcompat.app.AppCompatActivity host, Bitmap avatar, boolean circular, ImageSelectListener listener) {
        this.avatar = avatar;
        this.circular = circular;
        this.listener = listener;
        this.host = host;
    }
}
