/*
 * Decodes the image from the uri's filesystem path with the given options, so a bounds-only
 * request returns only sizes.
 */
package com.chat.imgeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** A "file:" uri. */
public class FileBitmapSource implements BitmapSource {
    private final Uri uri;

    public FileBitmapSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }
}
