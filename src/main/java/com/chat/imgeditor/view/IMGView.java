/*
 * Keeps the original image, the current image and a stack of earlier images; each edit builds a
 * new bitmap, and push saves the old one, so undo goes back one step. Touch points are mapped into
 * image pixels through toImage, which updateMatrix rebuilds from the current image and view size
 * before every touch and draw, since rotation and clipping change the image's shape. On release a
 * drawing mode paints the stroke onto a copy, while clip only records a rectangle that setMode or
 * getResultBitmap later cuts.
 */
package com.chat.imgeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.chat.imgeditor.core.EditConfig;
import com.chat.imgeditor.core.IMGMode;

import java.util.ArrayDeque;

/**
 * The editor: shows the image fitted in the view and applies each mode to its pixels. Every
 * change (stroke, shape, clip, rotate, flip, reset) keeps the image before it, so undo steps back.
 * Clip: a drag marks the rectangle to keep; it is cut when the mode is left.
 */
public class IMGView extends View {
    public interface OnConfigListener {
        void onConfigChosen(EditConfig config);
    }

    /**
     * Menu item ids are indexes into this array and SIZE_NAMES, so both must keep the same length
     * and order.
     */
    private static final float[] SIZES_DP = {4, 8, 16};
    private static final String[] SIZE_NAMES = {"细", "中", "粗"};

    /**
     * Earlier images, newest on top; there is no limit on how many are kept.
     */
    private final ArrayDeque<Bitmap> history = new ArrayDeque<>();
    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap original;
    private Bitmap image;
    /**
     * The image as it was when clip mode was entered; reset goes back to it while in clip mode.
     */
    private Bitmap clipStart;
    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;
    /**
     * Defaults in dp: each is the middle choice of its menu except the shape size, which is the
     * thinnest.
     */
    private float doodleDp = 8, mosaicDp = 24, shapeDp = 4;
    private Path path;
    private PointF start, end;
    private RectF clipRect;
    private OnConfigListener configListener;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(2));
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        image = bitmap;
        // A new image clears the history, so undo cannot step back past it.
        history.clear();
        invalidate();
    }

    public void setOnConfigListener(OnConfigListener listener) {
        this.configListener = listener;
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode newMode) {
        // Leaving clip cuts the marked rectangle, and the cut becomes one undo step.
        if (mode == IMGMode.CLIP && newMode != IMGMode.CLIP) applyClip();
        // Entering clip records the starting image and drops any old rectangle.
        if (newMode == IMGMode.CLIP && mode != IMGMode.CLIP) {
            clipStart = image;
            clipRect = null;
        }
        mode = newMode;
        invalidate();
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public void applyConfig(EditConfig config) {
        // Any mode other than DOODLE and MOSAIC sets the single size shared by ROUND, BOX and
        // ARROW.
        if (config.mode == IMGMode.DOODLE) doodleDp = config.size;
        else if (config.mode == IMGMode.MOSAIC) mosaicDp = config.size;
        else shapeDp = config.size;
    }

    public void openDoodleOptions() {
        openOptions(IMGMode.DOODLE);
    }

    public void openMosaicOptions() {
        openOptions(IMGMode.MOSAIC);
    }

    public void openRoundOptions() {
        openOptions(IMGMode.ROUND);
    }

    public void openBoxOptions() {
        openOptions(IMGMode.BOX);
    }

    public void openArrowOptions() {
        openOptions(IMGMode.ARROW);
    }

    /** Offers three stroke sizes; the chosen one goes to the listener (or straight to applyConfig). */
    private void openOptions(IMGMode forMode) {
        PopupMenu menu = new PopupMenu(getContext(), this);
        // Mosaic sizes are tripled to 12, 24 and 48 dp, so its default of 24 is the middle choice.
        float scale = forMode == IMGMode.MOSAIC ? 3 : 1;
        for (int i = 0; i < SIZES_DP.length; i++) menu.getMenu().add(0, i, i, SIZE_NAMES[i]);
        menu.setOnMenuItemClickListener(item -> {
            // The item id is the index it was added with; for example, 粗 for MOSAIC gives 16 × 3 =
            // 48 dp.
            EditConfig config = new EditConfig(forMode, SIZES_DP[item.getItemId()] * scale);
            if (configListener != null) configListener.onConfigChosen(config);
            else applyConfig(config);
            return true;
        });
        menu.show();
    }

    /** Turns the image a quarter to the left. */
    public void rotate() {
        // A negative angle turns the image counter-clockwise in Android's y-down canvas.
        transform(-90, false);
    }

    /** Mirrors the image left to right. */
    public void flip() {
        transform(0, true);
    }

    private void transform(float degrees, boolean mirror) {
        if (image == null) return;
        Matrix m = new Matrix();
        if (mirror) m.setScale(-1, 1);
        else m.setRotate(degrees);
        // The new bitmap has width and height swapped after a rotation; the clip rectangle is
        // dropped because its coordinates refer to the old layout.
        push(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true));
        clipRect = null;
    }

    /** In clip mode back to the image as clipping began, else back to the original. */
    public void reset() {
        // Reset is itself pushed, so undo can reverse it; nothing is pushed if the target is
        // already shown.
        Bitmap target = mode == IMGMode.CLIP && clipStart != null ? clipStart : original;
        if (target != null && target != image) push(target);
        clipRect = null;
    }

    public void undo() {
        if (!history.isEmpty()) {
            // Undo changes neither the mode nor clipStart.
            image = history.pop();
            clipRect = null;
            invalidate();
        }
    }

    /** The edited pixels; a pending clip is cut first. */
    public Bitmap getResultBitmap() {
        if (mode == IMGMode.CLIP) {
            applyClip();
            // After the cut, clipStart moves to the cut image, so a later reset in clip mode does
            // not undo the cut.
            clipStart = image;
        }
        return image;
    }

    private void push(Bitmap next) {
        history.push(image);
        image = next;
        invalidate();
    }

    private void applyClip() {
        if (image == null || clipRect == null) return;
        // The rectangle is copied and cleared first, so it is used up even when nothing gets cut.
        RectF r = new RectF(clipRect);
        clipRect = null;
        // Clamps the rectangle to the image. A drag from (-50,20) to (300,200) on a 200×100 image
        // becomes (0,20,200,100), a 200×80 cut; a rectangle fully outside cuts nothing.
        if (!r.intersect(0, 0, image.getWidth(), image.getHeight())) return;
        int w = Math.round(r.width()), h = Math.round(r.height());
        // A tap or very thin drag rounds to zero size and cuts nothing.
        if (w < 1 || h < 1) return;
        // The min keeps the region inside the image after rounding. With left 0.5 and width 199.5
        // on a 200-wide image, left rounds to 1 and width to 200, and the min trims the width to
        // 199.
        push(Bitmap.createBitmap(image, Math.round(r.left), Math.round(r.top),
                Math.min(w, image.getWidth() - Math.round(r.left)), Math.min(h, image.getHeight() - Math.round(r.top))));
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** Image pixels per view pixel, so strokes look as wide as chosen whatever the image size. */
    private float imageScale() {
        // For a 4000 px wide image fitted into a 1000 px view, this is 4, so an 8 dp stroke at
        // density 2 (16 view px) is drawn 64 image px wide.
        return toImage.mapRadius(1f);
    }

    private void updateMatrix() {
        toView.reset();
        // Before layout, or with no image, toView stays the identity.
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            toView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        toView.invert(toImage);
    }

    private PointF toImagePoint(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        toImage.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only with no image or in NONE mode does View's own handling run, so click listeners fire
        // only then; in every other mode the touch is consumed.
        if (image == null || mode == IMGMode.NONE) return super.onTouchEvent(event);
        // Rebuilt here because an edit may have changed the image's size since the last draw.
        updateMatrix();
        PointF p = toImagePoint(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start = p;
                end = p;
                path = new Path();
                path.moveTo(p.x, p.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move or up without a preceding down, for example after a cancel, is ignored.
                if (path == null) return true;
                path.lineTo(p.x, p.y);
                end = p;
                // In clip mode the rectangle follows the finger, in image coordinates.
                if (mode == IMGMode.CLIP) clipRect = rectOf(start, end);
                break;
            case MotionEvent.ACTION_UP:
                if (path == null) return true;
                path.lineTo(p.x, p.y);
                end = p;
                // Clip only records the rectangle; every other mode paints the stroke into the
                // image as one undo step.
                if (mode == IMGMode.CLIP) clipRect = rectOf(start, end);
                else commitDrawing();
                // Clearing the path ends the live preview in onDraw.
                path = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                path = null;
                break;
        }
        invalidate();
        return true;
    }

    private static RectF rectOf(PointF a, PointF b) {
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    private void commitDrawing() {
        // The stroke is drawn on a mutable copy, so the previous bitmap stays unchanged for undo.
        Bitmap next = image.copy(Bitmap.Config.ARGB_8888, true);
        drawOperation(new Canvas(next), next);
        push(next);
    }

    /** Draws the current stroke or shape in image coordinates. */
    private void drawOperation(Canvas canvas, Bitmap source) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setColor(penColor);
        // Stroke widths are chosen in dp on screen and converted to image pixels here.
        float scale = imageScale();
        switch (mode) {
            case DOODLE:
                p.setStrokeWidth(dp(doodleDp) * scale);
                canvas.drawPath(path, p);
                break;
            case MOSAIC:
                p.setStrokeWidth(dp(mosaicDp) * scale);
                // Mosaic cells are half the stroke width in image pixels, at least 2: a 24 dp
                // stroke at density 2 and scale 1 is 48 px wide with 24 px cells. The shader
                // paints the blocky copy of the image under the stroke, aligned because both have
                // the same size.
                p.setShader(new BitmapShader(mosaicOf(source, Math.max(2, Math.round(dp(mosaicDp) * scale / 2))),
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawPath(path, p);
                break;
            case ROUND:
                p.setStrokeWidth(dp(shapeDp) * scale);
                canvas.drawOval(rectOf(start, end), p);
                break;
            case BOX:
                p.setStrokeWidth(dp(shapeDp) * scale);
                canvas.drawRect(rectOf(start, end), p);
                break;
            case ARROW:
                p.setStrokeWidth(dp(shapeDp) * scale);
                canvas.drawLine(start.x, start.y, end.x, end.y, p);
                // The two head lines point back at ±150° from the arrow's direction and are four
                // stroke widths long.
                double angle = Math.atan2(end.y - start.y, end.x - start.x);
                float head = dp(shapeDp) * scale * 4;
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    canvas.drawLine(end.x, end.y, end.x + (float) (head * Math.cos(angle + side)),
                            end.y + (float) (head * Math.sin(angle + side)), p);
                }
                break;
            default:
                break;
        }
    }

    /** The image in cells of the given size, each cell one colour. */
    private static Bitmap mosaicOf(Bitmap source, int cell) {
        int w = source.getWidth(), h = source.getHeight();
        // Shrinking and then enlarging without filtering makes each cell a single colour; max(1,
        // …) covers images smaller than one cell.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / cell), Math.max(1, h / cell), true);
        return Bitmap.createScaledBitmap(small, w, h, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) return;
        updateMatrix();
        canvas.save();
        canvas.concat(toView);
        canvas.drawBitmap(image, 0, 0, paint);
        // The stroke in progress is previewed in image coordinates on top of the current image.
        if (path != null && mode != IMGMode.CLIP) drawOperation(canvas, image);
        canvas.restore();
        // Drawn after restore, in view coordinates, so the frame stays 2 dp wide at any image
        // scale.
        if (mode == IMGMode.CLIP && clipRect != null) {
            RectF r = new RectF();
            toView.mapRect(r, clipRect);
            canvas.drawRect(r, framePaint);
        }
    }
}
