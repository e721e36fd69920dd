/*
 * Draws a row of filled dots that pulse one after another in an endless loop. The constructor
 * reads the size, color, count and spacing. It builds one LoadingDot per dot with a start and end
 * time inside a single cycle. It then sets up a linear ValueAnimator whose value runs from 0 to
 * the cycle length in milliseconds and sends each frame to DotUpdateListener. onSizeChanged places
 * each dot's center, and onDraw paints every placed dot at its current radius. The animation runs
 * only while the view is attached to a window.
 */
package rtc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.chat.rtc.LabelResources;

import java.util.ArrayList;

public class LoadingView extends View {

    // 初始化默认圆点颜色
    public int dotColor = Color.WHITE;

    // 单个圆放大到最大的时间
    public final long pulseDuration = 1100L;

    // 首尾两个圆圈放大的时间差
    public final long staggerDelay = 300L;

    // 圆圈个数
    public int dotCount = 3;

    // 圆圈之间的间距
    public float dotSpacing;

    // 默认视图尺寸
    public int defaultSize;

    // 起始圆圈坐标X轴位置(第一个圆圈)
    public float startX;

    // 动画
    public final ValueAnimator animator;

    // 画笔
    public final Paint paint;

    // 动画对象数组
    public final ArrayList dots = new ArrayList();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化默认参数值
        if (context != null) {
            // Converts 50dp and 5dp to pixels, rounded to the nearest pixel; at density 2 that
            // gives 100 px and 10 px. The spacing is cut to a whole pixel before it is stored in
            // the float.
            defaultSize = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
            dotSpacing = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        if (context != null && attrs != null) {
            //如果在xml文件中进行设置则更新默认的参数
            TypedArray typedArray = context.obtainStyledAttributes(attrs, LabelResources.LoadingView);
            // XML attributes override the defaults; without them the view keeps three white dots.
            // The spacing falls back to the 5dp value computed above.
            dotColor = typedArray.getColor(LabelResources.LoadingView_dotColor, Color.WHITE);
            dotCount = typedArray.getInt(LabelResources.LoadingView_dotCount, 3);
            dotSpacing = typedArray.getDimension(LabelResources.LoadingView_dotSpacing, dotSpacing);
            typedArray.recycle();
        }

        //初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The color is copied into the paint only here, after any XML override has been applied.
        paint.setColor(dotColor);

        long intervalDelay = 0L;
        // Spreads staggerDelay evenly across the dots. With 3 dots the step is 300 / 2 = 150 ms,
        // so the dots start at 0, 150 and 300 ms and end at 1100, 1250 and 1400 ms. A single dot
        // has no stagger.
        if (dotCount > 1) {
            //计算每个圆圈的启动延迟
            intervalDelay = staggerDelay / ((long) (dotCount - 1));
        }
        //多个dotCount圆圈启动，并设置它们的延迟和扩散动画持续时间
        for (int i = 0; i < dotCount; i++) {
            long delay = ((long) i) * intervalDelay;
            dots.add(new LoadingDot(delay, delay + pulseDuration));
        }
        //创建动画，从0到总时长(扩散动画时间+延迟时间)
        animator = ValueAnimator.ofFloat(0.0f, (float) (pulseDuration + staggerDelay));
        animator.setDuration(pulseDuration + staggerDelay);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        //监听动画更新
        animator.addUpdateListener(new DotUpdateListener(this));
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        //开始动画
        animator.cancel();
        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消动画
        animator.cancel();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制每个圆圈
        for (int i = 0; i < dots.size(); i++) {
            LoadingDot dot = (LoadingDot) dots.get(i);
            // A dot has no center until onSizeChanged has placed it, and it never gets one if the
            // spacing never fit, so such dots are skipped.
            if (dot.center != null) {
                canvas.drawCircle(dot.center.x, dot.center.y, dot.radius, paint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 测量尺寸
         */
        int w;
        int h;
        //尺寸建议值
        int size = defaultSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // AT_MOST and UNSPECIFIED both take defaultSize, even when the parent allows more; only
        // EXACTLY takes the parent's size. Example: EXACTLY 200 wide with AT_MOST height at
        // density 2 gives min(200, 100), so the view is 100 x 100.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            w = size;
        } else {
            w = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            h = size;
        } else {
            h = heightSize;
        }
        //将宽高取小值保持正方形
        int result = Math.min(w, h);

        setMeasuredDimension(result, result);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        //检查间距是否超限
        float totalWidth = dotSpacing * ((float) (dotCount - 1));
        // If the spacing alone is wider than the view, the centers keep their earlier values,
        // which are null on the first layout, so nothing is drawn.
        if (totalWidth > (float) w) {
            return;
        }

        //计算X轴起点的位置
        if (dotCount <= 1) {
            startX = (float) w / 2f;
        } else {
            // Splits the width left after spacing into dotCount slots, and startX is half a slot.
            // Example: w = 100, spacing 10, 3 dots gives (100 - 20) / 3 / 2 ≈ 13.33.
            startX = ((float) w - totalWidth) / (float) dotCount / 2f;
        }

        //Y轴中心位置
        float y = (float) h / 2f;

        //设置每个圆圈的中心点坐标
        for (int i = 0; i < dots.size(); i++) {
            float x = startX;
            if (i > 0) {
                // Dot i sits at startX + i × (slot + spacing). The example gives 13.33, 50 and
                // 86.67, so the outer slots end flush with both edges.
                x += (((float) (i * 2)) * startX) + (dotSpacing * (float) i);
            }
            LoadingDot dot = (LoadingDot) dots.get(i);
            dot.center = new PointF(x, y);
        }
    }

}
