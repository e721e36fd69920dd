/*
 * Adapts a Consumer to GroupSettingsPanel: each accepted value is cast to String and passed,
 * together with the target panel, to setBuy8MinValue.
 */
package com.chat.hall.ui;

import java.util.function.Consumer;

public final class TextValueConsumer implements Consumer {

    public final GroupSettingsPanel target;

    public TextValueConsumer(GroupSettingsPanel target) {
            this.target = target;
    }

    @Override
    public final void accept(Object value) {
            GroupSettingsPanel.setBuy8MinValue(this.target, (String) value);
    }

}
