/*
 * Ties a view and its FrameLayout to a ChatPageActions instance that is held only weakly.
 */
package com.chat.base.endpoint.entity;

import android.view.View;
import android.widget.FrameLayout;

import app.entity.ChatPageActions;

import java.lang.ref.WeakReference;

public class ViewRef {


    public View view;
    public WeakReference<ChatPageActions> channelRef;
    public FrameLayout container;

    public ViewRef(View view, ChatPageActions channel, FrameLayout container) {
        this.view = view;
        // Because the channel is weakly referenced, channelRef.get() can return null once it is
        // collected, while the view and container stay strongly held.
        this.channelRef = new WeakReference<>(channel);
        this.container = container;
    }
}
