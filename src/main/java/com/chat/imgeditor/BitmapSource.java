package com.chat.imgeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Where the editor reads its image from. With inJustDecodeBounds only the options are filled. */
public interface BitmapSource {
    Bitmap decode(BitmapFactory.Options options);
}
