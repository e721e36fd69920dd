/*
 * Casts each accepted value to String and forwards it with the captured panel to
 * GroupSettingsPanel.setOverdueRepair; a non-String argument throws ClassCastException.
 */
package com.chat.hall.ui;


import java.util.function.Consumer;

public final class HallStringConsumer implements Consumer {
    public HallStringConsumer(final GroupSettingsPanel panel) {
        this.target = panel;
    }

    @Override // java.util.function.Consumer
    public final void accept(final Object obj) {
        GroupSettingsPanel.setOverdueRepair(this.target, (String) obj);
    }


    public final GroupSettingsPanel target;
}
