/*
 * Adapts GroupSettingsPanel to IntConsumer: each accepted int is passed, with the held panel, to
 * the static GroupSettingsPanel.setRepairDeadline.
 */
package com.chat.hall.ui;

import java.util.function.IntConsumer;

public final class IntConsumerBridge implements IntConsumer {
    public final GroupSettingsPanel panel;

    public IntConsumerBridge(GroupSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void accept(int i) {
        GroupSettingsPanel.setRepairDeadline(this.panel, i);
    }
}
