/*
 * Raw BinaryOperator that casts both arguments to TaskOption and returns whatever
 * HallChatRuntimeController.chooseTaskOption picks from them.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;


import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;

public final class TaskOptionMerger implements BinaryOperator {

    @Override
    public final Object apply(final Object obj, final Object obj2) {
        return HallChatRuntimeController.chooseTaskOption((HallRuntime.TaskOption) obj, (HallRuntime.TaskOption) obj2);
    }
}
