/*
 * Turns a wordmark into an outline path once, at construction, and rotates it. onDraw then strokes
 * eight translated copies of that path inside a 375×812 design frame that is scaled to cover the
 * view. Each copy is clipped to exclude the glyph interiors, so only the outer half of the stroke
 * shows. All copies go into one layer at half alpha, so places where copies overlap do not get
 * darker. The stroke uses a white gradient rotated along the slant of the text.
 */
package com.chat.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/* Draws a tiled, rotated brand wordmark outline pattern. */
public class BrandPatternView extends View {
    private static final float DESIGN_WIDTH = 375f;
    private static final float DESIGN_HEIGHT = 812f;

    // 白色渐变描边，用于绘制字标轮廓
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 仅用于把文字转换为路径
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set once in the constructor and not changed afterwards; onDraw skips all drawing if it is
     * empty.
     */
    private final Path logoPath = new Path();

    // 字标各副本在设计坐标系中的偏移
    private static final float[][] tileOffsets = {
            {64f, -38f},
            {64f, 252f},
            {-121f, 490f},
            {-752f, 33f},
            {-415f, -23f},
            {-415f, 267f},
            {-415f, 555f},
            {-315f, 725f}
    };

    public BrandPatternView(Context context) {
        this(context, null);
    }

    public BrandPatternView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setShader(new LinearGradient(
                0, 0, 0, 30f,
                Color.WHITE, Color.argb(204, 255, 255, 255), Shader.TileMode.CLAMP));

        // 给 shader 添加旋转矩阵，使渐变沿字标斜向分布
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.setRotate(15f);
        // Shader matrix: rotate by 15°, then shift horizontally by sin(15°)×30 ≈ 7.76 units. The
        // gradient fades from white to 80% white over 30 units and is clamped beyond that. Shader
        // coordinates follow the canvas matrix, so each translated tile gets the same gradient
        // relative to its own outline.
        shaderMatrix.postTranslate((float) Math.sin(Math.toRadians(15)) * 30f, 0f);
        strokePaint.getShader().setLocalMatrix(shaderMatrix);

        buildLogoPath();
    }

    /* 将字标文字转为路径，旋转 15 度后对齐到固定位置 */
    private void buildLogoPath() {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(WidgetTypefaces.getDisplayTypeface(getContext()));
        textPaint.setTextSize(150f);

        // 将文字转为 Path
        Path logoTextPath = new Path();
        // 8 is the full length of the string; the origin is 0,0, so the baseline lies on y=0
        // before rotation.
        textPaint.getTextPath("TALKLINE", 0, 8, 0f, 0f, logoTextPath);

        // 旋转 15 度
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(15f);
        logoTextPath.transform(rotateMatrix);

        // 将路径包围盒的左上角移动到固定位置
        RectF bounds = new RectF();
        logoTextPath.computeBounds(bounds, true);
        // Subtracting the current bounds from the target puts the rotated path's top-left exactly
        // on the fixed design point, whatever the font metrics are.
        float dx = 2.2910156f - bounds.left;
        float dy = -37.795074f - bounds.top;
        logoTextPath.offset(dx, dy);

        logoPath.set(logoTextPath);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returns early for a zero-size view, where the scale would be zero, and for an empty
        // path.
        if (logoPath.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // 等比缩放铺满视图并居中，超出设计尺寸的部分被裁掉
        float scale = Math.max((float) getWidth() / DESIGN_WIDTH, (float) getHeight() / DESIGN_HEIGHT);
        float translateX = (getWidth() - DESIGN_WIDTH * scale) / 2f;
        float translateY = (getHeight() - DESIGN_HEIGHT * scale) / 2f;
        int saved = canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);

        // Clipping to the design frame keeps tiles with negative or large offsets from painting
        // outside the scaled frame.
        canvas.clipRect(0f, 0f, 375f, 812f);

        // alpha=0.5 组透明：所有平铺实例作为一组绘制
        int layerCount = canvas.saveLayerAlpha(0f, 0f, 375f, 812f, 128);

        // Each tile gets its own save, so its translate and difference clip are undone before the
        // next tile.
        for (float[] pos : tileOffsets) {
            int save = canvas.save();
            canvas.translate(pos[0], pos[1]);
            // 只保留字标外侧的描边
            canvas.clipPath(logoPath, Region.Op.DIFFERENCE);
            canvas.drawPath(logoPath, strokePaint);
            canvas.restoreToCount(save);
        }

        // The layer is restored first, which composites all tiles at alpha 128; the outer restore
        // then undoes the frame clip and the transform.
        canvas.restoreToCount(layerCount);
        canvas.restoreToCount(saved);
    }
}
