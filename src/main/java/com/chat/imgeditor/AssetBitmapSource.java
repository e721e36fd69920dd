package com.chat.imgeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** An "asset:" uri; its path names the file under assets/. */
public class AssetBitmapSource implements BitmapSource {
    private final Context context;
    private final Uri uri;

    public AssetBitmapSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = uri.getPath();
        if (path.startsWith("/")) path = path.substring(1);
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
