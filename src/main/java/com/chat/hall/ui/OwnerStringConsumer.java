/*
 * Adapts a Consumer callback to GroupSettingsPanel.handleOwnerString for the stored panel, casting
 * each value to String.
 */
package com.chat.hall.ui;

import java.util.function.Consumer;

public final class OwnerStringConsumer implements Consumer {
    public final GroupSettingsPanel panel;

    public OwnerStringConsumer(GroupSettingsPanel groupSettingsPanel) {
        this.panel = groupSettingsPanel;
    }

    @Override
    public final void accept(Object obj) {
        GroupSettingsPanel.handleOwnerString(this.panel, (String) obj);
    }
}
