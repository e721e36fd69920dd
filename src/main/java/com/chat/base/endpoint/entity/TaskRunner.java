/*
 * Holds an activity, a group name and a de-duplicated list of group entries, plus a completion
 * callback and one deferred action. setPendingAction stores the action, and runPendingAction runs
 * it at most once and then clears it.
 */
package com.chat.base.endpoint.entity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class TaskRunner {
    public final Activity activity;
    public final String groupName;
    public final List<GroupEntry> entries;
    public final Runnable onComplete;
    private Runnable pendingAction;

    public TaskRunner(Activity activity, String groupName, List<GroupEntry> entries, Runnable onComplete) {
        this.activity = activity;
        this.groupName = groupName;
        this.onComplete = onComplete;

        // Keys entries by trimmed name in insertion order, skipping null entries and blank names;
        // putIfAbsent keeps the first, so " Ops " followed by "Ops" yields one "Ops" carrying the
        // first entry's description and icon.
        LinkedHashMap<String, GroupEntry> map = new LinkedHashMap<>();
        if (entries != null) {
            for (GroupEntry entry : entries) {
                if (entry == null || entry.name == null || entry.name.trim().isEmpty()) {
                    continue;
                }
                // Copying through the GroupEntry constructor trims the name, replaces null fields
                // with empty, and detaches the list from the caller's objects.
                GroupEntry copy = new GroupEntry(entry.name, entry.description, entry.icon);
                map.putIfAbsent(copy.name, copy);
            }
        }
        this.entries = Collections.unmodifiableList(new ArrayList<>(map.values()));
    }

    public void setPendingAction(Runnable action) {
        this.pendingAction = action;
    }

    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
        }
        // Cleared after running, so a second call does nothing until another action is set.
        pendingAction = null;
    }
}
