package com.chat.hall.ui;

import j$.util.function.IntConsumer$_CC;

import java.util.function.IntConsumer;

/**
 * Forwards each index to GroupSettingsPanel.setInsertDeadline for the panel captured here.
 */
public final class IndexConsumer implements IntConsumer {
    public final GroupSettingsPanel panel;

    public IndexConsumer(GroupSettingsPanel panel) {
        this.panel = panel;
    }

    public IntConsumer andThen(IntConsumer consumer) {
        return IntConsumer$_CC.$default$andThen(this, consumer);
    }

    @Override
    public final void accept(int index) {
        GroupSettingsPanel.setInsertDeadline(this.panel, index);
    }
}
