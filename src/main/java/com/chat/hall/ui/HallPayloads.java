/*
 * Serialises its arguments into a positional JSON array with Gson. The serving cycle is split into
 * two slots, its id and its permissions, which are both null when there is no cycle.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

abstract class HallPayloads {
    static String buildPayloadJson(boolean pageVisible, HallRuntime.Cycle serving, HallRuntime.TaskOption task, List selectedGears, List selectedMembers, boolean newPosition, boolean newTopCard, boolean insertJump) {
        return new Gson().toJson(Arrays.asList(pageVisible, serving == null ? null : serving.cycle_id, serving == null ? null : serving.permissions, task, selectedGears, selectedMembers, newPosition, newTopCard, insertJump));
    }
}
