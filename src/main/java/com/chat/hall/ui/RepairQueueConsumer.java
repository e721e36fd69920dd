/*
 * Adapts an int callback to GroupSettingsPanel.setSpeedCount, passing each value with the fixed
 * owner panel and repair queue.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallSettings;


import java.util.function.IntConsumer;

public final class RepairQueueConsumer implements IntConsumer {
    public final GroupSettingsPanel owner;
    public final HallSettings.RepairQueue queue;

    public RepairQueueConsumer(GroupSettingsPanel owner, HallSettings.RepairQueue queue) {
        this.owner = owner;
        this.queue = queue;
    }

    @Override
    public void accept(int value) {
        GroupSettingsPanel.setSpeedCount(owner, queue, value);
    }

}
