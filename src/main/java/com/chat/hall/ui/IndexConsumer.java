/*
 * Adapts an int callback to GroupSettingsPanel.setInsertDeadline, passing the captured panel with
 * each index it receives.
 */
package com.chat.hall.ui;


import java.util.function.IntConsumer;

public final class IndexConsumer implements IntConsumer {
    public final GroupSettingsPanel panel;

    public IndexConsumer(GroupSettingsPanel panel) {
        this.panel = panel;
    }


    @Override
    public final void accept(int index) {
        GroupSettingsPanel.setInsertDeadline(this.panel, index);
    }
}
