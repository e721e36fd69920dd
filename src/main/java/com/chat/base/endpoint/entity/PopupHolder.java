/*
 * Describes a popup: its title, anchor view and dismiss listener, with the Context held only
 * weakly.
 */
package com.chat.base.endpoint.entity;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class PopupHolder {
    public interface DismissListener {
        void onDismiss();
    }

    public String title;
    public View anchor;
    public final WeakReference<Context> contextRef;
    public DismissListener dismissListener;

    public PopupHolder(Context context, String title, View anchor, DismissListener dismissListener) {
        this.title = title;
        this.anchor = anchor;
        // A weak reference lets the Context be collected while this holder lives; contextRef.get()
        // may then return null.
        this.contextRef = new WeakReference<>(context);
        this.dismissListener = dismissListener;
    }
}
