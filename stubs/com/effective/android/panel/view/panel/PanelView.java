// Stand-in for com.effective.android:panelSwitchHelper (not on Maven Central): one panel inside a
// PanelContainer. Attributes: panel_layout (inflated into it), panel_trigger (id of its trigger view).
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telsatix.jusheng.R;

public class PanelView extends FrameLayout implements IPanelView {
    private int layoutId;
    private int triggerId;

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanelView);
        layoutId = a.getResourceId(R.styleable.PanelView_panel_layout, 0);
        triggerId = a.getResourceId(R.styleable.PanelView_panel_trigger, View.NO_ID);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerId;
    }
}
