package com.chat.hall.ui;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class HallStringConsumer implements Consumer {
    public HallStringConsumer(final GroupSettingsPanel panel) {
        this.target = panel;
    }

    @Override // java.util.function.Consumer
    public final void accept(final Object obj) {
        // The argument is cast to String, so any other type throws ClassCastException.
        GroupSettingsPanel.setOverdueRepair(this.target, (String) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }

    public final GroupSettingsPanel target;
}
