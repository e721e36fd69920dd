/*
 * A horizontal title bar built in code. From left to right it holds a square back icon, a title
 * that takes the leftover width, and a square right-hand text. Each part can be hidden without
 * changing the layout. Tapping back finishes the hosting Activity.
 */
package com.chat.base.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsatix.jusheng.R;

/** A page's own title bar: a back arrow that closes the page, a centre title and a right-hand text. */
public class TitleBarView extends LinearLayout {
    private final ImageView backView;
    private final TextView centerView;
    private final TextView rightView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 48 dp value sets the bar's minimum height and the square size of both side views.
        int height = Math.round(48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.wk_title_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(v -> {
            // The back tap only acts when the view's context is an Activity itself. With any other
            // context, such as a wrapper, it does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(backView, new LayoutParams(height, height));
        centerView = new TextView(context);
        centerView.setGravity(Gravity.CENTER);
        centerView.setTextSize(17);
        // Zero width with weight 1 gives the title all the space between the two equal squares, so
        // it stays centred.
        addView(centerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER);
        addView(rightView, new LayoutParams(height, height));
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the square's space, so hiding a side does not shift the
        // title off centre; the other setters work the same way.
        backView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCenterVisible(boolean visible) {
        centerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
