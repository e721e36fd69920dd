/*
 * Binds a panel and an Other settings object so that each accepted int is passed with both to
 * GroupSettingsPanel.setReportConcurrent, letting that static setter act as an IntConsumer.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallSettings;


import java.util.function.IntConsumer;

public final class OtherSettingsIntConsumer implements IntConsumer {
    public OtherSettingsIntConsumer(GroupSettingsPanel panel, HallSettings.Other settings) {
        this.target = panel;
        this.other = settings;
    }

    @Override
    public final void accept(int value) {
        GroupSettingsPanel.setReportConcurrent(this.target, this.other, value);
    }


    public final GroupSettingsPanel target;

    public final HallSettings.Other other;
}
