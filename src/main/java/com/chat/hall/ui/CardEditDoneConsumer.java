/*
 * Bridges a raw Consumer result callback to TopCardEditSheet.onSubmitDone, holding the busy flag
 * array, sheet layout and dismiss action that the edit sheet shares with its confirm handler.
 */
package com.chat.hall.ui;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;


import java.util.function.Consumer;

/**
 * 置顶卡编辑提交完成回调。
 */
public final class CardEditDoneConsumer implements Consumer {

    public final boolean[] busyFlags;
    public final LinearLayout layout;
    public final Runnable onDone;

    public CardEditDoneConsumer(
            @NonNull final boolean[] busyFlags,
            @NonNull final LinearLayout layout,
            @NonNull final Runnable onDone) {
        this.busyFlags = busyFlags;
        this.layout = layout;
        this.onDone = onDone;
    }

    @Override
    public void accept(final Object o) {
        // Expects a Boolean; unboxing a null result throws.
        TopCardEditSheet.onSubmitDone(busyFlags, layout, onDone, (Boolean) o);
    }

}
