/*
 * Hands a container, a title and a hint to whatever fills the container, keeping the Context only
 * weakly.
 */
package com.chat.base.endpoint.entity;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class ContextViewHolder {
    public WeakReference<Context> contextRef;
    public String title;
    public String hint;
    public ViewGroup container;

    public ContextViewHolder(Context context, ViewGroup container, String title, String hint) {
        // The weak reference lets the Context be collected, after which contextRef.get() returns
        // null, so callers must check it.
        this.contextRef = new WeakReference<>(context);
        this.hint = hint;
        this.title = title;
        this.container = container;
    }
}
