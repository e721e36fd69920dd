/*
 * Forwards each accepted int, with the captured panel, to GroupSettingsPanel.setQueueSize, so that
 * static setter can act as an IntConsumer.
 */
package com.chat.hall.ui;


import java.util.function.IntConsumer;

public final class HallIntConsumerTwo implements IntConsumer {
    public HallIntConsumerTwo(final GroupSettingsPanel panel) {
        this.target = panel;
    }

    @Override // java.util.function.IntConsumer
    public final void accept(final int n) {
        GroupSettingsPanel.setQueueSize(this.target, n);
    }


    public final GroupSettingsPanel target;
}
