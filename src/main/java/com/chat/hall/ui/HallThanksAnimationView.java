/*
 * A full-size overlay for a thanks effect that shows a flower view at once. If the event carries
 * appearance data, it fetches a release manifest on a single background thread, downloads the
 * asset the manifest names, checks it, and swaps in a PAG animation, a sprite-sheet animation or a
 * still image. The worker hands results to the main thread through mainHandler, and each failure
 * inside the fetch ends in finish, which runs onFinish at most once and never after destroy. A
 * 5-second timeout cancels in-flight calls if nothing is showing yet. destroy, run on detach,
 * cancels the calls, stops the executor and drops queued callbacks.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.hall.module.ViewIds;

import app.net.RetrofitClient;

import com.chat.base.config.UrlUtils;

import com.chat.hall.message.ThanksEvent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

final class HallThanksAnimationView extends FrameLayout {
    /**
     * The body is streamed and read through readLimited, which caps how many bytes are kept in
     * memory.
     */
    interface ReleaseService {
        @Streaming
        @GET("decorations/releases/{id}")
        Call<ResponseBody> release(@Path("id") String releaseId);
    }

    private final ThanksEvent.EffectInfo info;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Runnable onFinish;
    private HallThanksFlowerView flowerView;
    /**
     * Volatile because the worker thread checks it between steps while the main thread sets it.
     */
    private volatile boolean destroyed;
    /**
     * Touched only on the main thread; it makes finish run once.
     */
    private boolean finished;
    /**
     * Set once content has replaced the flower, after which the timeout does nothing.
     */
    private boolean showing;
    /**
     * Volatile so destroy and the timeout on the main thread can cancel a call the worker started.
     */
    private volatile Call releaseCall;
    private volatile okhttp3.Call downloadCall;
    private PAGView pagView;
    private SpriteView spriteView;
    private Bitmap bitmap;

    HallThanksAnimationView(Context context, ThanksEvent.EffectInfo info, Runnable onFinish) {
        super(context);
        this.info = info;
        this.onFinish = onFinish;
        flowerView = new HallThanksFlowerView(context);
        flowerView.setId(ViewIds.THANKS_FLOWER);
        // -1 is MATCH_PARENT for both dimensions.
        addView(flowerView, new LayoutParams(-1, -1));
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checking destroyed matters because the executor is shut down after destroy, and execute
        // would then throw RejectedExecutionException. Without appearance data only the flower is
        // shown.
        if (!destroyed && info.appearance != null) {
            executor.execute(this::fetchAnimation);
            mainHandler.postDelayed(this::onFetchTimeout, 5_000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        destroy();
        super.onDetachedFromWindow();
    }

    public void destroy() {
        destroyed = true;
        if (releaseCall != null) releaseCall.cancel();
        if (downloadCall != null) downloadCall.cancel();
        // Interrupts the worker if it is running and rejects any later tasks.
        executor.shutdownNow();
        // Passing null removes every queued callback, including the timeout, pending show calls
        // and posted finish calls, so onFinish is not run after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        flowerView.release();
        if (pagView != null) {
            // Stopping is guarded because the PAG library can fail with a runtime or linkage
            // error.
            try {
                pagView.stop();
                pagView.setComposition(null);
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        if (spriteView != null) spriteView.stopped = true;
        removeAllViews();
        bitmap = null;
    }

    /**
     * After content has been shown, showContent has removed the flower, so a fresh flower view is
     * built and attached before onFinish runs.
     */
    private void finish() {
        if (destroyed || finished) return;
        finished = true;
        if (releaseCall != null) releaseCall.cancel();
        if (downloadCall != null) downloadCall.cancel();
        if (pagView != null) {
            try {
                pagView.stop();
                pagView.setComposition(null);
            } catch (RuntimeException | LinkageError ignored) {
            }
            pagView = null;
        }
        if (spriteView != null) spriteView.stopped = true;
        if (flowerView.getParent() != this) {
            removeAllViews();
            flowerView = new HallThanksFlowerView(getContext());
            flowerView.setId(ViewIds.THANKS_FLOWER);
            addView(flowerView, new LayoutParams(-1, -1));
        }
        onFinish.run();
    }

    private void finishOnMainThread() {
        // Worker threads must not touch views or the finished flag, so finish is always posted to
        // the main thread.
        mainHandler.post(this::finish);
    }

    private void fetchAnimation() {
        try {
            // Stored before execute so destroy or the timeout can cancel the request while it
            // blocks.
            releaseCall = RetrofitClient.getInstance().createService(ReleaseService.class).release(info.appearance.releaseId);
            Response<ResponseBody> response = releaseCall.execute();
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful() || body == null || destroyed) {
                    if (response.errorBody() != null) response.errorBody().close();
                    finishOnMainThread();
                    return;
                }
                // The manifest is capped at 64 KiB, and readLimited returns null when it is
                // larger.
                byte[] bytes = readLimited(body, 64 * 1024);
                if (bytes == null) {
                    finishOnMainThread();
                    return;
                }
                // A null result means the manifest was rejected by the validator.
                ManifestValidator.ValidatedManifest manifest = ManifestValidator.validateManifest(
                        info.appearance, new JSONObject(new String(bytes, StandardCharsets.UTF_8)), UrlUtils.baseUrl);
                if (manifest == null || destroyed) {
                    finishOnMainThread();
                    return;
                }
                // Uses a separate client that does not follow redirects, with a 5-second total
                // timeout and a 3-second connect timeout.
                downloadCall = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false)
                        .callTimeout(5, TimeUnit.SECONDS).connectTimeout(3, TimeUnit.SECONDS).build()
                        .newCall(new Request.Builder().url(manifest.url).build());
                try (okhttp3.Response download = downloadCall.execute()) {
                    if (!download.isSuccessful() || download.body() == null || destroyed) {
                        finishOnMainThread();
                        return;
                    }
                    // Reads at most the declared size, then requires the exact length and a
                    // matching SHA-256 hex digest.
                    byte[] assetBytes = readLimited(download.body(), manifest.byteSize);
                    if (assetBytes == null || assetBytes.length != manifest.byteSize
                            || !manifest.sha256.equals(ManifestValidator.sha256Hex(assetBytes))) {
                        finishOnMainThread();
                        return;
                    }
                    if ("pag".equals(manifest.renderer)) {
                        PAGFile file = PAGFile.Load(assetBytes);
                        // The PAG file must match the manifest dimensions, have a duration above 0
                        // and no more than 10,000,000, and a frame rate of at most 60.
                        if (file == null || file.width() != manifest.width || file.height() != manifest.height
                                || file.duration() <= 0 || file.duration() > 10_000_000L || file.frameRate() > 60f) {
                            finishOnMainThread();
                            return;
                        }
                        mainHandler.post(() -> onPagReady(file));
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads size and MIME type without allocating pixels,
                        // so mismatched images are rejected before the full decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(assetBytes, 0, assetBytes.length, options);
                        if (options.outWidth != manifest.width || options.outHeight != manifest.height
                                || !manifest.mimeType.equals(options.outMimeType)) {
                            finishOnMainThread();
                            return;
                        }
                        Bitmap spriteBitmap = BitmapFactory.decodeByteArray(assetBytes, 0, assetBytes.length);
                        if (spriteBitmap == null) {
                            finishOnMainThread();
                            return;
                        }
                        mainHandler.post(() -> onImageReady(manifest, spriteBitmap));
                    }
                }
            }
        } catch (Exception | LinkageError ignored) {
            // Any exception, including one caused by a cancel from destroy or the timeout, leads
            // to finish, which returns at once if the view is already destroyed.
            finishOnMainThread();
        }
    }

    private void onFetchTimeout() {
        // The timeout only acts before content is showing and before finish has run.
        if (destroyed || showing || finished) return;
        if (releaseCall != null) releaseCall.cancel();
        if (downloadCall != null) downloadCall.cancel();
        finishOnMainThread();
    }

    private void onPagReady(PAGFile file) {
        showPag(file);
    }

    private void onImageReady(ManifestValidator.ValidatedManifest manifest, Bitmap spriteBitmap) {
        showImage(manifest, spriteBitmap);
    }

    /**
     * Marks the view as showing so the timeout is ignored, then releases the flower and replaces
     * all children with the content.
     */
    private void showContent(View content) {
        showing = true;
        flowerView.release();
        removeAllViews();
        addView(content, new LayoutParams(-1, -1));
    }

    private void showPag(PAGFile file) {
        // The view may have been finished, destroyed or detached between the post and this run.
        if (destroyed || finished || !isAttachedToWindow()) return;
        try {
            pagView = new PAGView(getContext());
            pagView.setMaxFrameRate(30);
            // Plays once, capped at 30 frames per second.
            pagView.setRepeatCount(1);
            pagView.setComposition(file);
            showContent(pagView);
            pagView.play();
        } catch (RuntimeException | LinkageError ignored) {
            finishOnMainThread();
        }
    }

    private void showImage(ManifestValidator.ValidatedManifest manifest, Bitmap spriteBitmap) {
        if (destroyed || finished || !isAttachedToWindow()) {
            // The bitmap is discarded without being shown, so it is recycled here.
            spriteBitmap.recycle();
            return;
        }
        bitmap = spriteBitmap;
        // The renderer value "sprite_animation" selects the frame-by-frame view; any other non-PAG
        // renderer is shown as one image scaled to fit.
        if ("sprite_animation".equals(manifest.renderer)) {
            spriteView = new SpriteView(getContext(), manifest, spriteBitmap);
            showContent(spriteView);
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(spriteBitmap);
            showContent(imageView);
        }
    }

    /**
     * Rejects a body early by its declared length, then counts bytes while reading and returns
     * null instead of a truncated array. With a limit of 65536 and full 8192-byte reads, eight
     * reads reach exactly 65536 and are accepted, and any further byte returns null.
     */
    static byte[] readLimited(ResponseBody body, int limit) throws IOException {
        if (body.contentLength() > limit) return null;
        try (InputStream input = body.byteStream(); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (output.size() + read > limit) return null;
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }

    /**
     * Draws one cell of a grid sprite sheet, chosen by the time elapsed since the view was
     * created.
     */
    private static final class SpriteView extends View {
        final ManifestValidator.ValidatedManifest spec;
        final Bitmap bitmap;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        final Rect srcRect = new Rect();
        final RectF dstRect = new RectF();
        final long startTime = SystemClock.elapsedRealtime();
        /**
         * Set by destroy and finish to end the redraw loop.
         */
        boolean stopped;

        SpriteView(Context context, ManifestValidator.ValidatedManifest spec, Bitmap bitmap) {
            super(context);
            this.spec = spec;
            this.bitmap = bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The frame is elapsed ms * fps / 1000, clamped to the last frame. At 12 fps, 500ms
            // gives frame 6; with 10 frames, 2000ms gives 24, which is clamped to 9.
            int frame = Math.min(spec.frameCount - 1, (int) ((SystemClock.elapsedRealtime() - startTime) * spec.fps / 1000L));
            // Cells run row by row. With 4 columns, frame 6 is column 2 of row 1.
            int left = frame % spec.columns * spec.frameWidth;
            int top = frame / spec.columns * spec.frameHeight;
            srcRect.set(left, top, left + spec.frameWidth, top + spec.frameHeight);
            // Applies one uniform scale so the whole frame fits, then centres it in the view.
            float scale = Math.min((float) getWidth() / spec.frameWidth, (float) getHeight() / spec.frameHeight);
            float width = spec.frameWidth * scale, height = spec.frameHeight * scale;
            dstRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f,
                    (getWidth() + width) / 2f, (getHeight() + height) / 2f);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            // Redraws every 1000 / fps ms, with a 16ms minimum (83ms at 12 fps), until the last
            // frame or until the view is stopped.
            if (!stopped && frame < spec.frameCount - 1)
                postInvalidateDelayed(Math.max(16, 1000 / spec.fps));
        }
    }
}
