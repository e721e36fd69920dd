// Stand-in for XPopup's com.lxj.xpopup.impl.LoadingPopupView (library not served by Maven
// Central): a small non-cancelable progress dialog with a title. Called members only.
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a plain non-cancelable Dialog holding a spinner and a title that stays hidden while empty;
 * show and dismiss act only when the dialog's shown state would change.
 */
public class LoadingPopupView {
    private final Dialog dialog;
    private final TextView titleView;

    public LoadingPopupView(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setVisibility(TextView.GONE);
        layout.addView(titleView);
        dialog.setContentView(layout);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public LoadingPopupView show() {
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
