package com.chat.hall.ui;

import android.app.Dialog;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Dialog filter for runtime checks. The combinators delegate to the library defaults, so composed
 * predicates behave like standard ones.
 */
public final class DialogPredicate implements Predicate<Dialog> {
    @Override
    public boolean test(Dialog dialog) {
        return HallChatRuntimeController.isDialogActive(dialog);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }
}
