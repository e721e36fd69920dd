/*
 * A self-drawn toggle. A tap flips checked, redraws and then notifies the listener. setChecked
 * changes state and redraws without calling the listener. onMeasure asks for 48×28 dp, and onDraw
 * scales the track and thumb to whatever size the view gets.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a rounded track with a round thumb; a tap toggles it. */
public class SwitchView extends View {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Only taps reach the listener. Calls to setChecked from code do not, so setting the state
        // programmatically does not echo back.
        setOnClickListener(v -> {
            setChecked(!checked);
            // The listener sees the state after the toggle.
            if (listener != null) listener.onCheckedChanged(this, checked);
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 48×28 dp default unless the parent's spec forces or caps it; at
        // density 2 that is 96×56 px.
        setMeasuredDimension(resolveSize(Math.round(48 * d), widthMeasureSpec), resolveSize(Math.round(28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF1E6FFF : 0xFFDDDDDD);
        // A corner radius of half the height makes the track a pill.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is 0.4·h, leaving a 0.1·h margin inside the track; h = 56 gives r =
        // 22.4.
        float r = h / 2 - h * 0.1f;
        // The thumb centre sits h/2 in from the right end when checked and from the left end
        // otherwise; h = 56 puts it at w−28 or 28.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
