package com.chat.hall.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import app.hall.module.DrawableIds;

abstract class ViewStyler {
    static TextView createTabLabel(Context context, String text) {
        TextView label = PopupHelper.createOptionButton(context, text, null);
        label.setIncludeFontPadding(false);
        label.setMinimumHeight(HallViewFactory.dpToPx(context, 30.0F));
        int padding = HallViewFactory.dpToPx(context, 4.0F);
        label.setPadding(0, padding, 0, padding);
        // The gradient's start depends on the view width, so it is rebuilt after every layout;
        // before the first layout the width is 0 and startX falls back to 0.
        label.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                updateGradient(label));
        return label;
    }

    static void applySelectedStyle(TextView view, boolean selected) {
        view.setSelected(selected);
        view.setBackgroundResource(selected ? DrawableIds.selectedBackground : DrawableIds.normalBackground);
        view.setTextColor(selected
                ? HallViewFactory.getBorderColor(view.getContext())
                : ContextCompat.getColor(view.getContext(), ColorRes.normalTextColor));
        updateGradient(view);
    }

    // Selected labels get a horizontal gradient spanning exactly the centered text.
    private static void updateGradient(TextView view) {
        // Clearing the shader lets the plain text color show again. A leftover shader would keep
        // painting the gradient over it.
        if (!view.isSelected()) {
            view.getPaint().setShader(null);
            view.invalidate();
            return;
        }

        CharSequence text = view.getText();
        // A floor of 1 keeps the end point apart from the start even for empty text.
        float textWidth = Math.max(1f, view.getPaint().measureText(text.toString()));
        // Example: width 200, compound paddings 10 each, text 80 gives (200 - 20 - 80) / 2 = 50.
        // Text wider than the room clamps to 0.
        float startX = Math.max(0f, (view.getWidth()
                - view.getCompoundPaddingLeft()
                - view.getCompoundPaddingRight()
                - textWidth) / 2f);

        view.getPaint().setShader(new LinearGradient(
                startX,
                0,
                startX + textWidth,
                0,
                HallViewFactory.getBorderColor(view.getContext()),
                ContextCompat.getColor(view.getContext(), ColorRes.gradientEndColor),
                Shader.TileMode.CLAMP));
        view.invalidate();
    }
}
