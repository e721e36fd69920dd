/*
 * Carries a context and the FrameLayout a view is placed into, plus an optional group number.
 */
package com.chat.base.endpoint.entity;

import android.content.Context;
import android.widget.FrameLayout;

public final class ContainerHolder {
    private final Context context;
    private final FrameLayout container;
    /** The group the view is for ("" for none: the view picks one). */
    private final String groupNo;

    public ContainerHolder(Context context, FrameLayout container) {
        // Delegates with an empty group number, the same as passing null to the three-argument
        // form.
        this(context, container, "");
    }

    public ContainerHolder(Context context, FrameLayout container, String groupNo) {
        this.context = context;
        this.container = container;
        // Null is stored as empty, so getGroupNo never returns null.
        this.groupNo = groupNo == null ? "" : groupNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public Context getContext() {
        return context;
    }
}
