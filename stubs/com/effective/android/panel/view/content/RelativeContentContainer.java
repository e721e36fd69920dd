// Stand-in for com.effective.android:panelSwitchHelper (not on Maven Central): the content part
// (input row) of a PanelSwitchLayout. Attribute edit_view: id of the input that brings the keyboard.
package com.effective.android.panel.view.content;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsatix.jusheng.R;

public class RelativeContentContainer extends RelativeLayout {
    private final int editViewId;

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelativeContentContainer);
        editViewId = a.getResourceId(R.styleable.RelativeContentContainer_edit_view, View.NO_ID);
        a.recycle();
    }

    public int getEditViewId() {
        return editViewId;
    }
}
