package com.chat.hall.ui;

import com.google.android.material.bottomsheet.c_2;

import java.util.function.Consumer;

/**
 * Forwards each message to FilterDialogs.showMessage together with the sheets array held here.
 */
public final class SheetArrayConsumer implements Consumer<String> {
    public final c_2[] sheets;

    public SheetArrayConsumer(c_2[] sheets) {
        this.sheets = sheets;
    }

    @Override
    public void accept(String message) {
        FilterDialogs.showMessage(sheets, message);
    }
}
