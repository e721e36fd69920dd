/*
 * Draws a spinner of twelve rounded bars around the center of its bounds and turns it with a
 * looping ValueAnimator. The animator drives onAnimationUpdate, which snaps the rotation to 30
 * degree steps and invalidates. draw rebuilds the bar path only when the size of the bounds
 * changes. start attaches the update listener and stop removes every listener.
 */
package spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class SpinnerDrawable extends BasePaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    protected ValueAnimator animator;
    protected Path path = new Path();
    protected int cachedWidth = 0;
    protected int cachedHeight = 0;
    protected int rotation = 0;

    public SpinnerDrawable() {
        // Counts from 30 to 3600 over 10 seconds, linearly, and restarts forever. That is ten
        // turns, one per second.
        this.animator = ValueAnimator.ofInt(30, 3600);
        this.animator.setDuration(10000L);
        this.animator.setInterpolator(null);
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(1);
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Bar thickness follows the width. For example, a width of 220 gives radius 10 and a bar
        // from x 170 to 210 on the vertical center line.
        float radius = Math.max(1.0f, width / 22.0f);
        if (this.cachedWidth != width || this.cachedHeight != height) {
            this.path.reset();
            this.path.addCircle(width - radius, height / 2.0f, radius, Path.Direction.CW);
            this.path.addRect(width - (radius * 5.0f), (height / 2.0f) - radius, width - radius, (height / 2.0f) + radius, Path.Direction.CW);
            this.path.addCircle(width - (radius * 5.0f), height / 2.0f, radius, Path.Direction.CW);
            this.cachedWidth = width;
            this.cachedHeight = height;
        }
        canvas.save();
        canvas.rotate(this.rotation, width / 2.0f, height / 2.0f);
        for (int i = 0; i < 12; i++) {
            // Alpha starts at 85 for the first bar and rises by 17 per bar, capped at 255 for the
            // last two bars.
            this.paint.setAlpha(Math.min(255, (i + 5) * 17));
            canvas.rotate(30.0f, width / 2.0f, height / 2.0f);
            canvas.drawPath(this.path, this.paint);
        }
        canvas.restore();
    }

    @Override // android.graphics.drawable.Animatable
    public boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the value to a multiple of 30, for example 47 to 30, so the
        // spinner advances one whole bar at a time.
        this.rotation = (((Integer) animation.getAnimatedValue()).intValue() / 30) * 30;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Animatable
    public void start() {
        if (!this.animator.isRunning()) {
            this.animator.addUpdateListener(this);
            this.animator.start();
        }
    }

    @Override // android.graphics.drawable.Animatable
    public void stop() {
        if (this.animator.isRunning()) {
            this.animator.removeAllListeners();
            this.animator.removeAllUpdateListeners();
            this.animator.cancel();
        }
    }
}
