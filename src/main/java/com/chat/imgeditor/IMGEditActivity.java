/*
 * Runs an image editor screen. It loads the source bitmap, forwards toolbar callbacks to editView,
 * and handles the edited result. The source is taken once from the shared ImageEditorSession, or
 * else decoded and downsampled from a file or asset URI in the intent. On save, the result is
 * written to a file. When the session requests sharing, a sheet offers sending to chats or saving
 * to the gallery. Otherwise the file URI is returned as the activity result and recorded in the
 * session.
 */
package com.chat.imgeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chat.base.endpoint.entity.ChatTarget;
import com.chat.base.endpoint.entity.MessageBatch;
import com.chat.base.entity.BottomSheetItem;
import com.chat.imgeditor.core.EditConfig;
import com.chat.imgeditor.core.IMGMode;
import com.google.android.material.snackbar.Snackbar;
import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.msgmodel.WKImageContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import endpoint.EndpointManager;

import utils.DialogHelper;
import utils.BitmapSaver;
import utils.BitmapSizing;
import utils.ImageFileSaver;
import utils.ListUtils;
import utils.ToastHelper;

public class IMGEditActivity extends BaseImageEditActivity {
    private static void onSnackbarAction(View view) {
    }

    /**
     * The chooser's list is cast to WKChannel, and the same content is sent to each channel. A
     * null or empty selection sends nothing and leaves the activity open.
     */
    private void sendToChannels(WKImageContent content, List list) {
        if (ListUtils.isNotEmpty(list)) {
            for (WKChannel channel : (List<WKChannel>) list) {
                WKIM.getInstance().getMsgManager().send(content, channel);
            }
            // Snackbar.make accepts a custom duration in milliseconds, here 1000.
            Snackbar.make((ViewGroup) findViewById(android.R.id.content).getRootView(), getString(StringRes.gallerySent), 1000).setAction("", new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onSnackbarAction(view);
                }
            }).show();
            finish();
        }
    }

    private void sendToChat(final String localPath, final Bitmap bitmap) {
        final WKImageContent content = new WKImageContent();
        // The message carries the saved file path and the bitmap's pixel size.
        content.localPath = localPath;
        content.width = bitmap.getWidth();
        content.height = bitmap.getHeight();
        // The "chat_show_choose_chat" endpoint gets a MessageBatch whose ChatTarget callback
        // receives the chosen channels and passes them to sendToChannels.
        EndpointManager.getInstance().invoke("chat_show_choose_chat", new MessageBatch(new ChatTarget(list -> sendToChannels(content, (List) list)), content));
    }

    private void saveToGallery(Bitmap bitmap) {
        BitmapSaver.getInstance().saveBitmap(this, bitmap, true, null);
        ToastHelper.getInstance().showSuccess(getString(StringRes.gallerySaved));
        finish();
    }

    /**
     * Builds a two-item sheet with an empty title. One item sends the saved file to chats; the
     * other saves the bitmap to the gallery.
     */
    private void showShareSheet(final String path, final Bitmap bitmap) {
        ArrayList items = new ArrayList();
        items.add(new BottomSheetItem(getString(StringRes.gallerySendToChat), DrawableRes.gallerySendIcon, new Runnable() {
            @Override
            public final void run() {
                sendToChat(path, bitmap);
            }
        }));
        items.add(new BottomSheetItem(getString(StringRes.gallerySave), DrawableRes.gallerySaveIcon, new Runnable() {
            @Override
            public final void run() {
                saveToGallery(bitmap);
            }
        }));
        DialogHelper.getInstance().showBottomSheet(this, "", false, items);
    }

    @Override
    public Bitmap loadSourceBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        ImageEditorSession imageEditorSession = ImageEditorSession.getInstance();
        // The session bitmap is cleared right after reading, so a handed-off bitmap is used once
        // and takes precedence over the intent URI.
        Bitmap bitmap = imageEditorSession.getBitmap();
        imageEditorSession.setBitmap(null);
        if (bitmap != null) {
            return bitmap;
        }
        Uri uri = (Uri) intent.getParcelableExtra("IMAGE_URI");
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        String scheme = uri.getScheme();
        // Only the "file" and "asset" schemes with a non-empty path get a source. Any other URI
        // yields null.
        BitmapSource bitmapSource = (TextUtils.isEmpty(path) || scheme == null) ? null : scheme.equals("file") ? new FileBitmapSource(uri) : scheme.equals("asset") ? new AssetBitmapSource(this, uri) : null;
        if (bitmapSource == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first decode reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        bitmapSource.decode(options);
        int outWidth = options.outWidth;
        if (outWidth > 1024) {
            // For example, a width of 3000 gives round(2.93) = 3, which is passed to
            // BitmapSizing.computeSampleSize.
            options.inSampleSize = BitmapSizing.computeSampleSize(Math.round((outWidth * 1.0f) / 1024.0f));
        }
        int outHeight = options.outHeight;
        if (outHeight > 1024) {
            // The height check keeps the larger of the two sample sizes, so the dimension needing
            // the most reduction wins.
            options.inSampleSize = Math.max(options.inSampleSize, BitmapSizing.computeSampleSize(Math.round((outHeight * 1.0f) / 1024.0f)));
        }
        // The second decode allocates the bitmap with the chosen inSampleSize.
        options.inJustDecodeBounds = false;
        return bitmapSource.decode(options);
    }

    @Override
    public void onCancelEdit() {
        ImageEditorSession.getInstance().getCallback().onCancel();
        finish();
    }

    @Override
    public void onConfigChanged(EditConfig editConfig) {
        this.editView.applyConfig(editConfig);
    }

    @Override
    public void onEmptyAction() {
    }

    @Override
    public void onFlipClick() {
        this.editView.flip();
        // Bottom-bar state 1 is used while in CLIP mode and 0 otherwise, after the flip.
        setBottomBarState(this.editView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onModeChanged(IMGMode mode) {
        if (this.editView.getMode() == mode) {
            // Choosing the active mode again turns editing off.
            mode = IMGMode.NONE;
        }
        this.editView.setMode(mode);
        updateModeViews();
        // Only CLIP changes the bottom-bar state here. Leaving CLIP does not reset it in this
        // method.
        if (mode == IMGMode.CLIP) {
            setBottomBarState(1);
        }
    }

    @Override
    public void onModeOptionClick() {
        // Only DOODLE, MOSAIC, ROUND, BOX and ARROW have option panels. Any other mode ignores the
        // click.
        IMGMode mode = this.editView.getMode();
        if (mode == IMGMode.DOODLE) {
            this.editView.openDoodleOptions();
        } else if (mode == IMGMode.MOSAIC) {
            this.editView.openMosaicOptions();
        } else if (mode == IMGMode.ROUND) {
            this.editView.openRoundOptions();
        } else if (mode == IMGMode.BOX) {
            this.editView.openBoxOptions();
        } else if (mode == IMGMode.ARROW) {
            this.editView.openArrowOptions();
        }
    }

    @Override
    public void onPenColorChanged(int color) {
        this.editView.setPenColor(color);
    }

    @Override
    public void onResetClick() {
        this.editView.reset();
    }

    @Override
    public void onRotate() {
        this.editView.rotate();
        setBottomBarState(this.editView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onSaveClick() {
        Bitmap resultBitmap = this.editView.getResultBitmap();
        // The saved path is used both by the share sheet and by the activity result.
        String savedPath = ImageFileSaver.getInstance().saveBitmap(null, resultBitmap);
        if (ImageEditorSession.getInstance().isShareToChat()) {
            // In share mode, setResult and saveResult are skipped. The share-sheet actions finish
            // the activity.
            showShareSheet(savedPath, resultBitmap);
            return;
        }
        Uri fromFile = Uri.fromFile(new File(savedPath));
        Intent intent = new Intent();
        intent.putExtra("output", fromFile);
        // -1 is RESULT_OK. The file URI is returned under "output".
        setResult(-1, intent);
        ImageEditorSession.getInstance().saveResult(resultBitmap, savedPath);
        finish();
    }

    @Override
    public void onUndoClick() {
        this.editView.undo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
