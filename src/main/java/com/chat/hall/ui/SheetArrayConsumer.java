/*
 * Adapts FilterDialogs.showMessage to Consumer<String>, passing each message with the stored sheet
 * array; the array reference is kept, so later writes into it are seen.
 */
package com.chat.hall.ui;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.function.Consumer;

public final class SheetArrayConsumer implements Consumer<String> {
    public final BottomSheetDialog[] sheets;

    public SheetArrayConsumer(BottomSheetDialog[] sheets) {
        this.sheets = sheets;
    }

    @Override
    public void accept(String message) {
        FilterDialogs.showMessage(sheets, message);
    }
}
