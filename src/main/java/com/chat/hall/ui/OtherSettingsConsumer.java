/*
 * Turns an int callback into a call to GroupSettingsPanel.setReportPerUser, passing the panel and
 * the Other settings captured at construction along with the received int.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallSettings;


import java.util.function.IntConsumer;

public final class OtherSettingsConsumer implements IntConsumer {
    public final GroupSettingsPanel target;
    public final HallSettings.Other settings;

    public OtherSettingsConsumer(GroupSettingsPanel target, HallSettings.Other settings) {
        this.target = target;
        this.settings = settings;
    }

    @Override
    public final void accept(int i) {
        GroupSettingsPanel.setReportPerUser(this.target, this.settings, i);
    }

}
