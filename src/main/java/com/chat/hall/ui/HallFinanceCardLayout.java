/*
 * Clips this layout, its background and its children to a rounded rectangle that fills the view.
 * onSizeChanged rebuilds a shared path from the new size, and draw applies that path around the
 * normal drawing pass.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// 以 10dp 圆角裁剪自身及子视图。
public final class HallFinanceCardLayout extends FrameLayout {

    private final Path clipPath = new Path();

    private final RectF bounds = new RectF();

    public HallFinanceCardLayout(Context context) {
        super(context);
    }

    public HallFinanceCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HallFinanceCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the radius is 20 px, and at 3.0 it is 30 px.
        float cornerPx = 10 * density;
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerPx, cornerPx, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to this saved count keeps the clip off whatever the parent draws next.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
