/*
 * Decides what a task-tier request by uid becomes: an upgrade of the uid's existing membership, a
 * fresh task join, or an unavailable result carrying the message to show. resolve is
 * resolveWithOptions with an empty managed-task list, and both go through HallRuntimeLookup for
 * the membership, the option matching taskKey and the eligibility checks at date and now.
 */
package com.chat.hall.ui;

import com.chat.hall.data.HallRuntime;

import java.util.Collections;
import java.util.List;

final class HallQueueTaskAction {
    enum Kind {
        JOIN,
        UPGRADE,
        UNAVAILABLE
    }

    /**
     * message is "" for JOIN and UPGRADE, and membership is set only when the uid already holds
     * one.
     */
    final Kind kind;
    final HallRuntime.Membership membership;
    final HallRuntime.TaskOption option;
    final String message;

    private HallQueueTaskAction(Kind kind, HallRuntime.Membership membership, HallRuntime.TaskOption option, String message) {
        this.kind = kind;
        this.membership = membership;
        this.option = option;
        this.message = message;
    }

    static HallQueueTaskAction resolve(HallRuntime.Cycle cycle, String uid, String taskKey, String date, long now) {
        return resolveWithOptions(cycle, uid, taskKey, date, now, Collections.emptyList());
    }

    static HallQueueTaskAction resolveWithOptions(HallRuntime.Cycle cycle, String uid, String taskKey, String date,
                                                  long now, List managedTasks) {
        HallRuntime.Membership membership = HallRuntimeLookup.findCycleMembershipByUid(cycle, uid);
        HallRuntime.TaskOption option = HallRuntimeLookup.findTaskOptionByValue(cycle, taskKey);
        // An existing membership never leads to JOIN: it upgrades only when a slot can be bought
        // at now and the chosen option is among those selectable for it, matched by key.
        if (membership != null) {
            if (!HallRuntimeLookup.canPurchaseSlotAt(cycle, membership, uid, date, now)) {
                return unavailable(membership, option, "当前麦序不可升任务，请确认任务档位和排麦时段");
            }
            if (option != null) {
                for (HallRuntime.TaskOption selectable : (List<HallRuntime.TaskOption>) HallRuntimeLookup.listSelectableTaskOptions(cycle, membership)) {
                    if (selectable.key.equals(option.key)) return new HallQueueTaskAction(Kind.UPGRADE, membership, option, "");
                }
            }
            return unavailable(membership, option, "请选择高于当前任务的档位");
        }
        // If enqueueing fails while capacity allows and no option matched taskKey, the user is
        // asked to pick a valid tier; other failures take their reason from QueueMessages.
        if (!HallRuntimeLookup.canEnqueueTask(cycle, uid, uid, option == null ? "" : option.key, date, now, managedTasks)) {
            if (option == null && HallRuntimeLookup.canEnqueueWithinCapacity(cycle, uid, uid, "task", date, now)) {
                return unavailable(null, null, "请先选择有效的任务档位");
            }
            return unavailable(null, option, QueueMessages.queueReason(cycle, uid, uid, "task", date, now));
        }
        return new HallQueueTaskAction(Kind.JOIN, null, option, "");
    }

    private static HallQueueTaskAction unavailable(HallRuntime.Membership membership, HallRuntime.TaskOption option, String message) {
        return new HallQueueTaskAction(Kind.UNAVAILABLE, membership, option, message);
    }
}
