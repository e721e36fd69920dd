/*
 * Acts as a Consumer that casts each accepted value to String and passes it with the held panel to
 * GroupSettingsPanel.setBuy9MinValue; a non-String value throws ClassCastException.
 */
package com.chat.hall.ui;


import java.util.function.Consumer;

public final class StringConsumerAdapter implements Consumer {
    public final GroupSettingsPanel panel;

    public StringConsumerAdapter(GroupSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void accept(Object obj) {
        GroupSettingsPanel.setBuy9MinValue(this.panel, (String) obj);
    }

}
