/*
 * Turns an int callback into a call to GroupSettingsPanel.setReportMinutes for the panel given at
 * construction, passing the int through unchanged.
 */
package com.chat.hall.ui;


import java.util.function.IntConsumer;

public final class ForwardingIntConsumer implements IntConsumer {
    public final GroupSettingsPanel target;

    public ForwardingIntConsumer(GroupSettingsPanel target) {
        this.target = target;
    }

    @Override
    public final void accept(int i) {
        GroupSettingsPanel.setReportMinutes(this.target, i);
    }

}
