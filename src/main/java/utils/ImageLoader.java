package utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.chat.base.config.UrlUtils;
import com.chat.base.glide.ChooseMimeType;
import com.chat.imgeditor.IMGGalleryActivity;
import com.chat.imgeditor.gallery.model.ChooseConfig;
import com.chat.imgeditor.gallery.model.SelectedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Glide loading of pictures and avatars, and picking images from the device. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public interface PickCallback {
        void onPicked(List<PickedFile> files);

        void onCancel();
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader instance() {
        return INSTANCE;
    }

    private static boolean gone(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public void load(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        Glide.with(context).load(UrlUtils.getShowUrl(url)).into(imageView);
    }

    public void display(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    public void loadThumbnail(Context context, String uri, ImageView imageView) {
        if (gone(context)) return;
        Glide.with(context).load(uri).override(300, 300).centerCrop().into(imageView);
    }

    /** The avatar of a user (type 1) or group (type 2); cacheKey changes when the avatar does. */
    public void load(Context context, String channelId, byte channelType, String cacheKey, ImageView imageView) {
        if (gone(context)) return;
        RequestBuilder<?> request = Glide.with(context).load(avatarUrl(channelId, channelType));
        if (!TextUtils.isEmpty(cacheKey)) request = request.signature(new ObjectKey(cacheKey));
        request.into(imageView);
    }

    public void loadRounded(Context context, String url, String cacheKey, ImageView imageView, int radius) {
        if (gone(context)) return;
        RequestBuilder<?> request = Glide.with(context).load(UrlUtils.getShowUrl(url))
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius)));
        if (!TextUtils.isEmpty(cacheKey)) request = request.signature(new ObjectKey(cacheKey));
        request.into(imageView);
    }

    static String avatarUrl(String channelId, byte channelType) {
        return UrlUtils.getShowUrl((channelType == 2 ? "groups/" : "users/") + channelId + "/avatar");
    }

    /** Opens the app's gallery for images, else the system picker; the chosen files are copied to the cache dir and handed back by path. */
    public void pickImages(FragmentActivity activity, int maxCount, boolean compress, ChooseMimeType mimeType, boolean camera, PickCallback callback) {
        if (mimeType == ChooseMimeType.img) {
            pickFromGallery(activity, maxCount, callback);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType.mimeType());
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        HostFragment.attach(activity).startForResult(intent, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return;
            }
            List<Uri> uris = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            List<PickedFile> files = new ArrayList<>();
            for (Uri uri : uris) {
                PickedFile file = copyToCache(activity, uri);
                if (file != null) files.add(file);
            }
            callback.onPicked(files);
        });
    }

    /** Images only: the app's own gallery (IMGGalleryActivity), single choice when maxCount is 1. */
    private void pickFromGallery(FragmentActivity activity, int maxCount, PickCallback callback) {
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionHelper.getInstance().request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(boolean allGranted) {
                Intent intent = new Intent(activity, IMGGalleryActivity.class)
                        .putExtra("CHOOSE_MODE", new ChooseConfig(maxCount == 1, maxCount));
                HostFragment.attach(activity).startForResult(intent, (resultCode, data) -> {
                    List<SelectedImage> images = data == null ? null : data.getParcelableArrayListExtra("IMAGES");
                    if (resultCode != Activity.RESULT_OK || images == null) {
                        callback.onCancel();
                        return;
                    }
                    List<PickedFile> files = new ArrayList<>();
                    for (SelectedImage image : images) {
                        PickedFile file = copyToCache(activity, image.getUri());
                        if (file != null) files.add(file);
                    }
                    callback.onPicked(files);
                });
            }

            @Override
            public void onDenied(boolean doNotAskAgain) {
                callback.onCancel();
            }
        }, activity, "", permission);
    }

    private static PickedFile copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String mime = resolver.getType(uri);
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + (ext == null ? "" : "." + ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        return new PickedFile(out.getAbsolutePath(), mime);
    }
}
