/*
 * Bridges a raw Consumer result callback to TopCardDialogs.onGrantResult, carrying the request,
 * timestamp, layout and one-slot dialog holder captured when the grant was submitted, so the
 * handler receives them as arguments.
 */
package com.chat.hall.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;


import java.util.function.Consumer;

/**
 * 授予结果回调，通过参数传入必要状态。
 */
public final class CardSubmitDoneConsumer implements Consumer {

    public final TokenGate request;
    public final long timestamp;
    public final LinearLayout layout;
    public final BottomSheetDialog[] dialogHolder;

    public CardSubmitDoneConsumer(
            @NonNull final TokenGate request,
            final long timestamp,
            @NonNull final LinearLayout layout,
            @NonNull final BottomSheetDialog[] dialogHolder) {
        this.request = request;
        this.timestamp = timestamp;
        this.layout = layout;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void accept(Object o) {
        // The result must be a Boolean; anything else fails the cast.
        TopCardDialogs.onGrantResult(request, timestamp, layout, dialogHolder, (Boolean) o);
    }

}
