/*
 * Builds a small fixed-size popup with one label and one icon, whose text and tint depend on
 * whether the moment is the user's own. Each of its two click areas closes the popup and then
 * reports a type code to the listener.
 */
package com.chat.moments.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import momentsres.Colors;
import momentsres.Ids;
import momentsres.Layouts;
import momentsres.Strings;
import momentsres.Styles;

import theme.ColorRes;

import utils.DisplayUtils;

public class OptionPopupWindow extends PopupWindow {
    public interface OptionListener {
        void onClick(int type);
    }

    public OptionPopupWindow(Context context, boolean isMyMoment, OptionListener listener) {
        View contentView = LayoutInflater.from(context).inflate(Layouts.option_popup_layout, null, false);
        setAnimationStyle(Styles.styleMain);
        setFocusable(true);
        setWidth(DisplayUtils.dip2px(180));
        setHeight(DisplayUtils.dip2px(34));
        setOutsideTouchable(true);
        // A transparent, non-null background together with setOutsideTouchable lets touches
        // outside dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        setContentView(contentView);

        TextView tvText = contentView.findViewById(Ids.tv_text);
        ImageView imgIcon = contentView.findViewById(Ids.img_icon);
        // Own moments get the first text with the accent tint; others get the second text with the
        // muted tint.
        if (isMyMoment) {
            tvText.setText(Strings.optionOneText);
            ColorRes.setImageTint(context, imgIcon, Colors.colorAccent);
        } else {
            tvText.setText(Strings.optionTwoText);
            ColorRes.setImageTint(context, imgIcon, Colors.colorIconMuted);
        }

        contentView.findViewById(Ids.clickClose).setOnClickListener(v -> onOptionOneClick(listener, v));
        contentView.findViewById(Ids.click_hide).setOnClickListener(v -> onOptionTwoClick(listener, v));
    }

    /**
     * The clickClose area reports 1 after dismissing.
     */
    private void onOptionOneClick(OptionListener listener, View x) {
        dismiss();
        listener.onClick(1);
    }

    /**
     * The click_hide area reports 0 after dismissing.
     */
    private void onOptionTwoClick(OptionListener listener, View x) {
        dismiss();
        listener.onClick(0);
    }

}
