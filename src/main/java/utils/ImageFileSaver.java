package utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.res.attr.ModuleManager;

/** Writes a bitmap as a JPEG file and returns its path. */
public class ImageFileSaver {
    private static final ImageFileSaver INSTANCE = new ImageFileSaver();

    public static ImageFileSaver getInstance() {
        return INSTANCE;
    }

    /** dir null: the app's cache folder "edited". Returns null when the file cannot be written. */
    public String saveBitmap(String dir, Bitmap bitmap) {
        File folder = dir != null ? new File(dir) : new File(ModuleManager.getInstance().getContext().getCacheDir(), "edited");
        if (!folder.isDirectory() && !folder.mkdirs()) return null;
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
