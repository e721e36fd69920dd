/*
 * Shows a bottom sheet of a report's screenshots. Each one is downloaded through HallDataModel
 * into the cache directory, displayed with Glide and opened in a zoomable fullscreen dialog on
 * tap. Every asynchronous step is guarded by isSessionValid and by a per-slot generation counter,
 * so late callbacks discard their result and delete their file. isSessionValid compares the token
 * and key captured at construction with current AppConfig values and also checks the activity and
 * the two suppliers. showSheet builds the rows and then starts the loads. Every dismissal of the
 * sheet ends in releaseAll, which runs once, bumps every generation and deletes downloaded files.
 * Authorisation and membership errors close the sheet and hand the error to errorHandler.
 */
package com.chat.hall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.chat.base.config.AppConfig;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lxj.xpopup.photoview.PhotoView;

import com.bumptech.glide.request.target.Target;
import res.ColorRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

final class ReportImagesSheet {
    /**
     * Used as the lower bound for the height of the scrolling image list in showSheet; each image
     * row uses IMAGE_HEIGHT_DP.
     */
    private static final int MIN_IMAGE_HEIGHT_DP = 180;
    private static final int IMAGE_HEIGHT_DP = 170;
    private static final int CLOSE_SIZE_DP = 48;
    private static final int CLOSE_WIDTH_DP = 72;

    private final Activity activity;
    private final String reportId;
    private final HallDataModel service;
    private final ReportUtils.SubmissionRow reportInfo;
    private final BooleanSupplier sessionValid;
    private final BooleanSupplier permissionGranted;
    /**
     * Receives the ServiceError when showLoadError meets a 401, 403, HALL_NOT_MEMBER or
     * GROUP_NOT_FOUND error, after the sheet has been closed.
     */
    private final Consumer errorHandler;
    /**
     * Captured once; if AppConfig later reports a different token or key, isSessionValid fails and
     * pending loads close the sheet.
     */
    private final String configToken;
    private final String configKey;
    /**
     * One entry per report image, in display order, filled by showSheet.
     */
    private final List<ImageSlot> slots = new ArrayList<>();

    private BottomSheetDialog bottomSheet;
    /**
     * Set by releaseAll and never cleared, so once released this instance treats every later
     * callback as invalid.
     */
    private boolean released;
    private Dialog fullscreenDialog;
    private PhotoView fullscreenPhoto;

    ReportImagesSheet(Activity activity, String reportId, HallDataModel service,
                      ReportUtils.SubmissionRow reportInfo,
                      BooleanSupplier sessionValid,
                      BooleanSupplier permissionGranted, Consumer errorHandler) {
        this.activity = activity;
        this.reportId = reportId;
        this.service = service;
        this.reportInfo = reportInfo;
        this.sessionValid = sessionValid;
        this.permissionGranted = permissionGranted;
        this.errorHandler = errorHandler;
        this.configToken = AppConfig.getInstance().getToken();
        this.configKey = AppConfig.getInstance().getKey();
    }

    /**
     * Loads are started only after the sheet is showing, because isSlotCurrent rejects any result
     * while bottomSheet is null or hidden.
     */
    void showSheet() {
        if (!isSessionValid()) {
            return;
        }
        LinearLayout content = PopupHelper.createContentLayout(activity);
        content.setTag("hall-report-images-sheet");
        PopupHelper.addTitle(content, "报备截图（" + reportInfo.images.size() + "）", this::onBottomClose);

        LinearLayout images = new LinearLayout(activity);
        images.setOrientation(LinearLayout.VERTICAL);
        for (int index = 0; index < reportInfo.images.size(); index++) {
            ImageSlot slot = new ImageSlot(reportInfo.images.get(index).assetId);
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setTag("hall-report-image-" + index);
            item.setPadding(0, dp(12), 0, dp(12));
            item.addView(createLabel("截图 " + (index + 1), 14));

            slot.imageView = new ImageView(activity);
            slot.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            slot.imageView.setContentDescription("报备截图 " + (index + 1) + "，点击放大");
            item.addView(slot.imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(IMAGE_HEIGHT_DP)));

            slot.statusView = createLabel("正在加载截图…", 13);
            slot.statusView.setGravity(Gravity.CENTER);
            slot.statusView.setMinHeight(dp(44));
            item.addView(slot.statusView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The status label doubles as the retry button; it is enabled only in the error state
            // set by showLoadError or in the idle state set by refreshSlots.
            slot.statusView.setOnClickListener(v -> onSlotClick(slot, v));
            images.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            slots.add(slot);
        }

        android.widget.ScrollView scrollView = new android.widget.ScrollView(activity);
        scrollView.addView(images, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Example: if dp(200) is 600 px on a 2400 px tall screen, the list gets 1800 px; on a very
        // short screen the dp(180) floor applies instead.
        int maxHeight = Math.max(dp(MIN_IMAGE_HEIGHT_DP),
                activity.getResources().getDisplayMetrics().heightPixels - dp(200));
        content.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
        bottomSheet = PopupHelper.showBottomSheet(activity, content);
        // Catches every dismissal route, including back press and outside touch, so releaseAll
        // always runs.
        bottomSheet.setOnDismissListener(this::onDismissSheet);
        for (ImageSlot slot : slots) {
            loadSlot(slot);
        }
    }

    /**
     * Releases before dismissing so callbacks running during dismissal already see released; the
     * dismiss listener then calls releaseAll again, which returns at once.
     */
    void dismissSheet() {
        releaseAll();
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }

    /**
     * Updates idle slots after a permission change; a slot that is loading or already holds a file
     * is left untouched.
     */
    void refreshSlots() {
        if (!isSessionValid()) {
            dismissSheet();
            return;
        }
        for (ImageSlot slot : slots) {
            if (slot.loading || slot.imageFile != null) {
                continue;
            }
            // Without permission the label is disabled and shows the syncing text; with permission
            // it becomes a tap-to-retry button.
            slot.statusView.setEnabled(permissionGranted.getAsBoolean());
            slot.statusView.setText(permissionGranted.getAsBoolean()
                    ? "截图尚未加载，点击重试" : "正在同步权限，请稍后重试");
        }
    }

    private void loadSlot(ImageSlot slot) {
        if (!isSessionValid()) {
            return;
        }
        // Prevents a second download for the same slot while one is in flight.
        if (slot.loading) {
            return;
        }
        // No request is made without permission; the slot waits until refreshSlots enables retry.
        if (!permissionGranted.getAsBoolean()) {
            slot.statusView.setText("正在同步权限，请稍后重试");
            slot.statusView.setEnabled(false);
            return;
        }
        slot.loading = true;
        // Captured for this load; every later callback compares it with slot.generation and drops
        // its result if a newer load or a release has happened.
        int generation = ++slot.generation;
        Glide.with(activity).clear(slot.imageView);
        slot.imageView.setImageDrawable(null);
        slot.imageView.setOnClickListener(null);
        // The previous download is deleted before a new one starts, so a slot owns at most one
        // file.
        deleteQuietly(slot.imageFile);
        slot.imageFile = null;
        slot.statusView.setText("正在加载截图…");
        slot.statusView.setTextColor(ContextCompat.getColor(activity, ColorRes.SECONDARY));
        slot.statusView.setEnabled(false);
        // An empty asset id fails without a network call; status 0 with this message is not an
        // auth or 404 case, so the label reads "截图加载失败，点击重试".
        if (slot.url.isEmpty()) {
            showLoadError(slot, generation,
                    ServiceError.create(0, "截图信息不完整，请重新加载报备记录"));
            return;
        }

        service.downloadReportAsset(reportId, slot.url, activity.getCacheDir(),
                new HallDataModel.Callback() {
                    @Override
                    public void onSuccess(Object value) {
                        onFileReady((File) value);
                    }

                    @Override
                    public void onFailure(ServiceError error) {
                        showLoadError(slot, generation, error);
                    }

                    public void onFileReady(File file) {
                        // A stale result is deleted straight away, since no slot will take
                        // ownership of it.
                        if (!isSlotCurrent(slot, generation)) {
                            deleteQuietly(file);
                            return;
                        }
                        // Permission may have been revoked during the download, so the file is
                        // discarded and the slot returns to the waiting state.
                        if (!permissionGranted.getAsBoolean()) {
                            deleteQuietly(file);
                            resetSlot(slot, generation);
                            return;
                        }
                        // Stored before Glide starts, so showLoadError and releaseAll can delete
                        // it if display fails or the sheet closes.
                        slot.imageFile = file;
                        // Both caches are skipped, so the picture lives only in the downloaded
                        // file, which is deleted on release.
                        Glide.with(activity).load(file)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .listener(new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model,
                                                                Target target, boolean first) {
                                        // Posted to the view's thread; returning true tells Glide
                                        // the failure is handled, so it sets nothing on the
                                        // target.
                                        slot.imageView.post(() -> onDisplayFailed(slot, generation));
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model,
                                                                   Target target, DataSource source,
                                                                   boolean first) {
                                        return handleResource((Drawable) resource, model, target, source, first);
                                    }

                                    private void onDisplayFailed(ImageSlot slot, int generation) {
                                        showLoadError(slot, generation,
                                                ServiceError.create(0, "截图显示失败"));
                                    }

                                    public boolean handleResource(Drawable resource, Object model,
                                                                  Target target,
                                                                  DataSource source,
                                                                  boolean first) {
                                        // Any stale or closed state closes the whole sheet, and
                                        // returning true keeps Glide from putting the drawable
                                        // into the view.
                                        if (!isSessionValid() || bottomSheet == null
                                                || !bottomSheet.isShowing()
                                                || slot.generation != generation) {
                                            slot.imageView.post(ReportImagesSheet.this::dismissSheet);
                                            return true;
                                        }
                                        if (!permissionGranted.getAsBoolean()) {
                                            // Permission lost just before display: the slot is
                                            // reset on the view's thread instead of showing the
                                            // image.
                                            slot.imageView.post(() -> onRetryRequested(slot, generation));
                                            return true;
                                        }
                                        // Returning false lets Glide set the drawable; only from
                                        // here on does tapping the image open the fullscreen view.
                                        slot.loading = false;
                                        slot.statusView.setText("点击截图放大");
                                        slot.statusView.setEnabled(false);
                                        slot.imageView.setOnClickListener(v ->
                                                onSlotImageClick(slot, v));
                                        return false;
                                    }

                                    private void onRetryRequested(ImageSlot slot, int generation) {
                                        resetSlot(slot, generation);
                                    }

                                    private void onSlotImageClick(ImageSlot slot, View view) {
                                        showFullscreen(slot);
                                    }
                                })
                                .into(slot.imageView);
                    }
                });
    }

    /**
     * Returns a current slot to the waiting-for-permission state and deletes its file;
     * refreshSlots later turns the label into a retry button.
     */
    private void resetSlot(ImageSlot slot, int generation) {
        if (!isSlotCurrent(slot, generation)) {
            return;
        }
        slot.loading = false;
        Glide.with(activity).clear(slot.imageView);
        slot.imageView.setImageDrawable(null);
        slot.imageView.setOnClickListener(null);
        deleteQuietly(slot.imageFile);
        slot.imageFile = null;
        slot.statusView.setText("正在同步权限，请稍后重试");
        slot.statusView.setEnabled(false);
    }

    private void showLoadError(ImageSlot slot, int generation, ServiceError error) {
        if (!isSlotCurrent(slot, generation)) {
            return;
        }
        slot.loading = false;
        Glide.with(activity).clear(slot.imageView);
        slot.imageView.setImageDrawable(null);
        slot.imageView.setOnClickListener(null);
        deleteQuietly(slot.imageFile);
        slot.imageFile = null;
        // These errors end the whole sheet rather than one slot; a null error falls through to the
        // generic retry message.
        if (error != null && (error.httpStatus == 401 || error.httpStatus == 403
                || "HALL_NOT_MEMBER".equals(error.message)
                || "GROUP_NOT_FOUND".equals(error.message))) {
            dismissSheet();
            errorHandler.accept(error);
            return;
        }
        // Example: status 404 shows "截图暂不可用，点击重试", while 500 or 0 shows "截图加载失败，点击重试", both in the
        // error colour with the label enabled.
        String message = error != null && error.httpStatus == 404
                ? "截图暂不可用" : "截图加载失败";
        slot.statusView.setText(message + "，点击重试");
        slot.statusView.setTextColor(ContextCompat.getColor(activity,
                ColorRes.ERROR));
        slot.statusView.setEnabled(true);
    }

    private void showFullscreen(ImageSlot slot) {
        // Requires a finished load whose file still exists on disk; otherwise the tap is ignored.
        if (!isSessionValid() || !permissionGranted.getAsBoolean()
                || slot.loading || slot.imageFile == null
                || !slot.imageFile.isFile()) {
            return;
        }
        // Only one fullscreen dialog is kept; an earlier one is closed before a new one replaces
        // it.
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        PhotoView photoView = new PhotoView(activity);
        root.addView(photoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener((View v) -> closeFullscreen(dialog, v));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                dp(CLOSE_WIDTH_DP), dp(CLOSE_SIZE_DP), Gravity.END | Gravity.TOP);
        root.addView(close, closeParams);
        dialog.setContentView(root);
        dialog.setOnDismissListener(value -> onFullscreenDismissed(photoView, dialog, value));
        fullscreenDialog = dialog;
        fullscreenPhoto = photoView;
        dialog.show();
        // Loads from the same local file without caching, matching the thumbnail load.
        Glide.with(activity).load(slot.imageFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(photoView);
    }

    private void onFullscreenDismissed(PhotoView photoView, Dialog dialog,
                                       DialogInterface value) {
        // Glide.with rejects a destroyed activity, so clearing is skipped once the activity is
        // gone.
        if (!activity.isDestroyed()) {
            Glide.with(activity).clear(photoView);
        }
        // Clears the fields only when they still refer to this dialog, so closing a replaced
        // dialog leaves the newer one tracked.
        if (fullscreenDialog == dialog) {
            fullscreenDialog = null;
            fullscreenPhoto = null;
        }
    }

    private static void closeFullscreen(Dialog dialog, View value) {
        dialog.dismiss();
    }

    /**
     * Each failing check makes every guarded step abandon its work; released makes the result
     * false for good.
     */
    private boolean isSessionValid() {
        if (released || activity.isFinishing() || activity.isDestroyed()
                || !TextUtils.equals(configToken, AppConfig.getInstance().getToken())
                || !TextUtils.equals(configKey, AppConfig.getInstance().getKey())
                || !sessionValid.getAsBoolean()) {
            return false;
        }
        return true;
    }

    /**
     * Has a side effect: an invalid session dismisses the sheet. The generation match also
     * requires the sheet to still be showing.
     */
    private boolean isSlotCurrent(ImageSlot slot, int generation) {
        if (!isSessionValid()) {
            dismissSheet();
            return false;
        }
        return bottomSheet != null && bottomSheet.isShowing()
                && slot.generation == generation;
    }

    /**
     * The result of delete is ignored; a file that cannot be removed stays in the cache directory.
     */
    private static void deleteQuietly(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Runs once; bumping each generation makes every in-flight download or Glide callback stale,
     * so their files are deleted on arrival.
     */
    private void releaseAll() {
        if (released) {
            return;
        }
        released = true;
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
        if (fullscreenPhoto != null && !activity.isDestroyed()) {
            Glide.with(activity).clear(fullscreenPhoto);
        }
        for (ImageSlot slot : slots) {
            slot.generation++;
            if (!activity.isDestroyed()) {
                Glide.with(activity).clear(slot.imageView);
            }
            slot.imageView.setImageDrawable(null);
            deleteQuietly(slot.imageFile);
            slot.imageFile = null;
        }
    }

    private int dp(int value) {
        return HallViewFactory.dpToPx(activity, value);
    }

    private TextView createLabel(String text, int sizeSp) {
        return HallViewFactory.createTextView(activity, text, sizeSp,
                ContextCompat.getColor(activity, ColorRes.SECONDARY));
    }

    static final class ImageSlot {
        /**
         * Holds the image's asset id, passed to downloadReportAsset; an empty value fails
         * immediately in loadSlot.
         */
        final String url;
        ImageView imageView;
        TextView statusView;
        File imageFile;
        boolean loading;
        // Bumped on each load or release so that stale callbacks are ignored.
        int generation;

        ImageSlot(String url) {
            this.url = url;
        }
    }

    /**
     * Ignores taps while a load is running; loadSlot repeats the session and permission checks.
     */
    private void onSlotClick(ImageSlot slot, View view) {
        if (!slot.loading) {
            loadSlot(slot);
        }
    }

    private void onBottomClose(View view) {
        dismissSheet();
    }

    private void onDismissSheet(DialogInterface value) {
        releaseAll();
    }
}
