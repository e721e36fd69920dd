/*
 * Passes each received string to GroupSettingsPanel.setInsertMinValue, together with the panel and
 * the publish insert this consumer was created with.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallSettings;

import java.util.function.Consumer;

public final class PublishInsertConsumer implements Consumer<String> {
    public final GroupSettingsPanel owner;
    public final HallSettings.PublishInsert insert;

    public PublishInsertConsumer(GroupSettingsPanel owner, HallSettings.PublishInsert insert) {
        this.owner = owner;
        this.insert = insert;
    }

    @Override public void accept(String value) {
        GroupSettingsPanel.setInsertMinValue(owner, insert, value);
    }
}
