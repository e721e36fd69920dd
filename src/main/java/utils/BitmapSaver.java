/*
 * Writes a bitmap as JPEG at quality 95 into either the shared gallery, through MediaStore, or the
 * app's external pictures folder, then passes the resulting uri to the caller. Any exception on
 * either path becomes a null uri, and a half-made gallery entry is deleted first. The callback
 * runs on the calling thread once the write has finished.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves a bitmap into the device gallery (MediaStore Pictures) as JPEG.
 */
public class BitmapSaver {
    public interface Callback {
        void onSaved(Uri uri);
    }

    private static final BitmapSaver INSTANCE = new BitmapSaver();

    public static BitmapSaver getInstance() {
        return INSTANCE;
    }

    /**
     * @param toGallery true: into the shared Pictures collection; false: into the app's own
     *                  pictures folder.
     * @param callback  told the saved uri, or null when saving failed; may be null.
     */
    public void saveBitmap(Context context, Bitmap bitmap, boolean toGallery, Callback callback) {
        // The name is the same on both paths; only the millisecond timestamp tells saves apart.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        Uri uri = null;
        try {
            if (toGallery) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH exists only from Android 10 (Q), so older versions insert the row
                // without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                }
                // insert may return null. Nothing is then written, no exception is raised, and the
                // callback gets null.
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                }
            } else {
                // A folder from getExternalFilesDir belongs to the app and needs no storage
                // permission.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            // Only a gallery row needs removing; a partial file in the app folder is left in
            // place. A failing delete is ignored so that the callback still runs.
            if (toGallery && uri != null) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            uri = null;
        }
        if (callback != null) {
            callback.onSaved(uri);
        }
    }
}
