/*
 * Custom slider view that draws a horizontal line with stepCount+1 tick marks, text labels above
 * the first, second and last ticks, and a round thumb the user drags. Styled attributes are read
 * in the constructor before the paints are built from them. onSizeChanged computes the tick
 * positions, which onDraw and onTouchEvent rely on. On touch release the thumb snaps to a tick
 * within half a step, and the listener receives selectedIndex, which stays unchanged when no tick
 * is close enough.
 */
package com.chat.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import res.ResourceColors;
import res.ResourceStrings;
import res.ResourceStyleables;

import utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FontSizeView extends View {
    /**
     * Tick centers filled in onSizeChanged; holds stepCount+1 points and stays empty until the
     * first layout.
     */
    private final List<Point> stepPoints = new ArrayList<>();
    private final int defaultLineColor = Color.rgb(0x21, 0x21, 0x21); // 默认线条颜色
    private int viewWidth; // 控件单位宽度
    private int viewHeight; // 控件单位高度
    /**
     * Set in onSizeChanged as (width - 2*thumbRadius)/stepCount, using integer division.
     */
    private int stepWidth; // 步长

    private int lineColor = 0xFF000000; // 线条颜色
    private int thumbColor = 0xFFFFFFFF; // 游标颜色
    private int strokeWidth; // 线条宽度
    private int defaultStrokeWidth; // 默认线条宽度
    private int thumbRadius; // 游标半径
    private int defaultThumbRadius; // 默认游标半径
    /**
     * The field default 7 holds unless the stepCount attribute is set in XML.
     */
    private int stepCount = 7;// 步数
    /**
     * Must lie between 0 and stepCount, or onSizeChanged throws IndexOutOfBoundsException.
     */
    private int defaultPosition = 1;// 默认位置
    /**
     * Text sizes are in sp and are turned into pixels in initPaint.
     */
    private int smallTextSize = 14; // 小文字大小
    private int mediumTextSize = 16; // 中文字大小
    private int largeTextSize = 28; // 大文字大小
    private int textColor = 0xFF000000; // 文字颜色
    /**
     * onDraw clamps it to the range from thumbRadius to width minus thumbRadius.
     */
    private float thumbX = 0f;  // 游标圆心的x值
    private float centerY; // 圆心y值
    private Paint linePaint;   // 线条画笔
    private Paint thumbPaint; // 游标画笔
    private Paint smallLabelPaint;// 小标签画笔
    private Paint largeLabelPaint; // 大标签画笔
    private Paint mediumLabelPaint; // 中标签画笔
    private float smallLabelWidth; // 小标签宽
    private float largeLabelWidth; // 大标签宽
    private float mediumLabelWidth; // 中标签宽
    /**
     * Written only by findNearestPoint.
     */
    private int selectedIndex;// 选择位置，[0-step]
    private OnValueChangeListener changeListener; // 接口变量

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性
        init(context, attrs);

        // 初始化画笔
        initPaint();
    }

    /**
     * 获取自定义属性
     */
    private void init(Context context, AttributeSet attrs) {
        //默认文字颜色
        textColor = ContextCompat.getColor(context, ResourceColors.defaultTextColor);
        //默认线宽
        defaultStrokeWidth = DisplayUtils.dpToPx(2f);
        //默认游标半径
        defaultThumbRadius = DisplayUtils.dpToPx(35f);
        thumbRadius = defaultThumbRadius;
        // 默认线条宽度
        strokeWidth = DisplayUtils.dpToPx(1f);
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceStyleables.FontSizeViewStyleable);
        // Only attributes present in the XML are iterated, so the defaults set above hold for the
        // rest.
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            readAttribute(attr, typedArray);
        }
        // Recycled once all values are copied into fields; the array must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor); //颜色
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE); //样式
        linePaint.setStrokeWidth(strokeWidth); //线条宽度

        smallLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallLabelPaint.setColor(textColor); //颜色
        smallLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE); //样式
        smallLabelPaint.setTextSize(DisplayUtils.spToPx(smallTextSize)); //字号
        // Width of one A, used to center the label on its tick.
        smallLabelWidth = smallLabelPaint.measureText("A");

        largeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        largeLabelPaint.setColor(textColor); //颜色
        largeLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE); //样式
        largeLabelPaint.setTextSize(DisplayUtils.spToPx(largeTextSize)); //字号
        largeLabelWidth = largeLabelPaint.measureText("A");

        mediumLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mediumLabelPaint.setColor(textColor); //颜色
        mediumLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE); //样式
        mediumLabelPaint.setTextSize(DisplayUtils.spToPx(mediumTextSize)); //字号
        // Measured from a sample string, but onDraw draws the mediumLabel string centered with
        // this width.
        mediumLabelWidth = mediumLabelPaint.measureText(getContext().getString(ResourceStrings.mediumLabelSample));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        // Software rendering so the thumb's shadow layer is drawn; older hardware-accelerated
        // versions skip shadows on shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        //设置点投影
        thumbPaint.setShadowLayer(2, 0, 0, Color.rgb(0x21, 0x21, 0x21));
    }

    /**
     * 读取属性
     */
    private void readAttribute(int attr, TypedArray typedArray) {
        if (attr == ResourceStyleables.lineColorAttr) {
            lineColor = typedArray.getColor(attr, defaultLineColor);
        } else if (attr == ResourceStyleables.thumbColorAttr) {
            thumbColor = typedArray.getColor(attr, 0xFFFFFFFF);
        } else if (attr == ResourceStyleables.strokeWidthAttr) {
            strokeWidth = typedArray.getDimensionPixelSize(attr, defaultStrokeWidth);
        } else if (attr == ResourceStyleables.thumbRadiusAttr) {
            thumbRadius = typedArray.getDimensionPixelSize(attr, defaultThumbRadius);
        } else if (attr == ResourceStyleables.stepCountAttr) {
            // The fallback 5 applies only when the value cannot be read; an unset attribute keeps
            // the field default 7.
            stepCount = typedArray.getInteger(attr, 5);
        } else if (attr == ResourceStyleables.textColorAttr) {
            textColor = typedArray.getColor(attr, textColor);
        } else if (attr == ResourceStyleables.smallTextSizeAttr) {
            // Text sizes are read as plain integers and later treated as sp.
            smallTextSize = typedArray.getInteger(attr, smallTextSize);
        } else if (attr == ResourceStyleables.mediumTextSizeAttr) {
            mediumTextSize = typedArray.getInteger(attr, mediumTextSize);
        } else if (attr == ResourceStyleables.largeTextSizeAttr) {
            largeTextSize = typedArray.getInteger(attr, largeTextSize);
        } else if (attr == ResourceStyleables.defaultPositionAttr) {
            defaultPosition = typedArray.getInteger(attr, defaultPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制A文字
        canvas.drawText("A", stepPoints.get(0).x - smallLabelWidth / 2, viewHeight / 2 - 50, smallLabelPaint);
        canvas.drawText(getContext().getString(ResourceStrings.mediumLabel), stepPoints.get(1).x - mediumLabelWidth / 2, viewHeight / 2 - 50, mediumLabelPaint);
        canvas.drawText("A", stepPoints.get(stepPoints.size() - 1).x - largeLabelWidth / 2, viewHeight / 2 - 50, largeLabelPaint);

        // 绘制线条
        canvas.drawLine(stepPoints.get(0).x, viewHeight / 2, stepPoints.get(stepPoints.size() - 1).x, viewHeight / 2, linePaint);

        // 绘制分隔点
        for (Point point : stepPoints) {
            // Each tick is a 40 px vertical stroke centered on the line.
            canvas.drawLine(point.x + 1, viewHeight / 2 - 20, point.x + 1, viewHeight / 2 + 20, linePaint);
        }

        // 移动边界处理
        if (thumbX < thumbRadius) {
            thumbX = thumbRadius;
        }
        if (thumbX > viewWidth - thumbRadius) {
            thumbX = viewWidth - thumbRadius;
        }

        // 绘制游标
        canvas.drawCircle(thumbX + 1, centerY, thumbRadius, thumbPaint);
    }

    /**
     * 计算宽高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerY = h / 2;

        //计算步长宽度
        stepWidth = (viewWidth - thumbRadius * 2) / stepCount;

        // 绘制控件的线段分隔点坐标
        stepPoints.clear();
        for (int i = 0; i <= stepCount; i++) {
            stepPoints.add(new Point(thumbRadius + stepWidth * i, viewHeight / 2));
        }

        // The thumb starts on the defaultPosition tick after each size change.
        thumbX = stepPoints.get(defaultPosition).x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action moves the thumb to the raw x position first.
        thumbX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Point nearestPoint = findNearestPoint(thumbX);
                // 校准
                if (null != nearestPoint) {
                    // Uses the selectedIndex that findNearestPoint just set.
                    thumbX = stepPoints.get(selectedIndex).x;
                    invalidate();
                }
                // Called on every release, even when no tick matched, with the previous
                // selectedIndex.
                if (null != changeListener) {
                    changeListener.onValueChanged(selectedIndex);
                }
                break;
        }
        return true;
    }

    private Point findNearestPoint(float thumbX) {
        for (int i = 0; i < stepPoints.size(); i++) {
            Point point = stepPoints.get(i);
            // With stepWidth 125 the half step is 62; a touch at 290 misses 225 (65 away) and
            // matches 350 (60 away), giving index 2, while a touch at 287 is 62 and 63 away and
            // matches neither.
            if (Math.abs(point.x - thumbX) < stepWidth / 2) {
                selectedIndex = i;
                return point;
            }
        }
        return null;
    }

    public void setChangeCallbackListener(OnValueChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Only onSizeChanged reads defaultPosition into thumbX, so invalidate here does not move the
     * thumb; the listener is still notified.
     */
    public void setDefaultPosition(int position) {
        defaultPosition = position;
        if (null != changeListener) {
            changeListener.onValueChanged(position);
        }
        invalidate();
    }

    public interface OnValueChangeListener {
        void onValueChanged(int position);
    }
}
