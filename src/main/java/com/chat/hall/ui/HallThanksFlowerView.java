/*
 * Plays a flower animation from asset files, then settles on a still flower image. On attach, a
 * single-thread executor decodes the still image and parses a JSON clip description into 99 frame
 * paths. It posts the results back to the main thread. A main-thread ticker then runs every 40 ms,
 * works out the frame from elapsed time, and asks the executor to decode that frame, one decode at
 * a time. Frame 99 clears the view and frame 100 onward shows the still image. A generation
 * counter, bumped by attach and release, drops stale background results. Once released, the view
 * never starts again.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Plays a fixed 99-frame flower clip from assets, then shows the still flower image. */
public final class HallThanksFlowerView extends View {
    /**
     * All view state below is read and written on the main thread through this handler. The
     * executor only decodes and posts results back.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF frameRect = new RectF();
    /**
     * Created on each attach and shut down by release. requestFrame relies on it while animating,
     * and release clears both together.
     */
    private ExecutorService executor;
    private Bitmap currentBitmap;
    private Bitmap fallbackBitmap;
    /**
     * Asset paths indexed by frame number 0..98. Null until resources load, and null again after
     * release.
     */
    private String[] frameUrls;
    /**
     * Background tasks capture this value. Their posted results are ignored once attach or release
     * has moved it on.
     */
    private int generation;
    /**
     * -1 before any frame, 0..98 for decoded frames, 99 for the blank tick, and 100 once the still
     * image has taken over.
     */
    private int currentFrame = -1;
    private boolean animating;
    private boolean released;
    /**
     * Set by requestFrame and cleared only when its result is accepted, so at most one frame
     * decode is queued at a time.
     */
    private boolean loading;
    private long startTime;
    /**
     * The last frame sent for decoding, so the ticker does not ask for the same frame again.
     */
    private int requestedFrame = -1;

    private final Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            if (!animating || released || !isAttachedToWindow()) return;
            // 40 ms per frame is the 25 fps the clip header must declare. For example, 1000 ms
            // elapsed gives frame 25.
            final int frame =
                (int) ((SystemClock.elapsedRealtime() - startTime) / 40L);
            // From 4000 ms on, the still image replaces the animation and the ticker stops
            // rescheduling itself.
            if (frame >= 100) {
                animating = false;
                currentFrame = 100;
                currentBitmap = fallbackBitmap;
                invalidate();
                return;
            }
            // The path table only covers frames 0..98, so frame 99 draws nothing instead of
            // decoding.
            if (frame == 99) {
                currentFrame = frame;
                currentBitmap = null;
                invalidate();
            } else if (!loading && frame != requestedFrame && frameUrls != null) {
                requestFrame(frame);
            }
            // release removes every handler callback, which ends this loop.
            handler.postDelayed(this, 40L);
        }
    };

    public HallThanksFlowerView(Context context) {
        super(context);
        setContentDescription("感谢花朵动画");
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (released) return;
        // A fresh executor is needed because release shut down the previous one. The new
        // generation marks this load so older results are dropped.
        executor = Executors.newSingleThreadExecutor();
        final int requestGeneration = ++generation;
        executor.execute(() -> loadResources(requestGeneration));
    }

    /**
     * Since release sets released for good, a view detached once stays blank if it is attached
     * again.
     */
    @Override protected void onDetachedFromWindow() { release(); super.onDetachedFromWindow(); }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap bitmap = currentBitmap;
        if (bitmap == null) return;
        // Fit-centre: the smaller ratio keeps the whole bitmap visible without distortion. For
        // example, 200x150 in a 100x100 view gets scale 0.5 and is drawn at 100x75, with 12.5 px
        // above and below.
        final float scale = Math.min(getWidth() / (float) bitmap.getWidth(),
            getHeight() / (float) bitmap.getHeight());
        final float width = bitmap.getWidth() * scale;
        final float height = bitmap.getHeight() * scale;
        frameRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f,
            (getWidth() + width) / 2f, (getHeight() + height) / 2f);
        canvas.drawBitmap(bitmap, null, frameRect, paint);
    }

    /** Stops the animation and drops its resources; the view stays released afterwards. */
    public void release() {
        released = true;
        animating = false;
        // The new generation makes every in-flight decode result stale. shutdownNow discards
        // queued tasks.
        generation++;
        handler.removeCallbacksAndMessages(null);
        if (executor != null) { executor.shutdownNow(); executor = null; }
        currentBitmap = null;
        fallbackBitmap = null;
        frameUrls = null;
    }

    public int getCurrentFrame() { return currentFrame; }

    private void requestFrame(int frame) {
        loading = true;
        requestedFrame = frame;
        // Lets onFrameDecoded tell whether the view was released or re-attached in between.
        final int requestGeneration = generation;
        final String url = frameUrls[frame];
        executor.execute(() -> decodeFrame(url, requestGeneration, frame));
    }

    private void decodeFrame(String url, int requestGeneration, int frame) {
        Bitmap bitmap = null;
        // Any decode failure becomes a null bitmap, which onFrameDecoded treats as the end of the
        // animation.
        try { bitmap = decodeSampled(url); } catch (Exception ignored) {}
        final Bitmap decoded = bitmap;
        handler.post(() -> onFrameDecoded(requestGeneration, decoded, frame));
    }

    private void onFrameDecoded(int requestGeneration, Bitmap bitmap, int frame) {
        // Results of requests from before the latest attach or release are dropped.
        if (requestGeneration != generation || released || !animating || !isAttachedToWindow()) return;
        loading = false;
        // A failed frame stops the ticker and leaves the still image on screen.
        if (bitmap == null) {
            animating = false;
            currentBitmap = fallbackBitmap;
            handler.removeCallbacks(frameTicker);
        } else {
            currentBitmap = bitmap;
            currentFrame = frame;
        }
        invalidate();
    }

    private void loadResources(int requestGeneration) {
        Bitmap bitmap = null; String[] paths = null;
        // Both steps share one try. If the still image throws, the frame list is never parsed and
        // paths stays null.
        try { bitmap = decodeSampled("hall_thanks/flower.png");
              paths = parseAnimationFrames(); } catch (Exception ignored) {}
        final Bitmap decoded = bitmap; final String[] urls = paths;
        handler.post(() -> onResourcesLoaded(requestGeneration, decoded, urls));
    }

    private void onResourcesLoaded(int requestGeneration, Bitmap bitmap, String[] paths) {
        if (requestGeneration != generation || released || !isAttachedToWindow()) return;
        fallbackBitmap = bitmap;
        currentBitmap = bitmap;
        frameUrls = paths;
        invalidate();
        // Without frame paths only the still image shows. Otherwise it stays visible until the
        // first decoded frame replaces it.
        if (frameUrls != null) {
            startTime = SystemClock.elapsedRealtime();
            animating = true;
            handler.post(frameTicker);
        }
    }

    private Bitmap decodeSampled(String path) throws IOException {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image size. The asset is opened again because that pass
        // consumed the stream.
        bounds.inJustDecodeBounds = true;
        try (InputStream stream = getContext().getAssets().open(path)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Target width is 198 dp in pixels. For example, density 2 gives 396.
        final int target = Math.max(1, Math.round(198f * getResources().getDisplayMetrics().density));
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= target) options.inSampleSize <<= 1;
        try (InputStream stream = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    private String[] parseAnimationFrames() throws IOException, JSONException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream input = getContext().getAssets().open(
            "hall_thanks/flower/animation.json")) {
            final byte[] buffer = new byte[4096]; int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                // Checked after each 4096-byte chunk, so reading stops soon after the file passes
                // 128000 bytes.
                if (output.size() > 128000) throw new IllegalArgumentException("Clip exceeds budget");
            }
        }
        final JSONObject clip = new JSONObject(output.toString("UTF-8"));
        // Only a clip with exactly these header values is accepted. Anything else throws, which
        // leaves the view showing only the still image.
        if (clip.getInt("w") != 800 || clip.getInt("h") != 600 ||
            clip.getInt("fr") != 25 || clip.getInt("op") != 100) {
            throw new IllegalArgumentException("Unknown clip");
        }
        final Map<String, String> assets = new HashMap<>();
        final JSONArray assetValues = clip.getJSONArray("assets");
        for (int i = 0; i < assetValues.length(); i++) {
            final JSONObject value = assetValues.getJSONObject(i);
            final String path = value.getString("p");
            // A name of 64 lowercase hex characters plus ".png" has no separators, so the path
            // stays inside the flower folder.
            if (!path.matches("[a-f0-9]{64}\\.png")) throw new IllegalArgumentException("Unknown asset");
            assets.put(value.getString("id"), "hall_thanks/flower/" + path);
        }
        final String[] frames = new String[99];
        final JSONArray layers = clip.getJSONArray("layers");
        // Needs exactly 99 layers, each type 2 covering one frame with its out-point one past its
        // in-point. A duplicate frame number overwrites an entry and leaves a gap, which the final
        // check rejects.
        if (layers.length() != 99) throw new IllegalArgumentException("Unknown sequence");
        for (int i = 0; i < layers.length(); i++) {
            final JSONObject layer = layers.getJSONObject(i);
            final int frame = layer.getInt("ip");
            if (layer.getInt("ty") != 2 || frame < 0 || frame > 98 ||
                layer.getInt("op") != frame + 1) {
                throw new IllegalArgumentException("Unknown layer");
            }
            // An unknown refId stores null here, which also ends in "Missing frame".
            frames[frame] = assets.get(layer.getString("refId"));
        }
        for (final String frame : frames) {
            if (frame == null) throw new IllegalArgumentException("Missing frame");
        }
        return frames;
    }
}
