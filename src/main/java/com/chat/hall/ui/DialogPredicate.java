/*
 * Lets a Dialog serve as a Predicate by handing each test to
 * HallChatRuntimeController.isDialogActive.
 */
package com.chat.hall.ui;

import android.app.Dialog;


import java.util.function.Predicate;

public final class DialogPredicate implements Predicate<Dialog> {
    @Override
    public boolean test(Dialog dialog) {
        return HallChatRuntimeController.isDialogActive(dialog);
    }



}
