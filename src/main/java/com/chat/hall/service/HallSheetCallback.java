/*
 * Lets a controller's static dismiss routine be passed wherever a Consumer of sheets is expected;
 * the controller given at construction is forwarded unchecked on every accept.
 */
package com.chat.hall.service;

import com.chat.hall.ui.HallHomeBatchSheet;

import java.util.function.Consumer;

/**
 * 把收到的 Sheet 交给 {@link HallBatchController#dismissSheet} 处理的回调。
 */
public final class HallSheetCallback implements Consumer<HallHomeBatchSheet> {

    public final HallBatchController owner;

    public HallSheetCallback(HallBatchController owner) {
        this.owner = owner;
    }

    @Override
    public void accept(HallHomeBatchSheet sheet) {
        HallBatchController.dismissSheet(owner, sheet);
    }
}
