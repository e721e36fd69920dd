/*
 * Draws its text twice with one shared paint: first as a rounded outline in the current text
 * color, then as a fill whose shader is a horizontal gradient rebuilt whenever the view's width
 * changes.
 */
package com.chat.hall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带描边和渐变填充的 TextView：先以文字颜色（白色）描一遍 stroke，
 * 再以横向渐变 Paint 填充文字。
 */
public class GradientStrokeTextView extends AppCompatTextView {
    /**
     * The outline width is 2.5dp, converted to pixels once at construction from the screen
     * density.
     */
    private final float strokeWidth = 2.5f * getResources().getDisplayMetrics().density;
    private LinearGradient gradient;

    public GradientStrokeTextView(Context context) {
        this(context, null);
    }

    public GradientStrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = getPaint();
        // 描边
        p.setShader(null);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setStrokeJoin(Paint.Join.ROUND);
        // The shader is cleared before this pass, so the outline uses the plain text color. The
        // fill pass then covers the inner half of the outline, leaving a visible ring only outside
        // the glyphs.
        super.onDraw(canvas);
        // 填充
        p.setStyle(Paint.Style.FILL);
        p.setShader(gradient);
        super.onDraw(canvas);
        // Clearing the shader leaves the shared paint without a gradient for anything else that
        // draws or measures with getPaint().
        p.setShader(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from x = 0 to the full width and is clamped beyond. A zero width
        // yields null, and the fill pass then draws in the flat text color.
        gradient = w <= 0 ? null : new LinearGradient(0, 0, w, 0,
                0xFF9D26FF, 0xFF6426FF, Shader.TileMode.CLAMP);
    }
}
