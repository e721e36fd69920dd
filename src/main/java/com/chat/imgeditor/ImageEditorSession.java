package com.chat.imgeditor;

import android.graphics.Bitmap;

/**
 * What the opener of IMGEditActivity hands it besides the intent: a bitmap to edit (instead of
 * "IMAGE_URI"), whether the saved image is offered for sending to a chat, and the callback told
 * of a cancel or a saved result.
 */
public class ImageEditorSession {
    public interface Callback {
        void onCancel();

        void onSaved(Bitmap bitmap, String path);
    }

    private static final ImageEditorSession INSTANCE = new ImageEditorSession();

    private Bitmap bitmap;
    private Callback callback;
    private boolean shareToChat;

    public static ImageEditorSession getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isShareToChat() {
        return shareToChat;
    }

    public void setShareToChat(boolean shareToChat) {
        this.shareToChat = shareToChat;
    }

    public void saveResult(Bitmap bitmap, String path) {
        if (callback != null) callback.onSaved(bitmap, path);
    }
}
