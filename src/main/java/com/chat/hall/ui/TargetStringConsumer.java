/*
 * Consumer<String> that hands each value to GroupSettingsPanel.setSpeedTaskValue along with the
 * panel given at construction.
 */
package com.chat.hall.ui;

import java.util.function.Consumer;

public final class TargetStringConsumer implements Consumer<String> {
    public final GroupSettingsPanel target;

    public TargetStringConsumer(GroupSettingsPanel target) {
        this.target = target;
    }

    @Override
    public void accept(String value) {
        GroupSettingsPanel.setSpeedTaskValue(target, value);
    }
}
