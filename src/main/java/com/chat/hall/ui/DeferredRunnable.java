package com.chat.hall.ui;

import android.content.Context;

import java.util.List;

/**
 * Holds the arguments for a later call to FilterDialogs.bindFilterOptions. The lists are stored as
 * given, not copied, so changes made to them before run() are visible.
 */
public final class DeferredRunnable implements Runnable {
    public final FilterDialogs.FilterState owner;
    public final List tasks;
    public final PopupHelper.OptionListener onFirst;
    public final PopupHelper.OptionListener onSecond;
    public final PopupHelper.OptionListener onThird;
    public final Context context;
    public final List groups;
    public final PopupHelper.OptionListener onFourth;
    public final PopupHelper.OptionListener onFifth;
    public final PopupHelper.OptionListener onSixth;
    public final PopupHelper.OptionListener onSeventh;
    public final PopupHelper.OptionListener onEighth;

    public DeferredRunnable(final FilterDialogs.FilterState owner,
                            final List tasks,
                            final PopupHelper.OptionListener onFirst,
                            final PopupHelper.OptionListener onSecond,
                            final PopupHelper.OptionListener onThird,
                            final Context context,
                            final List groups,
                            final PopupHelper.OptionListener onFourth,
                            final PopupHelper.OptionListener onFifth,
                            final PopupHelper.OptionListener onSixth,
                            final PopupHelper.OptionListener onSeventh,
                            final PopupHelper.OptionListener onEighth) {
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
        FilterDialogs.bindFilterOptions(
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
