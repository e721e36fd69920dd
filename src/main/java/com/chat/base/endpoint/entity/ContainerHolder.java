package com.chat.base.endpoint.entity;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the Context strongly, so it stays reachable while this holder lives.
 */
public final class ContainerHolder {
    private final Context context;
    private final FrameLayout container;

    public ContainerHolder(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public Context getContext() {
        return context;
    }
}
