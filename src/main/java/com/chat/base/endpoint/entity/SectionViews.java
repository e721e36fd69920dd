/*
 * Groups a section's tag with its header, body, footer and content view groups, and forwards
 * visibility changes to an optional listener. All fields are final and set once, and the getters
 * return those same references.
 */
package com.chat.base.endpoint.entity;

import android.view.ViewGroup;

public class SectionViews {
    private final String tag;
    private final ViewGroup headerView;
    private final ViewGroup bodyView;
    private final ViewGroup footerView;
    private final ViewGroup contentView;
    private final VisibilityListener listener;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public SectionViews(String tag, ViewGroup headerView, ViewGroup bodyView, ViewGroup footerView, ViewGroup contentView, VisibilityListener listener) {
        this.tag = tag;
        this.headerView = headerView;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.contentView = contentView;
        this.listener = listener;
    }

    /**
     * Without a listener this does nothing, so callers need not check for one; with a listener,
     * every call is passed on, even when the value has not changed.
     */
    public void dispatchVisibility(boolean visible) {
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public String getTag() {
        return tag;
    }

    public ViewGroup getBodyView() {
        return bodyView;
    }

    public ViewGroup getHeaderView() {
        return headerView;
    }

    public ViewGroup getFooterView() {
        return footerView;
    }
}
