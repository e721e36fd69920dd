/*
 * Adapts an int callback to GroupSettingsPanel.setPublishStart, forwarding each accepted value
 * together with the panel and the PublishInsert item captured when it was constructed.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallSettings;

import java.util.function.IntConsumer;

public final class PublishInsertConsumer3
implements IntConsumer {
    public final GroupSettingsPanel context;
    public final HallSettings.PublishInsert label;

    public PublishInsertConsumer3(GroupSettingsPanel context, HallSettings.PublishInsert label) {
        this.context = context;
        this.label = label;
    }

    @Override
    public final void accept(int value) {
        GroupSettingsPanel.setPublishStart(this.context, this.label, value);
    }
}
