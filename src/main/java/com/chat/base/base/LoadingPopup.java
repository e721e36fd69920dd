package com.chat.base.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telsatix.jusheng.R;

/** The base activity's modal loading popup: a spinner with an optional title below it. */
public class LoadingPopup extends Dialog {
    private final TextView titleView;

    public LoadingPopup(Context context) {
        super(context);
        setContentView(R.layout.wk_loading_popup);
        setCancelable(false);
        titleView = findViewById(R.id.loadingTitleTv);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
