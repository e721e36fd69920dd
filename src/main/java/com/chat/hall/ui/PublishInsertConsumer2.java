/*
 * Adapts an int callback to GroupSettingsPanel.onPublishInsertValue, forwarding each value with
 * the panel and publish-insert setting captured at construction.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallSettings;


import java.util.function.IntConsumer;

public final class PublishInsertConsumer2 implements IntConsumer {
    public final GroupSettingsPanel owner;
    public final HallSettings.PublishInsert insert;

    public PublishInsertConsumer2(final GroupSettingsPanel owner,
                                  final HallSettings.PublishInsert insert) {
        this.owner = owner;
        this.insert = insert;
    }

    @Override
    public final void accept(final int value) {
        GroupSettingsPanel.onPublishInsertValue(owner, insert, value);
    }

}
