/*
 * Captures twelve values at construction and, when run, passes them unchanged and in the same
 * order to FilterDialogs.bindSummaryRows. This lets that call be posted or deferred as a plain
 * Runnable instead of being made at once. The instance holds no other state, so every run repeats
 * the same call with the same captured references.
 */
package com.chat.hall.ui;

import android.content.Context;

import java.util.List;

public final class DeferredRunnable implements Runnable {
    public final FilterDialogs.FilterState owner;
    public final List tasks;
    public final PopupHelper.ActionRow onFirst;
    public final PopupHelper.ActionRow onSecond;
    public final PopupHelper.ActionRow onThird;
    public final Context context;
    public final List groups;
    public final PopupHelper.ActionRow onFourth;
    public final PopupHelper.ActionRow onFifth;
    public final PopupHelper.ActionRow onSixth;
    public final PopupHelper.ActionRow onSeventh;
    public final PopupHelper.ActionRow onEighth;

    /**
     * Stores each argument as given. Both lists are kept by reference, so changes the caller makes
     * to them later are visible when run executes.
     */
    public DeferredRunnable(final FilterDialogs.FilterState owner,
                            final List tasks,
                            final PopupHelper.ActionRow onFirst,
                            final PopupHelper.ActionRow onSecond,
                            final PopupHelper.ActionRow onThird,
                            final Context context,
                            final List groups,
                            final PopupHelper.ActionRow onFourth,
                            final PopupHelper.ActionRow onFifth,
                            final PopupHelper.ActionRow onSixth,
                            final PopupHelper.ActionRow onSeventh,
                            final PopupHelper.ActionRow onEighth) {
        this.owner = owner;
        this.tasks = tasks;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.context = context;
        this.groups = groups;
        this.onFourth = onFourth;
        this.onFifth = onFifth;
        this.onSixth = onSixth;
        this.onSeventh = onSeventh;
        this.onEighth= onEighth;
    }

    @Override
    public final void run() {
        // Argument order must match the bindSummaryRows signature exactly; eight parameters share
        // the ActionRow type, so a swap would still compile.
        FilterDialogs.bindSummaryRows(
                owner,
                tasks,
                onFirst,
                onSecond,
                onThird,
                context,
                groups,
                onFourth,
                onFifth,
                onSixth,
                onSeventh,
                onEighth
        );
    }
}
