/*
 * Queries MediaStore off the main thread and groups the image uris into an insertion-ordered map:
 * the ALL list first, then one list per bucket name. The result is handed back on the main thread,
 * unless the activity is finishing or destroyed by then. ITEMS gives each gallery activity one
 * ImageItem per uri, shared by every task run for that activity. It is guarded by locking the
 * outer map.
 */
package com.chat.imgeditor;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.chat.imgeditor.gallery.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads the device images from MediaStore, newest first. Without a folder it hands the gallery
 * every folder ("所有图片" first, then each bucket) through onFoldersLoaded; with a folder, that
 * folder's images through onImagesLoaded. An image keeps one ImageItem per gallery screen, so its
 * check state survives folder switches.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Map<String, List<ImageItem>>> {
    public static final String ALL = "所有图片";
    /**
     * Keys are held weakly, so an activity's entry can be dropped once nothing else refers to that
     * activity; a new gallery screen starts with fresh, unchecked items.
     */
    private static final Map<IMGGalleryActivity, Map<Uri, ImageItem>> ITEMS = new WeakHashMap<>();

    private final IMGGalleryActivity activity;
    private final String folder;

    public ImageLoadTask(IMGGalleryActivity activity) {
        this(activity, null);
    }

    public ImageLoadTask(IMGGalleryActivity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    protected Map<String, List<ImageItem>> doInBackground(Void... voids) {
        Map<Uri, ImageItem> known;
        // All reads and writes of ITEMS and its inner maps go through this same lock.
        synchronized (ITEMS) {
            known = ITEMS.get(activity);
            if (known == null) {
                known = new HashMap<>();
                ITEMS.put(activity, known);
            }
        }
        // Insertion order puts ALL first, then buckets in the order they first appear, which is
        // the bucket of the newest image first, because rows come sorted by DATE_ADDED descending.
        Map<String, List<ImageItem>> folders = new LinkedHashMap<>();
        List<ImageItem> all = new ArrayList<>();
        folders.put(ALL, all);
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // With no cursor the result is only ALL with an empty list.
            if (cursor == null) return folders;
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                // The content uri is built from the row id and is the key under which the
                // ImageItem is reused.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
                ImageItem item;
                synchronized (ITEMS) {
                    item = known.get(uri);
                    if (item == null) {
                        item = new ImageItem(uri);
                        known.put(uri, item);
                    }
                }
                // Every image goes into ALL, including images whose bucket name is null; those
                // appear nowhere else.
                all.add(item);
                String bucket = cursor.getString(bucketColumn);
                if (bucket == null) continue;
                List<ImageItem> list = folders.get(bucket);
                if (list == null) {
                    list = new ArrayList<>();
                    folders.put(bucket, list);
                }
                list.add(item);
            }
        } catch (SecurityException e) {
            // No permission to read images: the grid stays empty.
        }
        return folders;
    }

    @Override
    protected void onPostExecute(Map<String, List<ImageItem>> folders) {
        // If the screen is going away, the result is dropped and no callback runs.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (folder == null) {
            activity.onFoldersLoaded(folders);
        } else {
            // A folder name missing from this query yields an empty list instead of null.
            List<ImageItem> list = folders.get(folder);
            activity.onImagesLoaded(list != null ? list : new ArrayList<>());
        }
    }
}
